/*
 * Gives Category a fyber extension that returns one shared "NW-FYBER" logging category.
 */
package com.drabenex.xmediator.mediation.fyber.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val fyberCategory = Category("NW-FYBER")

internal val Category.Companion.fyber
    get() = fyberCategory
