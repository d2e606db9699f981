/*
 * Gives fallback results for ServerBidderNetwork's ad types. Each delegate method forwards to its
 * matching unsupported method, which returns a fresh Either.Error wrapping
 * AdapterLoadError.UnsupportedType. Unlike the client fallbacks, these are plain synchronous calls
 * with no continuation, and they return the Either type itself.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

// Default server bidder adapters: every ad type answers with an unsupported-type error.
public abstract class UnsupportedServerBidderAdapters {
    /**
     * The network argument does not change the result. The interstitial and video methods below
     * behave the same way.
     */
    public static Either unsupportedBannerBidder(ServerBidderNetwork network) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
    public static Either unsupportedInterstitialBidder(ServerBidderNetwork network) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
    public static Either unsupportedVideoBidder(ServerBidderNetwork network) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
    public static Either delegateBannerBidder(ServerBidderNetwork network) {
        return unsupportedBannerBidder(network);
    }
    public static Either delegateInterstitialBidder(ServerBidderNetwork network) {
        return unsupportedInterstitialBidder(network);
    }
    public static Either delegateVideoBidder(ServerBidderNetwork network) {
        return unsupportedVideoBidder(network);
    }
}
