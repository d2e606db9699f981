/*
 * Runs under Robolectric as a scripted session: it writes the served files under
 * target/engine-www, starts GameServer, launches LauncherActivity, then issues game-side calls
 * through engine() and ad plug-in calls through unity(). engine() prints each call's result, waits
 * for the named native callback when one is given, and clears NativeCallbacks after printing.
 * unity() idles the main looper and prints only the plug-in log lines not yet shown, counted in
 * pluginLines. quitGame() runs last.
 */
package engine

import android.os.Looper
import android.os.Process
import android.webkit.WebView
import android.widget.RelativeLayout
import com.drarelin.ngage.LauncherActivity
import com.draviren.analytics.SuperSonicAdHelper
import com.draviren.easylib.awaitNative
import com.draviren.easylib.core.ELJCoreHelper
import com.draviren.easylib.modules.ArabicUtils
import com.draviren.easylib.modules.GameConfig
import com.draviren.easylib.modules.UtilHelper
import com.draviren.easylib.modules.WebViewHelper
import com.draviren.easylib.network.ELJNetworkHelper
import com.draviren.easylib.network.JsonDownloader
import com.draviren.engine.NativeCallbacks
import com.draviren.server.GameServer
import com.supersonic.mediationsdk.sdk.SupersonicFactory
import com.telmelio.gss.playservices.IADMobRVCallbackListener
import com.telmelio.gss.playservices.OziGssPlayServiceClass
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Does the game engine's part: starts the launcher Activity as Android would, makes JNI-style calls
 * into the game side and prints the native callbacks that come back; then does Unity's part: C# calls
 * into the ad plug-in, printing its log and the C# listener's callbacks. The game's server is the
 * local stand-in, serving target/engine-www on 127.0.0.1:18080 (the config asset's URLs).
 * Run: mvn -o -q test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner::class)
class EngineExample {
    /** Makes one engine call, prints it with its result, then waits for [native] and prints every callback. */
    private fun engine(call: String, native: String? = null, run: () -> Any?) {
        // run() goes first so the printed line can carry its result; if it throws, the test ends
        // before anything prints.
        val result = run()
        // A lambda whose last call returns nothing yields Unit, which would otherwise print as
        // kotlin.Unit.
        println("engine -> $call" + if (result == null || result == Unit) "" else " = $result")
        if (native != null) awaitNative(native)
        // Prints every recorded callback, including ones that arrived before or without the
        // awaited one.
        NativeCallbacks.calls().forEach { println("    native <- $it") }
        // Cleared so the next call prints only its own callbacks.
        NativeCallbacks.calls().clear()
    }

    private var pluginLines = 0

    /** Makes one Unity C# call on the UI thread, lets its callbacks run, then prints them and the plug-in's new log lines. */
    private fun unity(call: String, run: () -> Any?) {
        println("unity -> $call")
        val result = run()
        // Runs the callbacks the call posted to the main thread, so they print before the log
        // lines.
        shadowOf(Looper.getMainLooper()).idle()
        if (result != null && result != Unit) println("    = $result")
        val lines = ShadowLog.getLogsForTag("OziGssPlugin")
        lines.drop(pluginLines).forEach { println("    plug-in: ${it.msg}") }
        pluginLines = lines.size
    }

    /** The C# proxy of the rewarded-video listener: prints each callback. */
    private val csharp = object : IADMobRVCallbackListener {
        // Each callback only prints, so the output shows the order in which the plug-in calls
        // them.
        override fun onRewardedVideoStarted() = println("    C# <- onRewardedVideoStarted")
        override fun onRewardedVideoAdOpened() = println("    C# <- onRewardedVideoAdOpened")
        override fun onRewardedVideoAdLoaded() = println("    C# <- onRewardedVideoAdLoaded")
        override fun onRewardedVideoAdLeftApplication() = println("    C# <- onRewardedVideoAdLeftApplication")
        override fun onRewardedVideoAdFailedToLoad(errorCode: Int) = println("    C# <- onRewardedVideoAdFailedToLoad($errorCode)")
        override fun onRewardedVideoAdClosed() = println("    C# <- onRewardedVideoAdClosed")
        override fun onRewarded(type: String, amount: Int) = println("    C# <- onRewarded(\"$type\", $amount)")
    }

