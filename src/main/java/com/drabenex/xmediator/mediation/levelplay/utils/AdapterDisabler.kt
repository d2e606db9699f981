/*
 * Blocks chosen LevelPlay network adapters by using reflection to replace the class loader
 * recorded in each adapter's Class object with an InterceptingClassLoader that refuses that
 * adapter's name. disableAdapters turns network keys into class names and stores them in object
 * state. It then calls applyDisabledAdapters, which runs interceptAdapterClass once per stored
 * name.
 */
package com.drabenex.xmediator.mediation.levelplay.utils

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.debugCategory

internal object AdapterDisabler {
    /**
     * Each disableAdapters call replaces this set rather than adding to it; it stays null until
     * the first call.
     */
    private var adaptersToDisable: Set<String>? = null

    private val adapterClassNames = mapOf(
        "applovin" to "com.ironsource.adapters.applovin.AppLovinAdapter",
        "aps" to "com.ironsource.adapters.aps.APSAdapter",
        "bidmachine" to "com.ironsource.adapters.bidmachine.BidMachineAdapter",
        "bigo" to "com.ironsource.adapters.bigo.BigoAdapter",
        "chartboost" to "com.ironsource.adapters.chartboost.ChartboostAdapter",
        "facebook" to "com.ironsource.adapters.facebook.FacebookAdapter",
        "google" to "com.ironsource.adapters.admob.AdMobAdapter",
        "hyprmx" to "com.ironsource.adapters.hyprmx.HyprMXAdapter",
        "inmobi" to "com.ironsource.adapters.inmobi.InMobiAdapter",
        "fyber" to "com.ironsource.adapters.fyber.FyberAdapter",
        "maio" to "com.ironsource.adapters.maio.MaioAdapter",
        "mintegral" to "com.ironsource.adapters.mintegral.MintegralAdapter",
        "mobilefuse" to "com.ironsource.adapters.MobileFuseAdapter",
        "moloco" to "com.ironsource.adapters.moloco.MolocoAdapter",
        "ogury" to "com.ironsource.adapters.ogury.OguryAdapter",
        "pangle" to "com.ironsource.adapters.pangle.PangleAdapter",
        "smaato" to "com.ironsource.adapters.smaato.SmaatoAdapter",
        "superawesome" to "com.ironsource.adapters.superawesome.SuperAwesomeAdapter",
        "unityads" to "com.ironsource.adapters.unityads.UnityAdsAdapter",
        "verve" to "com.ironsource.adapters.verve.VerveAdapter",
        "vkadnetwork" to "com.ironsource.adapters.mytarget.MyTargetAdapter",
        "vungle" to "com.ironsource.adapters.vungle.VungleAdapter",
        "yandex" to "com.ironsource.adapters.yandex.YandexAdapter"
    )

    private fun applyDisabledAdapters() {
        // If no disableAdapters call has happened yet, or the set is empty, nothing runs.
        adaptersToDisable?.forEach {
            // Each name is handled on its own. A network that is not bundled fails Class.forName
            // with ClassNotFoundException, which is logged, and the loop moves on to the next
            // name.
            try {
                interceptAdapterClass(it)
            } catch (e: Exception) {
                XMediatorLogger.error(debugCategory) { buildFailureMessage(it, e) }
            }
        }
    }

    private fun buildFailureMessage(className: String, e: Exception): String =
        "Failed to apply Custom ClassLoader for $className ${e.message}"

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    private fun interceptAdapterClass(name: String) {
        val adapterClass = Class.forName(name)
        // adapterClass.javaClass is java.lang.Class itself, so this reaches the private
        // classLoader field of the Class object, not a field of the adapter.
        val declaredField = adapterClass.javaClass.getDeclaredField("classLoader")
        declaredField.isAccessible = true

        // Apply only if it was not already applied
        if (declaredField.get(adapterClass)?.javaClass == InterceptingClassLoader::class.java) return

        val systemLoader = ClassLoader.getSystemClassLoader()
        val interceptingClassLoader = InterceptingClassLoader(
            parent = systemLoader,
            blockedClass = name
        )

        // No code here restores the previous loader, so the swap lasts for the life of the
        // process.
        declaredField.set(adapterClass, interceptingClassLoader)
        XMediatorLogger.debug(debugCategory) { buildInterceptMessage(name) }
    }

    private fun buildInterceptMessage(name: String) =
        "Custom ClassLoader set for $name"

    fun disableAdapters(adaptersDisabled: Set<String>) {
        // Example: {"google", "foo"} becomes {"com.ironsource.adapters.admob.AdMobAdapter"},
        // because "foo" has no entry in adapterClassNames and mapNotNull drops it.
        adaptersToDisable = adaptersDisabled
            .mapNotNull { adapterClassNames[it] }
            .toSet()
        applyDisabledAdapters()
    }
}
