// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BidManager {
    /** Null before a successful init; else the app id and a per-install id, Base64-encoded. */
    public static String getBuyerUid(Context context) {
        String appId = MBridgeSDKFactory.getMBridgeSDK().initializedAppId();
        if (appId == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("mbridge_standin", Context.MODE_PRIVATE);
        String installId = prefs.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", installId).apply();
        }
        return Base64.encodeToString((appId + ":" + installId).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
