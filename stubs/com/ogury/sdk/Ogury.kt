// Stand-in for the Ogury SDK's start and privacy calls: an asset key of the form "OGY-…" starts it, any other key fails.
package com.ogury.sdk

import android.content.Context
import com.ogury.core.OguryError

object Ogury {
    /** Code passed to onFailed for an asset key that does not start with "OGY-". */
    const val INVALID_ASSET_KEY = 1001

    /** The asset key of the last start that succeeded; null until one does. */
    var startedAssetKey: String? = null
        private set

    /** The privacy values as last set, by key. */
    val privacyData = mutableMapOf<String, Boolean>()

    /** The child privacy code last applied; null until one is. */
    var childPrivacy: Int? = null
        private set

    fun start(context: Context, assetKey: String, listener: OguryOnStartListener) {
        if (!assetKey.startsWith("OGY-")) {
            return listener.onFailed(OguryError(INVALID_ASSET_KEY, "Asset key must start with OGY-: $assetKey"))
        }
        startedAssetKey = assetKey
        listener.onStarted()
    }

    fun setPrivacyData(context: Context, key: String, value: Boolean) {
        privacyData[key] = value
    }

    fun applyChildPrivacy(code: Int) {
        childPrivacy = code
    }
}

interface OguryOnStartListener {
    fun onStarted()
    fun onFailed(error: OguryError)
}