    @Test fun run() {
        val www = File("target/engine-www")
        File(www, "game/r").mkdirs()
        // Two JSON objects, one per line; the file under r differs only in coins, 50 against 0.
        File(www, "game/x.json").writeText("{\"level\":1}\n{\"coins\":50}\n")
        File(www, "game/r/7.txt").writeText("{\"level\":1}\n{\"coins\":0}\n")
        File(www, "pack.bin").writeBytes(ByteArray(20_480) { it.toByte() })
        // Set before GameServer.start() so it is in place when the server starts; the path is
        // relative to the working directory.
        System.setProperty("stubs.http.root", www.path)
        // use closes the server on exit, including when a step throws.
        GameServer.start().use {
            // setup() takes the Activity from create through resume, so onCreate work has begun
            // before the first call.
            val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            println("android -> ${activity.componentName.className} started")
            val base = "http://127.0.0.1:18080"
            // Joined directly with packs/ below, so the download goes into packs under this path.
            val w = ELJCoreHelper.getInternalWriteablePath()
            engine("GameConfig.getAppKey()") { GameConfig.getInstance().appKey }
            engine("UtilHelper.getJsonVersionCodeAndroid()") { UtilHelper.getJsonVersionCodeAndroid() }
            engine("UtilHelper.getAppVersion(), getBuildNumber(), getNetworkName()") {
                "${UtilHelper.getAppVersion()}, ${UtilHelper.getBuildNumber()}, ${UtilHelper.getNetworkName()}"
            }
            engine("JsonDownloader.downloadJsonFromServer(\"\")", "jsonFileDownloadComplete") { JsonDownloader.downloadJsonFromServer("") }
            engine("JsonDownloader.downloadJsonFromServer(\"7\")", "jsonFileDownloadComplete") { JsonDownloader.downloadJsonFromServer("7") }
            // The fourth argument is the tag named in the label, 1 here and 2 below, so printed
            // callbacks can be matched to their call.
            engine("ELJNetworkHelper.fetch($base/game/x.json, tag 1)", "onNativeFetchSuccess") {
                ELJNetworkHelper.fetch("$base/game/x.json", "", "", 1, 1, 10, 10, false)
            }
            // No none.txt is written under www, so the awaited callback is the failure one.
            engine("ELJNetworkHelper.fetch($base/none.txt, tag 2)", "onNativeFetchFailure") {
                ELJNetworkHelper.fetch("$base/none.txt", "", "", 2, 1, 10, 10, false)
            }
            engine("ELJNetworkHelper.download($base/pack.bin -> ${w}packs/, tag 3)", "onNativeDownloadSuccess") {
                ELJNetworkHelper.download("$base/pack.bin", "${w}packs/", "pack.bin", 3, "", "", 1, 10, 10)
            }
            // Same file, but into /tmp/ instead of the internal path; the step awaits
            // onNativeDownloadFailure.
            engine("ELJNetworkHelper.download($base/pack.bin -> /tmp/, tag 4)", "onNativeDownloadFailure") {
                ELJNetworkHelper.download("$base/pack.bin", "/tmp/", "pack.bin", 4, "", "", 1, 10, 10)
            }
            engine("UtilHelper.saveUserLanguage(\"_en\"); getUserLanguage()") {
                UtilHelper.saveUserLanguage("_en"); UtilHelper.getUserLanguage()
            }
            engine("WebViewHelper.initWebView(0, 0, 300, 400, true, \"\")") {
                WebViewHelper.initWebView(0f, 0f, 300f, 400f, true, "")
                // The WebView is the first child of the RelativeLayout in the latest popup window.
                val page = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RelativeLayout).getChildAt(0) as WebView
                shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl) // Robolectric's WebView loads nothing
                shadowOf(page).lastLoadedUrl
            }
            engine("WebViewHelper.removeWebView()") { WebViewHelper.removeWebView() }
            engine("UtilHelper.emailSendFeeback(true, false)") { UtilHelper.emailSendFeeback(true, false) }
            // Only the decrypted value prints, so the output shows whether the round trip gives
            // back coins=50.
            engine("UtilHelper.getEncryptedString(\"coins=50\") and back") {
                UtilHelper.getDecryptedString(UtilHelper.getEncryptedString("coins=50"))
            }
            engine("UtilHelper.calculateSHA256(\"abc\")") { UtilHelper.calculateSHA256("abc") }
            // Each shaped char prints as its code in four hex digits, e.g. code 65 as U+0041.
            engine("ArabicUtils.reshape(\"سلام\")") { ArabicUtils.reshape("سلام").map { "U+%04X".format(it.code) } }
            // Each pass runs posted main-thread work, then sleeps 10 ms to let the background task
            // progress.
            while (!SupersonicFactory.getInstance().isRewardedVideoAvailable) { // onCreate starts the SDK on a background task
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
            }
            engine("SuperSonicAdHelper.showRewardVideoAd()", "superSonicAdCallback") { SuperSonicAdHelper.showRewardVideoAd() }
            engine("SuperSonicAdHelper.showRewardVideoAd()", "superSonicAdCallback") { SuperSonicAdHelper.showRewardVideoAd() }
            engine("SuperSonicAdHelper.showOfferWall(\"DefaultOfferWall\")", "superSonicOWCallback") { SuperSonicAdHelper.showOfferWall("DefaultOfferWall") }

