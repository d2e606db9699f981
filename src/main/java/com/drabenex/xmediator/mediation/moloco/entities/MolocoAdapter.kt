package com.drabenex.xmediator.mediation.moloco.entities

import com.moloco.sdk.publisher.MediationInfo

/**
 * The mediation info of the last init, sent with every bid token and ad request.
 */
internal object MolocoAdapter {
    var mediationInfo: MediationInfo = MediationInfo("XMediator")
}
