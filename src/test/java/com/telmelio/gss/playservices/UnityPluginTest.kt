/*
 * Tests the Unity ad plug-in's static API: banner, interstitial and native ads, rewarded video and
 * utility calls. launch() clears the plug-in's static fields and then starts LauncherActivity, so
 * each test begins as in a fresh process. The tests call show methods before InitializedGoogleAds
 * to check that the plug-in queues requests until the ads are ready. After idle() runs the main
 * looper, they inspect the frame layouts the plug-in attached to the activity's content view,
 * along with log lines read through logs().
 */
package com.telmelio.gss.playservices

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.drarelin.ngage.LauncherActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Modifier

/** Clears the static state of [classes], as a new process has it (Robolectric keeps statics between tests). */
fun resetStatics(vararg classes: Class<*>) = classes.flatMap { it.declaredFields.asList() }
    .filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }
    .forEach { it.isAccessible = true; it.set(null, mapOf<Class<*>, Any>(Boolean::class.java to false, Int::class.java to 0)[it.type]) }

/** Starts the app as its launcher does; the plug-in takes this Activity. */
fun launch(): LauncherActivity {
    // Booleans are reset to false, ints to 0 and every other non-final static to null, so state
    // from an earlier test is gone.
    resetStatics(OziGssPlayServiceClass::class.java)
    // The activity is built through create, start and resume, as a launch would bring it up.
    return Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
}

/**
 * Runs all tasks queued on the main looper, including posted ad callbacks.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Returns the messages logged under the tag, oldest first.
 */
fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
class UnityPluginTest {
    private lateinit var activity: LauncherActivity

    @Before fun start() {
        activity = launch()
        // Logging is switched on, so the plug-in's log lines checked below are written.
        OziGssPlayServiceClass.setLogEnabled(true)
    }

    /**
     * Returns [left, top] of the frame's margins.
     */
    private fun margins(view: View) = (view.layoutParams as FrameLayout.LayoutParams).let { listOf(it.leftMargin, it.topMargin) }

    /**
     * Unit ids and a 1920 by 1080 size. The coordinate tests expect x scaled by 1080/1920 and y by
     * 1920/1080 onto this screen.
     */
    private fun initAds() = OziGssPlayServiceClass.InitializedGoogleAds("app", "banner-unit", "inter-unit", "native-unit", 1920, 1080)

    @Test fun a17_bannerAskedBeforeReadyShowsWhenReady_interstitialsShowInARow() {
        OziGssPlayServiceClass.ShowBannerAd()
        // The interstitial asked for before initialization logs "not initialized" once and is not
        // shown later.
        OziGssPlayServiceClass.showAdmobInter()
        initAds()
        idle()
        val frame = OziGssPlayServiceClass.bannerFrameLayout
        assertEquals(View.VISIBLE, frame.visibility)
        assertEquals(activity.findViewById<FrameLayout>(android.R.id.content), frame.parent)
        // The banner view inside the frame has a minimum width of 468.
        assertEquals(468, frame.getChildAt(0).minimumWidth)
        OziGssPlayServiceClass.showAdmobInter()
        idle()
        OziGssPlayServiceClass.ShowBannerAd()
        OziGssPlayServiceClass.showAdmobInter()
        idle()
        // Only the two requests made after initialization show an interstitial.
        assertEquals(2, logs("Ads").count { it == "Showing interstitial inter-unit" })
        assertEquals(listOf("Admob is Not Initialized. It must be, to show Interestial Ads."), logs("OziGssPlugin").filter { it.startsWith("Admob is") })
        val next = OziGssPlayServiceClass.bannerFrameLayout
        // A second banner request puts a new frame in place of the first.
        assertTrue(next !== frame && next.visibility == View.VISIBLE)
        OziGssPlayServiceClass.hideBannerAd()
        assertEquals(listOf(View.INVISIBLE, 0), listOf(next.visibility, next.childCount))
        // hideBannerAd hides the current frame and empties it; the replaced frame was already
        // detached.
        assertEquals(null, frame.parent)
    }

