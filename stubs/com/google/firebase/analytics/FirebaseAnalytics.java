// Stand-in for Firebase Analytics (com.google.firebase.analytics): not the real SDK.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

/**
 * Logs each valid event (tag "FA") instead of sending it. A valid name has 1 to 40 characters,
 * letters, digits and '_', starts with a letter and has none of the reserved prefixes; another
 * name is logged as an error and dropped.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final FirebaseApp app;

    private FirebaseAnalytics(FirebaseApp app) {
        this.app = app;
    }

    /** Throws IllegalStateException before FirebaseApp.initializeApp. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(FirebaseApp.getInstance());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}") || name.matches("(firebase_|google_|ga_).*")) {
            Log.e("FA", "Invalid event name, dropped: " + name);
            return;
        }
        Log.i("FA", "Logging event for " + app.getOptions().getApplicationId() + ": name=" + name + ", params=" + params);
    }
}
