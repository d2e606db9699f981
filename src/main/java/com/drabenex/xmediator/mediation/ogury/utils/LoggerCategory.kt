package com.drabenex.xmediator.mediation.ogury.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared instance, so every Ogury log line carries the same tag.
 */
private val oguryCategory = Category("NW-OGURY")

internal val Category.Companion.ogury
    get() = oguryCategory
