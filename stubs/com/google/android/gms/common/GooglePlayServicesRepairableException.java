// Stand-in for Google Play services (com.google.android.gms.common): not the real library.
package com.google.android.gms.common;

/** Play services need an update the user can make; the stand-ins never throw it. */
public final class GooglePlayServicesRepairableException extends Exception {
}
