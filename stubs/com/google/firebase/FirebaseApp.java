// Stand-in for Firebase (com.google.firebase): not the real SDK.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/** The default app, made by the first initializeApp; later calls return it unchanged. */
public final class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /** Null options throw IllegalArgumentException. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("FirebaseOptions must not be null");
        }
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(options);
            Log.i("FirebaseApp", "Default app initialized for " + options.getApplicationId());
        }
        return defaultApp;
    }

    /** Throws IllegalStateException before initializeApp. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
