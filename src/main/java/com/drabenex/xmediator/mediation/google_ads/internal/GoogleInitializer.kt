/*
 * Starts the Google Mobile Ads SDK once per process and turns its completion callback into a
 * suspending result.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.MobileAds
import kotlin.coroutines.coroutineContext

internal object GoogleInitializer {
    var initialized: Boolean = false
        private set

    /**
     * Starts the SDK once per process; later calls succeed at once. An exception thrown by the
     * SDK gives Initialization.
     */
    suspend fun initialize(context: Context, adParams: AdParams): Either<AdapterLoadError, Unit> {
        // The flag is set only in the SDK's completion callback, so calls made while a first start
        // is still pending each call MobileAds.initialize again.
        if (initialized) {
            return Unit.success()
        }
        XMediatorLogger.debug(Category.googleAds) { "Initializing with $adParams" }
        // wrapCallback suspends until the first resume, and the SafeContinuation ignores any later
        // one.
        return wrapCallback<AdapterLoadError, Unit>(coroutineContext) { continuation ->
            try {
                MobileAds.initialize(context) {
                    // initialized is set before resuming, so the resumed caller sees true on its
                    // next call.
                    initialized = true
                    continuation.resume(Unit.success())
                }
            } catch (e: Exception) {
                XMediatorLogger.error(Category.googleAds) { "Initialization failed: ${e.message}" }
                // Only an exception thrown while making the call is caught here; the completion
                // callback itself always reports success.
                continuation.resume(AdapterLoadError.Initialization.error())
            }
        }
    }
}
