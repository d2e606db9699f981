// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

/** Any ad; callbacks pass the ad itself. */
public interface Ad {
}
