// Stand-in for the User Messaging Platform SDK (com.google.android.ump): not the real SDK.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** A null error means the form was dismissed, or was not needed. */
        void onConsentFormDismissed(FormError error);
    }
}
