// Stand-in for the ironSource SDK (com.ironsource.mediationsdk): only the members the project calls.
package com.ironsource.mediationsdk

import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager

object IronSource {
    /** The ad units; toString() gives the key LevelPlay's network data uses for each. */
    enum class AD_UNIT(private val key: String) {
        BANNER("banner"), INTERSTITIAL("interstitial"), REWARDED_VIDEO("rewardedVideo");

        override fun toString() = key
    }

    var userId: String? = null
        private set

    fun setUserId(userId: String) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.API, "setUserId $userId", 0)
        this.userId = userId
    }
}
