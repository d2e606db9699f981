package com.drabenex.xmediator.mediation.facebook.utils

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * One shared instance, so every Facebook log line carries the same tag.
 */
private val facebookCategory = Category("NW-FACEBOOK")

internal val Category.Companion.facebook
    get() = facebookCategory
