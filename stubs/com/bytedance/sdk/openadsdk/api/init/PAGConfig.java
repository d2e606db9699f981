// Stand-in for Pangle's SDK configuration: keeps the app id and the consent values set on it.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    /** The consent values in force, -1 until set. */
    public static int gdprConsent = -1;
    public static int paConsent = -1;

    final String appId;
    final boolean debugLog;
    private final int gdpr;
    private final int pa;

    private PAGConfig(Builder builder) {
        appId = builder.appId;
        debugLog = builder.debugLog;
        gdpr = builder.gdpr;
        pa = builder.pa;
    }

    public static void setGDPRConsent(int consent) {
        gdprConsent = consent;
    }

    public static void setPAConsent(int consent) {
        paConsent = consent;
    }

    /** Puts this config's consent values, where set, in force. */
    void applyConsent() {
        if (gdpr != -1) gdprConsent = gdpr;
        if (pa != -1) paConsent = pa;
    }

    public static boolean isDigits(String id) {
        return id != null && id.matches("[0-9]+");
    }

    public static final class Builder {
        private String appId;
        private boolean debugLog;
        private int gdpr = -1;
        private int pa = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            gdpr = consent;
            return this;
        }

        public Builder setPAConsent(int consent) {
            pa = consent;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
