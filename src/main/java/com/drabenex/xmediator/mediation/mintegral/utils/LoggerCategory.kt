/*
 * Defines one shared NW-MINTEGRAL logging category, reachable as Category.mintegral.
 */
package com.drabenex.xmediator.mediation.mintegral.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val mintegralCategory = Category("NW-MINTEGRAL")
val Category.Companion.mintegral get() = mintegralCategory
