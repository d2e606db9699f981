package com.drabenex.xmediator.mediation.stack.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared instance, so every Stack log line carries the same tag.
 */
private val stackCategory = Category("NW-STACK")

internal val Category.Companion.stack
    get() = stackCategory
