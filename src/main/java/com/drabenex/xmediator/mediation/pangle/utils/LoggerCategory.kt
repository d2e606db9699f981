/*
 * Defines the adapter's two log categories, created once at file level and exposed as Category
 * companion extensions, so each getter returns the same instance.
 */
package com.drabenex.xmediator.mediation.pangle.utils

import com.drabenex.xmediator.core.utils.logging.Category

private const val pangleCategoryValue = "NW-PANGLE"
private const val pangleBiddingCategoryValue = "NW-PANGLE-C2S"

private val pangleCategory = Category(pangleCategoryValue)
private val pangleBiddingCategory = Category(pangleBiddingCategoryValue)

internal val Category.Companion.pangle: Category
    get() = pangleCategory

internal val Category.Companion.pangleBidding: Category
    get() = pangleBiddingCategory
