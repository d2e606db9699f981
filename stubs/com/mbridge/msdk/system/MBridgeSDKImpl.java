// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.system;

import android.content.Context;
import android.preference.PreferenceManager;
import com.mbridge.msdk.out.SDKInitStatusListener;
import java.util.HashMap;
import java.util.Map;

public class MBridgeSDKImpl {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private volatile String appId;
    private volatile String tcString;
    private volatile Boolean doNotTrack;
    private volatile Boolean coppa;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put(APP_ID, appId);
        config.put(APP_KEY, appKey);
        return config;
    }

    /**
     * Accepts an app id of digits only and a non-blank app key, then calls back at once; anything
     * else fails the init and leaves the SDK uninitialized.
     */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        String id = config.get(APP_ID);
        String key = config.get(APP_KEY);
        boolean valid = id != null && id.matches("[0-9]+") && key != null && !key.trim().isEmpty();
        appId = valid ? id : null;
        if (valid) {
            listener.onInitSuccess();
        } else {
            listener.onInitFail("app id must be digits and app key non-blank (app id: " + id + ")");
        }
    }

    /** Reads the CMP's TC string from the app's default preferences. */
    public void setConsentStatus(Context context) {
        tcString = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);
    }

    /** 1 when a CMP consent string was read, else 0. */
    public int getConsentStatus(Context context) {
        return tcString == null || tcString.isEmpty() ? 0 : 1;
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public void setCoppaStatus(Context context, boolean coppa) {
        this.coppa = coppa;
    }

    /** Stand-in state for the other stand-in classes: the app id of a successful init, else null. */
    public String initializedAppId() {
        return appId;
    }
}
