// Stand-in for the User Messaging Platform SDK (com.google.android.ump): not the real SDK.
package com.google.android.ump;

import android.content.Context;

/**
 * The debug geography: 1 is the EEA (consent required); any other value counts as outside it.
 * Without debug settings the device counts as outside the EEA.
 */
public final class ConsentDebugSettings {
    final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static final class Builder {
        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        /** This stand-in always applies the debug geography, so the flag changes nothing. */
        public Builder setForceTesting(boolean forceTesting) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
