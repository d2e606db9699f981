/*
 * App-open adapters reuse the InterstitialAdapter contract and add no members.
 */
package com.drabenex.xmediator.core.domain.appopen

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter

abstract class AppOpenAdapter : InterstitialAdapter()
