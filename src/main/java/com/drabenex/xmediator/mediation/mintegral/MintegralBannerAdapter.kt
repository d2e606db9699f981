/*
 * Loads and shows one Mintegral banner through MBBannerView and reports its lifecycle to the
 * mediation layer. load builds the view on the activity, attaches adListener, and starts either a
 * plain request or a bid-token request. adListener then forwards the load outcome to loadListener,
 * and clicks, impressions and shows to showListener. Both listeners are set from outside and read
 * when a callback fires, so a callback that arrives while a listener is null is only logged.
 * destroy releases the view created by the last load.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import com.mbridge.msdk.out.BannerAdWithCodeListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import java.lang.ref.WeakReference

class MintegralBannerAdapter(
    private val loadParams: MintegralLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val bannerSize: BannerSize,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var view: View? = null

    override var showListener: AdapterShowListener? = null
    /**
     * This is true here because onLogImpression forwards the network's own impression event
     * through onNetworkImpression.
     */
    override var networkImpressionAware: Boolean = true

    /**
     * Typed copy of view, used by destroy and by the success callback to read the creative and
     * request ids. It is assigned only after the request inside load has been started, so it is
     * null before that point.
     */
    private var bannerView: MBBannerView? = null

    private val adListener = object : BannerAdWithCodeListener() {
        override fun closeFullScreen(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { "closeFullScreen for $ids" }
        }

        override fun onClick(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { "onClick for $ids" }
            showListener?.onClicked()
        }

        override fun onCloseBanner(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { "onCloseBanner for $ids" }
        }

        override fun onLeaveApp(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { "onLeaveApp for $ids" }
        }

        override fun onLoadFailedWithCode(ids: MBridgeIds?, errorCode: Int, errorMessage: String?) {
            XMediatorLogger.error(Category.mintegral) {
                "onLoadFailedWithCode for $ids errorCode: $errorCode errorMessage: $errorMessage"
            }
            // The Mintegral error code and message are passed through unchanged in RequestFailed.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode = errorCode, errorMessage = errorMessage))
        }

        override fun onLoadSuccessed(ids: MBridgeIds?) {
            XMediatorLogger.info(Category.mintegral) {
                "onLoadSuccessed " +
                    "creativeId ${bannerView?.creativeIdWithUnitId}" +
                    " requestId: ${bannerView?.requestId} for $ids"
            }
            // Only the creative id reaches the listener; the request id is only logged.
            loadListener?.onLoaded(
                info = AdapterLoadInfo(
                    creativeId = bannerView?.creativeIdWithUnitId,
                )
            )
        }

        override fun onLogImpression(ids: MBridgeIds?) {
            XMediatorLogger.info(Category.mintegral) {
                "onLogImpression for $ids"
            }
            showListener?.onNetworkImpression()
        }

        override fun showFullScreen(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { "showFullScreen for $ids" }
            // The banner's showFullScreen event is reported as onShowed, while closeFullScreen,
            // onCloseBanner and onLeaveApp only log.
            showListener?.onShowed()
        }
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.mintegral) { "destroy" }
        bannerView?.release()
    }

    override fun load() {
        XMediatorLogger.debug(Category.mintegral) { "onLoad" }
        val context = activityWeakReference.get()
        // The activity is held weakly. If it has already been collected, the load fails with a
        // null code and "MISSING_ACTIVITY", and no view is created.
        if (context == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY")
            )
            return
        }

        view = MBBannerView(context).apply {
            init(
                bannerSize.toMintegralBannerSize(),
                loadParams.placementId,
                loadParams.unitId
            )
            setBannerAdListener(adListener)
            // A non-null bidToken selects loadFromBid; otherwise a plain load runs with the
            // placement and unit ids given to init.
            when (val bidToken = loadParams.bidToken) {
                null -> {
                    XMediatorLogger.debug(Category.mintegral) { "to load" }
                    this.load()
                }
                else -> {
                    XMediatorLogger.debug(Category.mintegral) { "to load from bid" }
                    this.loadFromBid(bidToken)
                }
            }
        }

        // view was just set to an MBBannerView, so this cast refers to that same object.
        bannerView = view as MBBannerView?
    }
}

// Mintegral banner type: 2 for MREC, 3 for phone and tablet sizes
internal fun BannerSize.toMintegralBannerSize(): com.mbridge.msdk.out.BannerSize =
    if (this == BannerSize.Mrec) {
        // Only BannerSize.Mrec takes this branch; any other BannerSize value falls through to the
        // type 3 branch below, with the same two zero arguments.
        com.mbridge.msdk.out.BannerSize(
            2,
            0,
            0
        )
    } else {
        com.mbridge.msdk.out.BannerSize(
            3,
            0,
            0
        )
    }