    @Test fun a18_nativeAdAskedBeforeReadyShownInItsRectangle() {
        OziGssPlayServiceClass.changeNativeAdPostion(10, 10)
        // Shown at (960, 540) with size 600 by 150. It is asked for before initialization, so the
        // layout is null at first and the ad appears after init.
        OziGssPlayServiceClass.showNativeAd(960, 540, 600, 150)
        initAds()
        idle()
        val frame = OziGssPlayServiceClass.NativeAdFrameLayout
        // 960 → 540 on x and 540 → 960 on y, stored as [left, top].
        assertEquals(listOf(540, 960), margins(frame))
        val ad = frame.getChildAt(0)
        assertEquals(listOf(600, 150), listOf(ad.layoutParams.width, ad.layoutParams.height))
        assertEquals("Ad for native-unit", ad.findViewById<TextView>(R.id.ad_title)!!.text)
        assertEquals("icon of native-unit", ad.findViewById<ImageView>(R.id.conversion_view)!!.contentDescription)
        val log = logs("OziGssPlugin")
        // The early request logs the null layout, and the ad is shown exactly once after init.
        assertTrue(log.contains("Native Ad Layout is Null. Returning.") && log.count { it == "Native Ad Shown." } == 1)
        OziGssPlayServiceClass.changeNativeAdPostion(480, 270)
        // Moving to (480, 270) maps to [270, 480] by the same scaling.
        assertEquals(listOf(270, 480), margins(frame))
        OziGssPlayServiceClass.hideNativeAd()
        assertEquals(listOf(null, 0), listOf(frame.parent, frame.childCount))
        OziGssPlayServiceClass.changeNativeAdPostion(10, 10)
        // Once hidden, a position change does not re-attach the frame.
        assertEquals(null, frame.parent)
        OziGssPlayServiceClass.showNativeAd(0, 0, 600, 150)
        idle()
        val shown = OziGssPlayServiceClass.NativeAdFrameLayout
        OziGssPlayServiceClass.showNativeAd(0, 0, 600, 150)
        idle()
        // Showing again replaces the frame: the earlier one is detached and the new one is
        // attached.
        assertTrue(shown.parent == null && OziGssPlayServiceClass.NativeAdFrameLayout.parent != null)
    }

    @Test fun a19_rewardedVideoThroughTheCSharpListener() {
        val calls = mutableListOf<String>()
        val listener = object : IADMobRVCallbackListener {
            override fun onRewardedVideoStarted() { calls += "started" }
            override fun onRewardedVideoAdOpened() { calls += "opened" }
            override fun onRewardedVideoAdLoaded() { calls += "loaded" }
            override fun onRewardedVideoAdLeftApplication() { calls += "left" }
            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) { calls += "failed $errorCode" }
            override fun onRewardedVideoAdClosed() { calls += "closed" }
            override fun onRewarded(type: String, amount: Int) { calls += "rewarded $type $amount" }
        }
        val plugin = OziGssPlayServiceClass.getInstance()
        plugin.InitilizeADMobMediation("rv-unit", "app")
        plugin.showRewardedVideoAd(listener)
        idle()
        plugin.showRewardedVideoAd(null)
        idle()
        // The expected order of listener events over both show calls, beginning with a load
        // failure code of 100 and ending with the reward for rv-unit and the close.
        assertEquals(listOf("failed 100", "loaded", "opened", "started", "rewarded rv-unit 1", "closed"), calls)
    }

    @Test fun a20_unityUtilities() {
        // Before initialization getX maps 0 to 0.
        assertEquals(0, OziGssPlayServiceClass.getX(0f))
        initAds()
        assertEquals(listOf(540, 960), listOf(OziGssPlayServiceClass.getX(960f), OziGssPlayServiceClass.getY(540f)))

        OziGssPlayServiceClass.showMessage("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())

        OziGssPlayServiceClass.showExitDialog()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you really want to quit?", shadowOf(dialog).message)
        // Pressing the dialog's positive button, and then running the looper, finishes the
        // activity.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)

        // The email helper works from UnityPlayer.currentActivity, and the started intent is read
        // from that activity's shadow.
        UnityPlayer.currentActivity = activity
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        val gmail = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.google.android.gm"; name = "ComposeActivity" } }
        // The Gmail compose activity is registered as a target for text/plain ACTION_SEND.
        shadowOf(activity.packageManager).addResolveInfoForIntent(send, gmail)
        OziGssPlayServiceClass.sendEmail("Game", "com.x", "7", "help@x.org")
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("com.google.android.gm", mail.component?.packageName)
        // The subject is "Issues with " followed by the game name, and the recipient is the given
        // address.
        assertEquals("Issues with Game", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(listOf("help@x.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
    }
}
