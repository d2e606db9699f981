package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared instance, so every AppLovin log line carries the same tag.
 */
private val applovinCategory = Category("NW-APPLOVIN")

internal val Category.Companion.applovin
    get() = applovinCategory
