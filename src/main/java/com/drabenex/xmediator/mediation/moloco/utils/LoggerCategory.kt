/*
 * Exposes one shared log category through an extension on Category's companion.
 */
package com.drabenex.xmediator.mediation.moloco.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val molocoCategory = Category("NW-MOLOCO")
val Category.Companion.moloco: Category get() = molocoCategory
