// Stand-in for the GameAnalytics SDK (com.gameanalytics.sdk): not the real SDK.
package com.gameanalytics.sdk;

import android.util.Log;

import java.util.Arrays;

/**
 * Logs (tag "GameAnalytics") instead of sending. initializeWithGameKey turns the SDK on when both
 * keys are non-empty, else logs an error and stays off. Sessions and design events are logged
 * only while it is on; an event also needs a non-empty id.
 */
public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static boolean infoLog;
    private static boolean verboseLog;
    private static String[] currencies = new String[0];
    private static String build = "";
    private static boolean initialized;
    private static boolean sessionOpen;

    private GameAnalytics() {
    }

    public static void setEnabledInfoLog(boolean flag) {
        infoLog = flag;
    }

    public static void setEnabledVerboseLog(boolean flag) {
        verboseLog = flag;
    }

    public static void configureAvailableResourceCurrencies(String[] resourceCurrencies) {
        currencies = resourceCurrencies.clone();
    }

    public static void configureBuild(String newBuild) {
        build = newBuild;
    }

    public static void initializeWithGameKey(String gameKey, String secretKey) {
        if (gameKey == null || gameKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            Log.e(TAG, "Validation fail - game key and secret key must be non-empty");
            return;
        }
        initialized = true;
        log("Initialized game " + gameKey + ", build " + build + ", currencies " + Arrays.toString(currencies)
                + (verboseLog ? " (verbose)" : ""));
    }

    public static void startSession() {
        if (initialized && !sessionOpen) {
            sessionOpen = true;
            log("Session started");
        }
    }

    public static void endSession() {
        if (initialized && sessionOpen) {
            sessionOpen = false;
            log("Session ended");
        }
    }

    public static void addDesignEventWithEventId(String eventId) {
        if (!initialized || eventId == null || eventId.isEmpty()) {
            Log.w(TAG, "Design event dropped: " + eventId);
            return;
        }
        log("Design event: " + eventId);
    }

    private static void log(String message) {
        if (infoLog) {
            Log.i(TAG, message);
        }
    }
}
