// Stand-in for the ironSource SDK's logger (com.ironsource.mediationsdk.logger): only the members the project calls.
package com.ironsource.mediationsdk.logger

import java.util.concurrent.CopyOnWriteArrayList

/** Receives the SDK's log lines whose level is at least [debugLevel]. */
abstract class IronSourceLogger(val debugLevel: Int) {
    enum class IronSourceTag { API, ADAPTER_API, CALLBACK, ADAPTER_CALLBACK, NETWORK, INTERNAL, NATIVE, EVENT }

    abstract fun log(tag: IronSourceTag, message: String, level: Int)
}

/** The SDK's one log dispatcher: each line goes to every added logger whose debugLevel allows it. */
class IronSourceLoggerManager private constructor() {
    private val loggers = CopyOnWriteArrayList<IronSourceLogger>()

    fun addLogger(logger: IronSourceLogger) {
        loggers.add(logger)
    }

    fun log(tag: IronSourceLogger.IronSourceTag, message: String, level: Int) {
        loggers.filter { it.debugLevel <= level }.forEach { it.log(tag, message, level) }
    }

    companion object {
        private val logger = IronSourceLoggerManager()

        @JvmStatic
        fun getLogger() = logger
    }
}

/** A logger that hands each line to a function. */
class b_2(
    private val listener: (IronSourceLogger.IronSourceTag, String, Int) -> Unit,
    debugLevel: Int
) : IronSourceLogger(debugLevel) {
    override fun log(tag: IronSourceTag, message: String, level: Int) = listener(tag, message, level)
}
