/*
 * Returns the loaded adapter's ad source name, or its adapter class name when that name is an
 * empty string; a null name stays null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo

internal object AdSourceResolver {
    fun resolveAdSourceName(responseInfo: ResponseInfo): String? {
        val adSourceName = responseInfo.loadedAdapterResponseInfo?.adSourceName
        if (adSourceName != null && adSourceName.isEmpty()) {
            return responseInfo.loadedAdapterResponseInfo?.adapterClassName
        }
        return adSourceName
    }
}
