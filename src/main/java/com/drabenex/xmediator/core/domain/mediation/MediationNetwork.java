package com.drabenex.xmediator.core.domain.mediation;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerSize;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for a mediation network in the system.
 *
 */
public interface MediationNetwork extends InitializableNetwork {

    /**
     * Creates a banner adapter for this network.
     */
    default @Nullable Object createBannerAdapter(@NotNull BannerSize size, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> continuation) { return MediationAdapters.createBannerAdapter(this, size, settings, application, activity, continuation); }

    /**
     * Creates an interstitial adapter for this network.
     */
    default @Nullable Object createInterstitialAdapter(@NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> continuation) { return MediationAdapters.createInterstitialAdapter(this, settings, application, activity, continuation); }

    /**
     * Creates a rewarded adapter for this network.
     */
    default @Nullable Object createRewardedAdapter(@NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> continuation) { return MediationAdapters.createRewardedAdapter(this, settings, application, activity, continuation); }

    /**
     * Creates an app open adapter for this network.
     */
    default @Nullable Object createAppOpenAdapter(@NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends AppOpenAdapter>> continuation) { return MediationAdapters.createAppOpenAdapter(this, settings, application, activity, continuation); }

    /**
     * Default implementations for format adapter creation.
     * <p>
     * These defaults simply return an {@link AdapterLoadError.UnsupportedType} error for any ad type.
     */
    final class DefaultImpls {
        /**
         * Static bridges for the interface's default methods; a Java implementer passes itself as
         * the network to get the default behavior. The Object return follows the coroutine convention:
         * it is either the result itself or the suspension marker.
         */
        @SuppressWarnings("unchecked") @Nullable @Deprecated public static Object createAppOpenAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends AppOpenAdapter>> continuation) {
// Forwards every argument unchanged. The result is always an Either.Error with UnsupportedType,
// returned without suspending.
return MediationAdapters.createAppOpenAdapter(network, settings, application, activity, continuation);}
        /**
         * The banner variant also forwards the size, though the default ignores it.
         */
        @SuppressWarnings("unchecked") @Nullable @Deprecated public static Object createBannerAdapter(@NotNull MediationNetwork network, @NotNull BannerSize size, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> continuation) {
return MediationAdapters.createBannerAdapter(network, size, settings, application, activity, continuation);}
        /**
         * These statics cannot be overridden; a network supports a format only by overriding the
         * matching interface method.
         */
        @SuppressWarnings("unchecked") @Nullable @Deprecated public static Object createInterstitialAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> continuation) {
return MediationAdapters.createInterstitialAdapter(network, settings, application, activity, continuation);}
        /**
         * The continuation is never resumed here, because the value is returned directly.
         */
        @SuppressWarnings("unchecked") @Nullable @Deprecated public static Object createRewardedAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> continuation) {
return MediationAdapters.createRewardedAdapter(network, settings, application, activity, continuation);}
    }
}
