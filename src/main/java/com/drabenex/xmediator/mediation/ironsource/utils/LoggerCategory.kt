/*
 * Exposes one shared NW-IRONSOURCE category as Category.ironSource.
 */
package com.drabenex.xmediator.mediation.ironsource.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val ironSourceCategory = Category("NW-IRONSOURCE")

val Category.Companion.ironSource: Category
    get() = ironSourceCategory
