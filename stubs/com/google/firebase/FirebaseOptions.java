// Stand-in for Firebase (com.google.firebase): not the real SDK.
package com.google.firebase;

import android.content.Context;

/** The app's Firebase settings; only the application id is kept. */
public final class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Reads the string resource google_app_id by name; null when the app has none. */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        return id == 0 ? null : new FirebaseOptions(context.getString(id));
    }

    public String getApplicationId() {
        return applicationId;
    }
}
