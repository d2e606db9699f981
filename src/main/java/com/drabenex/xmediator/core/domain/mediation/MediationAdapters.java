package com.drabenex.xmediator.core.domain.mediation;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerSize;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default adapter creation used by {@link MediationNetwork.DefaultImpls}.
 * Every format ends in an {@link Either.Error} with {@link AdapterLoadError.UnsupportedType}.
 *
 */
public abstract class MediationAdapters {

    /**
     * Banner fallback; delegates to {@link #unsupportedBannerAdapter}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object bannerFallback(@NotNull MediationNetwork network, @NotNull BannerSize size, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> continuation) {
        // The chain runs createX, then xFallback, then unsupportedX, and each hop passes the
        // arguments through unchanged.
        return unsupportedBannerAdapter(network, size, settings, application, activity, continuation);
    }

    /**
     * Interstitial fallback; delegates to {@link #unsupportedInterstitialAdapter}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object interstitialFallback(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> continuation) {
        // Fallbacks hold no logic of their own, so changing a format's default means editing its
        // unsupported method.
        return unsupportedInterstitialAdapter(network, settings, application, activity, continuation);
    }

    /**
     * Rewarded fallback; delegates to {@link #unsupportedRewardedAdapter}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object rewardedFallback(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> continuation) {
        // Static methods cannot be overridden; a network supports rewarded only by overriding
        // createRewardedAdapter on MediationNetwork.
        return unsupportedRewardedAdapter(network, settings, application, activity, continuation);
    }

    /**
     * App open fallback; delegates to {@link #unsupportedAppOpenAdapter}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object appOpenFallback(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends AppOpenAdapter>> continuation) {
        // Returning the Either directly completes the suspend call at once, and the continuation is
        // never invoked.
        return unsupportedAppOpenAdapter(network, settings, application, activity, continuation);
    }

    /**
     * These methods ignore their arguments and return Either.Error(AdapterLoadError.UnsupportedType).
     */
    @SuppressWarnings("unchecked") @Nullable public static Object unsupportedBannerAdapter(@NotNull MediationNetwork network, @NotNull BannerSize size, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> continuation) {
        // Every argument is ignored, so no check runs on settings, application or activity, and
        // empty settings change nothing.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @SuppressWarnings("unchecked") @Nullable public static Object unsupportedInterstitialAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> continuation) {
        // Each call builds a new Either.Error around the shared UnsupportedType singleton.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @SuppressWarnings("unchecked") @Nullable public static Object unsupportedRewardedAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> continuation) {
        // Never returns null here, although the signature is @Nullable.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @SuppressWarnings("unchecked") @Nullable public static Object unsupportedAppOpenAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends AppOpenAdapter>> continuation) {
        // The activity reference is never read, so a cleared WeakReference does not change the
        // result.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    /**
     * Entry point for creating a banner adapter; delegates to {@link #bannerFallback}.
     *
     * @param size The desired banner size.
     * @param settings The settings required by the adapter.
     * @param application The application context.
     * @param activity A weak reference to the current activity.
     * @return An {@link Either.Error} with {@link AdapterLoadError.UnsupportedType}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object createBannerAdapter(@NotNull MediationNetwork network, @NotNull BannerSize size, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> continuation) {
        // The banner size is ignored along the whole chain, so every size yields UnsupportedType.
        return bannerFallback(network, size, settings, application, activity, continuation);
    }

    /**
     * Entry point for creating an interstitial adapter; delegates to {@link #interstitialFallback}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object createInterstitialAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> continuation) {
        // The result is fixed: callers always receive Either.Error, never an InterstitialAdapter.
        return interstitialFallback(network, settings, application, activity, continuation);
    }

    /**
     * Entry point for creating a rewarded adapter; delegates to {@link #rewardedFallback}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object createRewardedAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> continuation) {
        // Returns synchronously, so a caller awaiting it resumes without any suspension.
        return rewardedFallback(network, settings, application, activity, continuation);
    }

    /**
     * Entry point for creating an app open adapter; delegates to {@link #appOpenFallback}.
     */
    @SuppressWarnings("unchecked") @Nullable public static Object createAppOpenAdapter(@NotNull MediationNetwork network, @NotNull Map<String, ? extends Object> settings, @NotNull Application application, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends AppOpenAdapter>> continuation) {
        // App open follows the same three-hop chain and ends in the same UnsupportedType error.
        return appOpenFallback(network, settings, application, activity, continuation);
    }
}
