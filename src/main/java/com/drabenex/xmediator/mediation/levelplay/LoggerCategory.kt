/*
 * Defines the LevelPlay log categories, a general one and a debug one.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.levelPlay: Category
    get() = Category("NW-LEVELPLAY")

internal val debugCategory = Category("NW-LEVELPLAY-DEBUG")
