/*
 * Exposes a single NW-GOOGLE-ADS log category through an extension on Category.Companion.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val googleAdsCategory = Category("NW-GOOGLE-ADS")

internal val Category.Companion.googleAds: Category
    get() = googleAdsCategory
