/*
 * Picks the context for an ad load: the activity when loadParams.useActivity is set and the weak
 * reference still holds it, otherwise the application context.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

internal object ContextResolver {
    fun resolveContext(
        loadParams: GoogleLoadParams,
        activityWeakReference: WeakReference<out Activity?>,
        applicationContext: Application,
    ): Context {
        var context: Context = applicationContext

        if (loadParams.useActivity) {
            context = activityWeakReference.get() ?: context
        }

        return context
    }
}
