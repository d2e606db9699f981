package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val categoryName = Category("NW-GOOGLE-ADS")

internal val Category.Companion.googleAds: Category
    get() = categoryName
