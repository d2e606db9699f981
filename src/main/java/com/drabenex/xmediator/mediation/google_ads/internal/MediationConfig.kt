/*
 * Holds the adapter's settings and the application context, parsed from an untyped parameter map.
 * Factory.create reads each setting by key and falls back to a default when the key is missing or
 * its value doesn't parse.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context

internal class MediationConfig(
    val context: Context,
    val settings: AdParams,
    val isTest: Boolean,
    val mediationName: String,
    val adInstancePartnerName: String?,
    val blockDescendantsFocusability: Boolean,
    val admobBiddingCacheBan: Boolean,
    val admobBiddingCacheItt: Boolean,
    val admobBiddingCacheRew: Boolean,
    val admobBiddingEcpmLegacyDisabled: Boolean,
    val admobBiddingEcpmRecursive: Boolean,
    val admobBiddingEcpmRecursiveFallback: Boolean,
) {
    internal object Factory {
        fun create(context: Context, params: Map<String, Any>): MediationConfig {
            // Keeps the application context, not the passed one, so the config never holds a
            // passed activity.
            val applicationContext = context.applicationContext
            return MediationConfig(
                applicationContext,
                AdParams.Factory.create(params),
                isTest = params["test"]?.toString()?.toBoolean() ?: false,
                mediationName = params["mediation_name"] as? String ?: "XMediator",
                adInstancePartnerName = params["ad_instance_partner_name"] as? String,
                blockDescendantsFocusability = params["block_descendants_focusability"]?.toString()?.toBoolean() ?: false,
                admobBiddingCacheBan = params["adapter_admob_bidding_cache_ban"]?.toString()?.toBoolean() ?: false,
                admobBiddingCacheItt = params["adapter_admob_bidding_cache_itt"]?.toString()?.toBoolean() ?: false,
                admobBiddingCacheRew = params["adapter_admob_bidding_cache_rew"]?.toString()?.toBoolean() ?: false,
                admobBiddingEcpmLegacyDisabled = params["adapter_admob_bidding_ecpm_legacy_disabled"]?.toString()?.toBoolean() ?: true,
                admobBiddingEcpmRecursive = params["adapter_admob_bidding_ecpm_recursive"]?.toString()?.toBoolean() ?: false,
                admobBiddingEcpmRecursiveFallback = params["adapter_admob_bidding_ecpm_recursive_fallback"]?.toString()?.toBoolean() ?: false,
            )
        }
    }
}