            // Set before any plug-in call, so those calls run with the launcher Activity as
            // Unity's current one.
            UnityPlayer.currentActivity = activity
            unity("setLogEnabled(true)") { OziGssPlayServiceClass.setLogEnabled(true) }
            unity("ShowBannerAd()") { OziGssPlayServiceClass.ShowBannerAd() }
            unity("showNativeAd(960, 540, 600, 150)") { OziGssPlayServiceClass.showNativeAd(960, 540, 600, 150) }
            unity("InitializedGoogleAds(\"app\", \"banner\", \"inter\", \"native\", 1920, 1080)") {
                OziGssPlayServiceClass.InitializedGoogleAds("app", "banner", "inter", "native", 1920, 1080)
            }
            unity("showAdmobInter()") { OziGssPlayServiceClass.showAdmobInter() }
            unity("getX(960), getY(540)") { "${OziGssPlayServiceClass.getX(960f)}, ${OziGssPlayServiceClass.getY(540f)}" }
            val plugin = OziGssPlayServiceClass.getInstance()
            // Mediation is initialized and the video shown in one step, so their log lines and
            // callbacks print together.
            unity("InitilizeADMobMediation(\"rewarded\", \"app\"); showRewardedVideoAd(listener)") {
                plugin.InitilizeADMobMediation("rewarded", "app"); plugin.showRewardedVideoAd(csharp)
            }
            unity("showRewardedVideoAd(listener)") { plugin.showRewardedVideoAd(csharp) }
            // The text of the latest toast is returned, so it prints as the call's result.
            unity("showMessage(\"Saved\")") { OziGssPlayServiceClass.showMessage("Saved"); "toast \"${ShadowToast.getTextOfLatestToast()}\"" }
            // Last, since it finishes the Activity; the result reports isFinishing and whether
            // ShadowProcess recorded a kill of this process.
            engine("UtilHelper.quitGame()") { UtilHelper.quitGame(); "finishing ${activity.isFinishing}, killed ${ShadowProcess.wasKilled(Process.myPid())}" }
        }
    }
}
