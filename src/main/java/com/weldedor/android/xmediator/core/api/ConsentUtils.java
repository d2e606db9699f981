/*
 * Exposes consent data through static methods that all use one consent handler, taken from the
 * service locator. The three string getters read values held in that handler's consent store. The
 * GDPR flag and the vendor checks call the handler directly.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.consent.ConsentHandler;
import com.drabenex.xmediator.core.di.ServiceLocator;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentUtils {
    @NotNull
    public static final ConsentUtils INSTANCE = new ConsentUtils();
    @NotNull
    public static final ConsentHandler consentHandler = ServiceLocator.consentHandler.getValue();

    private ConsentUtils() {
    }

    @JvmStatic
    @Nullable
    public static final String getAcString() {
        return consentHandler.consentStore.acString.get();
    }

    @JvmStatic
    public static final int getGdprApplies() {
        return consentHandler.getGdprApplies();
    }

    @JvmStatic
    @Nullable
    public static final String getTcString() {
        return consentHandler.consentStore.tcString.get();
    }

    @JvmStatic
    @Nullable
    public static final String getUsPrivacyString() {
        return consentHandler.consentStore.usPrivacyString.get();
    }

    @JvmStatic
    @Nullable
    public static final Boolean hasAcConsent(int vendorId) {
        return consentHandler.hasAcConsent(vendorId);
    }

    @JvmStatic
    @Nullable
    public static final Boolean hasTcConsent(int vendorId) {
        return consentHandler.hasTcConsent(vendorId);
    }
}
