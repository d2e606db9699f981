package com.drabenex.xmediator.mediation.inmobi.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared instance, so every InMobi log line carries the same tag.
 */
private val inMobiCategory = Category("NW-INMOBI")

internal val Category.Companion.inMobi
    get() = inMobiCategory
