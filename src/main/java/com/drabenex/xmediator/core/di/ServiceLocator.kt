package com.drabenex.xmediator.core.di

import android.content.Context
import com.drabenex.xmediator.consent.ConsentHandler

/**
 * Holds the application Context that the host hands in at start-up, and the services built on it.
 */
object ServiceLocator {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private val appContext: Context
        get() = context ?: throw IllegalStateException("ServiceLocator.init not called")

    @JvmField
    val consentHandler: Lazy<ConsentHandler> = lazy { appContext.let { ConsentHandler { appContext } } }
}
