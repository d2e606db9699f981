/*
 * Exercises three analytics and ad helpers after launch() has started the app. The tests go
 * through their public calls and then check either the native callbacks sent to the engine or the
 * Robolectric log lines under each SDK's tag. The native() helper waits for one engine call and
 * then clears the whole call record, so repeated calls of the same name are each matched afresh.
 * Each test polls or idles the main looper so that asynchronous SDK callbacks land before it
 * asserts.
 */
package com.draviren.analytics

import com.draviren.easylib.awaitNative
import com.draviren.easylib.modules.GameConfig
import com.draviren.engine.NativeCallbacks
import com.ralvino.analytics.GaAnalyticsHelper
import com.telmelio.gss.playservices.OziGssPlayServiceClass
import com.telmelio.gss.playservices.idle
import com.telmelio.gss.playservices.launch
import com.telmelio.gss.playservices.logs
import com.telmelio.gss.playservices.resetStatics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * awaitNative returns the first recorded call of that name. Clearing afterwards keeps an
     * earlier call from satisfying the next wait for the same name.
     */
    private fun native(name: String) = awaitNative(name).args.toList().also { NativeCallbacks.calls().clear() }

    @Test fun a14_superSonicRewardedVideoAndOfferwall() {
        launch()
        // The SDK initializes asynchronously, so the loop allows up to 10 seconds of idling and
        // sleeping.
        val deadline = System.currentTimeMillis() + 10_000
        // Both the rewarded-video availability and the offerwall init lines must appear before any
        // show call; the failure message includes the log seen so far.
        while ("onVideoAvailabilityChanged true" !in logs("SuperSonicAdHelper") || "onOfferwallInitSuccess" !in logs("SuperSonicAdHelper")) {
            check(System.currentTimeMillis() < deadline) { "SDK not initialized: ${logs("SuperSonicAdHelper")}" }
            idle()
            Thread.sleep(10)
        }
        assertTrue(logs("Supersonic").first().startsWith("initRewardedVideo key=ss-app user="))
        // Any callbacks recorded during initialization are dropped, so the first await below
        // matches only the show.
        NativeCallbacks.calls().clear()
        SuperSonicAdHelper.showRewardVideoAd()
        // The first and second rewarded show produce different codes, 101 then 100; the assertions
        // pin this order.
        assertEquals(listOf(101), native("superSonicAdCallback"))
        SuperSonicAdHelper.showRewardVideoAd()
        assertEquals(listOf(100), native("superSonicAdCallback"))
        SuperSonicAdHelper.showOfferWall("DefaultOfferWall")
        // Each offerwall show reports the same two arguments, repeated unchanged on the second
        // show.
        assertEquals(listOf(1, 1), native("superSonicOWCallback"))
        SuperSonicAdHelper.showOfferWall("DefaultOfferWall")
        assertEquals(listOf(1, 1), native("superSonicOWCallback"))
    }

    @Test fun a15_gameAnalyticsSessionsAndEventsFromTheConfig() {
        launch()
        val ga = GaAnalyticsHelper.getInstance()
        // With the integration flag off, initialization and events produce no GameAnalytics log
        // lines at all.
        GameConfig.getInstance().setIsGameAnalyticsIntegrated(false)
        ga.initlizeGameAnalytics()
        ga.LogSessionStart()
        ga.LogInAppEvent("gems")
        assertEquals(emptyList<String>(), logs("GameAnalytics"))
        // After configure loads game_config.json, the first logged line is the initialization
        // summary built from that config.
        GameConfig.getInstance().configure("game_config.json")
        // The "menu" screen is set before the session starts and yields no line; "shop", set after
        // the start, is logged as a design event.
        ga.LogScreenName("menu")
        ga.LogSessionStart()
        ga.LogScreenName("shop")
        ga.LogInAppEvent("gems")
        ga.LogSessionEnd()
        assertEquals(listOf("Initialized game ga-game, build 1.3.4, currencies [gems, coins] (verbose)", "Session started",
            "Design event: shop", "Design event: InApp gems", "Session ended"), logs("GameAnalytics"))
    }

    @Test fun a16_firebaseScreenEvents() {
        // The plug-in's statics are cleared before launch, so the first logScreenName runs against
        // an unlaunched plug-in.
        resetStatics(OziGssPlayServiceClass::class.java)
        GoogleAnalyticsHelper.getInstance().logScreenName("menu")
        launch()
        GoogleAnalyticsHelper.getInstance().logScreenName("shop")
        val log = logs("analytics_dev")
        // The call made before launch is caught and logged as a NullPointerException; the call
        // after launch succeeds.
        assertTrue(log[0].startsWith("Error While Logging Firebase Event::java.lang.NullPointerException"))
        assertEquals("Firebase Event Loged Succesfully.", log[1])
        // Only the post-launch "shop" screen reaches the Firebase log, as a view_item event
        // carrying SceneType and Action.
        assertEquals(listOf("Logging event for 1:000000000000:android:0000000000000000: name=view_item, params=Bundle[{SceneType=shop, Action=view_item}]"), logs("FA"))
    }
}
