package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.banner.BannerSize

// Mintegral banner type: 2 for MREC, 3 for phone and tablet sizes
internal fun BannerSize.toMintegralBannerSize(): com.mbridge.msdk.out.BannerSize =
    if (this == BannerSize.Mrec) {
        com.mbridge.msdk.out.BannerSize(
            2,
            0,
            0
        )
    } else {
        // Every size other than Mrec, including any added later, maps to type 3.
        com.mbridge.msdk.out.BannerSize(
            3,
            0,
            0
        )
    }
