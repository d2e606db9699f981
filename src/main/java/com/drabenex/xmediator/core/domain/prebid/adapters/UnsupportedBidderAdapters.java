/*
 * Supplies the fallback results for ClientBidderNetwork's adapter builders through a three-step
 * chain per ad type: create calls delegate, and delegate calls unsupported. The last step builds a
 * new Either.Error around the shared UnsupportedType instance. The network, configuration and
 * continuation are passed down the chain but never change the outcome. The value is returned at
 * once rather than through the continuation, so an awaiting caller resumes immediately.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

import kotlin.coroutines.Continuation;

// Default client bidder adapters: every ad type answers with an unsupported-type error.
public abstract class UnsupportedBidderAdapters {
    /**
     * Middle step for banners. The interstitial and video delegates below mirror it, each
     * forwarding its arguments unchanged to the matching unsupported method.
     */
    public static Object delegateBannerAdapter(ClientBidderNetwork network, BannerBidderConfiguration configuration, Continuation continuation) {
        return unsupportedBannerAdapter(network, configuration, continuation);
    }
    public static Object delegateInterstitialAdapter(ClientBidderNetwork network, BidderConfiguration configuration, Continuation continuation) {
        return unsupportedInterstitialAdapter(network, configuration, continuation);
    }
    public static Object delegateVideoAdapter(ClientBidderNetwork network, BidderConfiguration configuration, Continuation continuation) {
        return unsupportedVideoAdapter(network, configuration, continuation);
    }
    /**
     * Entry point called from ClientBidderNetwork's banner default. For any input it ends in
     * unsupportedBannerAdapter and yields Either.Error(UnsupportedType).
     */
    public static Object createBannerBidderAdapter(ClientBidderNetwork network, BannerBidderConfiguration configuration, Continuation continuation) {
        return delegateBannerAdapter(network, configuration, continuation);
    }
    public static Object createInterstitialBidderAdapter(ClientBidderNetwork network, BidderConfiguration configuration, Continuation continuation) {
        return delegateInterstitialAdapter(network, configuration, continuation);
    }
    public static Object createVideoBidderAdapter(ClientBidderNetwork network, BidderConfiguration configuration, Continuation continuation) {
        return delegateVideoAdapter(network, configuration, continuation);
    }
    /**
     * Each call creates a new Either.Error object, but every one of them wraps the same
     * UnsupportedType.INSTANCE error.
     */
    public static Object unsupportedBannerAdapter(ClientBidderNetwork network, BannerBidderConfiguration configuration, Continuation continuation) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
    public static Object unsupportedInterstitialAdapter(ClientBidderNetwork network, BidderConfiguration configuration, Continuation continuation) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
    public static Object unsupportedVideoAdapter(ClientBidderNetwork network, BidderConfiguration configuration, Continuation continuation) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
}
