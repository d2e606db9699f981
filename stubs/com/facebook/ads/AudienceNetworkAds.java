// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * SDK start-up. A placement id is valid when it reads "digits_digits". Init succeeds when every
 * given id is valid (no ids at all counts), and fails naming the first bad id otherwise. As the
 * SDK does, the result is posted to the main thread: the listener fires once, after initialize()
 * returns.
 */
public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** Stand-in only: forgets the init, the test mode and the click flags. */
    public static void reset() {
        initialized = false;
        AdSettings.setTestMode(false);
        InterstitialAd.clickOnShow = false;
        RewardedVideoAd.clickOnShow = false;
    }

    static boolean isValidPlacement(String placementId) {
        return placementId != null && placementId.matches("\\d+_\\d+");
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static final class InitSettingsBuilder {
        private List<String> placementIds = Collections.emptyList();
        private String mediationService;
        private InitListener listener;

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            this.placementIds = placementIds;
            return this;
        }

        public InitSettingsBuilder withMediationService(String mediationService) {
            this.mediationService = mediationService;
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            new Handler(Looper.getMainLooper()).post(this::deliver);
        }

        private void deliver() {
            for (String id : placementIds) {
                if (!isValidPlacement(id)) {
                    listener.onInitialized(new InitResult(false, "Invalid placement id: " + id));
                    return;
                }
            }
            initialized = true;
            listener.onInitialized(new InitResult(true, "Initialized for " + mediationService));
        }
    }
}
