// Stand-in for the Moloco SDK (com.moloco.sdk), not the real library.
package com.moloco.sdk.publisher

import android.content.Context
import android.util.Base64
import com.moloco.sdk.publisher.init.MolocoInitParams
import java.util.concurrent.atomic.AtomicInteger

/**
 * Ad creation, bid tokens and initialization all run from in-memory state in this stub, with no
 * network request, unlike the Moloco SDK, which contacts Moloco's servers to initialize.
 */
data class MediationInfo(val name: String)

enum class Initialization { SUCCESS, FAILURE }

class MolocoInitStatus(val initialization: Initialization, val description: String)

fun interface MolocoInitializationListener {
    fun onMolocoInitializationStatus(status: MolocoInitStatus)
}

fun interface MolocoBidTokenListener {
    fun onBidTokenResult(bidToken: String, errorType: MolocoAdError.ErrorType?)
}

object Moloco {
    @Volatile
    private var appKey: String? = null
    @Volatile
    private var appContext: Context? = null
    private val tokens = AtomicInteger()

    /** Set by a successful init, from the app key. */
    @Volatile
    var bidRequestEndpoint: String? = null
        private set

    fun isInitialized(): Boolean = appKey != null

    /**
     * An app key that is non-blank and holds no whitespace succeeds; any other fails and leaves the
     * SDK uninitialized. Calls back at once.
     */
    fun initialize(initParams: MolocoInitParams, listener: MolocoInitializationListener? = null) {
        val key = initParams.appKey
        val valid = key.isNotBlank() && key.none { it.isWhitespace() }
        appKey = key.takeIf { valid }
        appContext = initParams.appContext.applicationContext.takeIf { valid }
        bidRequestEndpoint = if (valid) "standin://moloco/bid?app_key=$key" else null
        listener?.onMolocoInitializationStatus(
            if (valid) MolocoInitStatus(Initialization.SUCCESS, "initialized")
            else MolocoInitStatus(Initialization.FAILURE, "app key must be non-blank without whitespace")
        )
    }

    /** Once initialized: a token of the app key, mediation name and a counter. Else "" and SDK_INIT_ERROR. */
    fun getBidToken(mediationInfo: MediationInfo, context: Context, listener: MolocoBidTokenListener) {
        val key = appKey ?: return listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR)
        val raw = "$key:${mediationInfo.name}:${tokens.incrementAndGet()}"
        listener.onBidTokenResult(Base64.encodeToString(raw.toByteArray(), Base64.NO_WRAP), null)
    }

    fun createBanner(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { Banner(it, adUnitId) }

    /**
     * This builds the same unsized Banner as createBanner in this stub, unlike the Moloco SDK,
     * which sizes a tablet banner for tablets.
     */
    fun createBannerTablet(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { Banner(it, adUnitId) }

    /**
     * This is a plain Banner with no 300x250 size here, unlike the Moloco SDK's medium rectangle.
     */
    fun createMREC(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { Banner(it, adUnitId) }

    fun createInterstitial(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (InterstitialAd?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { FullscreenAd(adUnitId) }

    fun createRewardedInterstitial(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (RewardedInterstitialAd?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, callback) { FullscreenAd(adUnitId) }

    /** Calls back at once: the ad, or why it could not be made. */
    private fun <T> create(adUnitId: String, callback: (T?, MolocoAdError.AdCreateError?) -> Unit, build: (Context) -> T) {
        val context = appContext
        when {
            context == null -> callback(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED)
            adUnitId.isBlank() -> callback(null, MolocoAdError.AdCreateError.UNABLE_TO_CREATE_AD)
            else -> callback(build(context), null)
        }
    }
}
