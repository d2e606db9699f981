// Stand-in for Google Play services (com.google.android.gms.common): not the real library.
package com.google.android.gms.common;

/** Play services are missing on the device; the stand-ins never throw it. */
public final class GooglePlayServicesNotAvailableException extends Exception {
}
