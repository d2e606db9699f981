// Stand-in for the Supersonic SDK (com.supersonic): not the real SDK.
package com.supersonic.adapters.supersonicads;

/** Process-wide settings; client-side callbacks let the offerwall report credits to the app. */
public final class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();
    private boolean clientSideCallbacks;

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean status) {
        clientSideCallbacks = status;
    }

    public boolean getClientSideCallbacks() {
        return clientSideCallbacks;
    }
}
