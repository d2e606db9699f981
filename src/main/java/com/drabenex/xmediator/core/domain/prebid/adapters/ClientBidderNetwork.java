/*
 * Declares a network that can build client-side bidder adapters for banner, interstitial and video
 * ads, on top of InitializableNetwork. Each builder takes a configuration and a Continuation and
 * returns Object, the Kotlin suspend calling convention. By default each builder hands off to
 * UnsupportedBidderAdapters, which answers with an Either.Error holding
 * AdapterLoadError.UnsupportedType. An implementing network overrides only the ad types it
 * supports. The nested holder repeats the three defaults as static methods that take the network
 * as an explicit first argument.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClientBidderNetwork extends InitializableNetwork {
    /**
     * Banner is the only builder that takes a BannerBidderConfiguration. The outcome is an Either
     * of load error or BidderAdapter, and the default returns it directly.
     */
    @Nullable
    default Object createBannerBidderAdapter(@NotNull BannerBidderConfiguration configuration, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) { return UnsupportedBidderAdapters.createBannerBidderAdapter(this, configuration, continuation); }
    @Nullable
    default Object createInterstitialBidderAdapter(@NotNull BidderConfiguration configuration, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) { return UnsupportedBidderAdapters.createInterstitialBidderAdapter(this, configuration, continuation); }
    @Nullable
    default Object createVideoBidderAdapter(@NotNull BidderConfiguration configuration, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) { return UnsupportedBidderAdapters.createVideoBidderAdapter(this, configuration, continuation); }
    // Default method bodies, delegated to UnsupportedBidderAdapters
    final class DefaultImpls {
        /**
         * This is the static twin of the banner default and takes the network explicitly. The
         * interstitial and video twins below follow the same pattern and give the same results as
         * the interface defaults.
         */
        @Deprecated
        @Nullable
        public static Object createBannerBidderAdapter(@NotNull ClientBidderNetwork network, @NotNull BannerBidderConfiguration configuration, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) { return UnsupportedBidderAdapters.createBannerBidderAdapter(network, configuration, continuation); }
        @Deprecated
        @Nullable
        public static Object createInterstitialBidderAdapter(@NotNull ClientBidderNetwork network, @NotNull BidderConfiguration configuration, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) { return UnsupportedBidderAdapters.createInterstitialBidderAdapter(network, configuration, continuation); }
        @Deprecated
        @Nullable
        public static Object createVideoBidderAdapter(@NotNull ClientBidderNetwork network, @NotNull BidderConfiguration configuration, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) { return UnsupportedBidderAdapters.createVideoBidderAdapter(network, configuration, continuation); }
    }
}
