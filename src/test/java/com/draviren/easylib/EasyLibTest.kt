/*
 * Drives the game library's Java helpers end to end against a local GameServer, which serves files
 * from a per-test temporary folder. start() writes that folder's files, points the server at it,
 * starts the server and launches LauncherActivity, then clears the record of native engine calls;
 * stop() closes the server after every test. Network helpers report through NativeCallbacks or
 * listener objects on the main looper, so the tests wait with awaitNative or awaitDone before
 * asserting. The remaining tests check configuration, resource paths, UI overlays, intents, device
 * facts and crypto helpers through Robolectric shadows.
 */
package com.draviren.easylib

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Looper
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.Gravity
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.drarelin.ngage.LauncherActivity
import com.draviren.easylib.core.ELJCoreHelper
import com.draviren.easylib.modules.ArabicUtils
import com.draviren.easylib.modules.ELEmailController
import com.draviren.easylib.modules.GameConfig
import com.draviren.easylib.modules.UtilHelper
import com.draviren.easylib.modules.WebViewHelper
import com.draviren.easylib.network.ELJDownloader
import com.draviren.easylib.network.ELJDownloaderRequest
import com.draviren.easylib.network.ELJFetcher
import com.draviren.easylib.network.ELJFetcherRequest
import com.draviren.easylib.network.ELJNetworkHelper
import com.draviren.easylib.network.ELJRequest
import com.draviren.easylib.network.JsonDownloader
import com.draviren.engine.NativeCallbacks
import com.draviren.server.GameServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(org.robolectric.RobolectricTestRunner::class)
class EasyLibTest {
    /**
     * A fresh folder per test acts as the server's document root; files written here are fetched
     * under base.
     */
    @get:Rule val www = TemporaryFolder()
    private lateinit var activity: LauncherActivity
    private lateinit var server: GameServer
    /**
     * A getter, so each use reads the current call list from NativeCallbacks.
     */
    private val calls get() = NativeCallbacks.calls()
    /**
     * Fixed address and port of the GameServer started in start().
     */
    private val base = "http://127.0.0.1:18080"

    @Before fun start() {
        www.newFolder("game")
        // Two JSON objects on separate lines without a trailing newline; a2 checks how the
        // downloader joins them.
        www.newFile("game/x.json").writeText("{\"a\":1}\n{\"b\":2}")
        // The root property is set before GameServer.start(), so the server serves from this
        // test's folder.
        System.setProperty("stubs.http.root", www.root.path)
        server = GameServer.start()
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Native calls made while the activity launched are dropped, so each test sees only its
        // own.
        calls.clear()
    }

    /**
     * The server is closed after every test because start() opens a new one on the same fixed
     * port.
     */
    @After fun stop() = server.close()

    /**
     * Makes the connectivity manager report no active network, which the fetch helper treats as
     * offline.
     */
    private fun noNetwork() = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test fun a1_configFromAssetPlainAndBase64() {
        val config = GameConfig.getInstance()
        assertEquals("k", config.appKey)
        assertEquals("1.0", UtilHelper.getJsonVersionCodeAndroid())
        assertEquals(3600, config.jsonThresholdTime)
        assertTrue(config.isDebugBuild)
        assertTrue(UtilHelper.getGameConfigurations().startsWith("{\"app_key\":\"k\""))
        val json = "{\"app_key\":\"k2\"}"
        // The JSON is Base64-encoded twice without line wraps; decodeGameConfigJSONStr must undo
        // both layers to return the original text.
        val twice = Base64.encodeToString(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP).toByteArray(), Base64.NO_WRAP)
        assertEquals(json, UtilHelper.decodeGameConfigJSONStr(twice))
    }

    @Test fun a2_remoteJsonAndMissingRecovery() {
        // An empty id fetches the main game JSON; the native callback gets each line followed by
        // "\n", so the two lines in x.json arrive as "{\"a\":1}\n{\"b\":2}\n".
        JsonDownloader.downloadJsonFromServer("")
        assertEquals("{\"a\":1}\n{\"b\":2}\n", calls.single().args[0])
        assertFalse(JsonDownloader.getIsRecoveryDownloadingRequest())
        calls.clear()
        // A non-empty id asks for /game/r/<id>.txt, which does not exist. The callback then
        // receives "" and the recovery flag turns true.
        JsonDownloader.downloadJsonFromServer("7")
        assertEquals("/game/r/7.txt", server.lastRequest().path)
        assertEquals("", calls.single().args[0])
        assertTrue(JsonDownloader.getIsRecoveryDownloadingRequest())
    }

    @Test fun a3_fetchWithChecksumHeader() {
        // All 256 byte values, so any text decoding along the way would corrupt the payload.
        val data = ByteArray(256) { it.toByte() }
        www.newFile("one.txt").writeBytes(data)
        // The query string, the "X-Game=g" header spec and tag 7 are passed through. Success
        // returns the bytes, the tag and the lowercase hex SHA-256 of the bytes.
        ELJNetworkHelper.fetch("$base/one.txt", "q=1&e=", "X-Game=g", 7, 1, 5, 5, false)
        val ok = awaitNative("onNativeFetchSuccess").args
        assertArrayEquals(data, ok[0] as ByteArray)
        assertEquals(7, ok[1])
        assertEquals(sha256(data), ok[2])
        // The server's header map is keyed in lower case.
        assertEquals("g", server.lastRequest().headers["x-game"])

        calls.clear()
        ELJNetworkHelper.fetch("$base/none.txt", "", "", 8, 1, 5, 5, false)
        // A missing file fails with type 2 and the request's tag 8.
        assertArrayEquals(arrayOf<Any>(2, 8), awaitNative("onNativeFetchFailure").args)
        calls.clear()
        noNetwork()
        ELJNetworkHelper.fetch("$base/one.txt", "", "", 9, 1, 5, 5, false)
        // Offline, the failure (type 3, tag 9) is already recorded when fetch returns, with no
        // looper idling.
        assertEquals("onNativeFetchFailure(3, 9)", calls.single().toString())
    }

    @Test fun a3_fetcherPostsAndReportsOnce() {
        www.newFile("one.txt").writeText("one")
        val events = mutableListOf<String>()
        val listener = object : ELJFetcher.ELJFetcherListner {
            override fun onSuccess(data: ByteArray, request: ELJRequest) { events += String(data) }
            override fun onFailure(request: ELJRequest) { events += "failure ${request.responseStatus}" }
        }
        // awaitDone blocks until the AsyncTask has finished, so the listener has already run
        // before the next request starts.
        ELJFetcher(ELJFetcherRequest("$base/one.txt", 1, ELJRequest.POST_METHOD, 5000, 5000, listener)).apply { fetch() }.awaitDone()
        assertEquals("POST", server.lastRequest().method)
        ELJFetcher(ELJFetcherRequest("$base/none.txt", 2, ELJRequest.GET_METHOD, 5000, 5000, listener)).apply { fetch() }.awaitDone()
        val file = www.newFile("up.bin").apply { writeText("F") }
        // With params and a file map, the POST is sent as multipart; the body check below finds
        // the "name" part holding "v".
        ELJFetcher(ELJFetcherRequest("$base/one.txt", 3, hashMapOf<String, Any>("name" to "v"), null, hashMapOf("f" to file), null,
            ELJRequest.POST_METHOD, 5000, 5000, listener)).apply { fetch() }.awaitDone()
        // Each request reports exactly once: two successes with the body text, and a failure whose
        // responseStatus is 2 for the 404.
        assertEquals(listOf("one", "failure 2", "one"), events)
        assertTrue(String(server.lastRequest().body).contains("name=\"name\"\r\n\r\nv\r\n--"))
    }

    @Test fun a4_downloadWithProgressIntoWritableFolder() {
        val data = ByteArray(20_000) { it.toByte() }
        www.newFile("big.bin").writeBytes(data)
        // Downloads go under the internal writeable path; a5 uses the same root for cached
        // resources.
        val dest = ELJCoreHelper.getInternalWriteablePath() + "dl/"
        ELJNetworkHelper.download("$base/big.bin", dest, "big.bin", 4, "e", "", 1, 5, 5)
        awaitNative("onNativeDownloadSuccess")
        val progress = calls.filter { it.name == "onNativeDownloadProgress" }.map { it.args[2] as Int }
        // 20,000 bytes yield at least ten progress callbacks whose percentages strictly rise and
        // end at 95 or more.
        assertTrue(progress.size >= 10 && progress == progress.distinct().sorted() && progress.last() >= 95)
        assertArrayEquals(data, File(dest, "big.bin").readBytes())

        calls.clear()
        // A destination in the temporary www folder, not under the internal writeable path, fails
        // with type 10 and tag 5 and leaves no file behind.
        ELJNetworkHelper.download("$base/big.bin", www.root.path, "out.bin", 5, "", "", 1, 5, 5)
        assertArrayEquals(arrayOf<Any>(10, 5), awaitNative("onNativeDownloadFailure").args)
        assertFalse(File(www.root, "out.bin").exists())
    }

    @Test fun a4_downloaderReportsOnceAndKeepsFile() {
        www.newFile("one.txt").writeText("one")
        val dest = ELJCoreHelper.getInternalWriteablePath() + "dl/"
        val events = mutableListOf<String>()
        val listener = object : ELJDownloader.ELJDownloaderListner {
            override fun onFailure(type: Int, tag: Int) { events += "failure $type" }
            override fun onSuccess(tag: Int) { events += "success" }
            override fun onProgress(downloaded: Long, total: Long, percent: Int, tag: Int) {}
        }
        // Each call waits for its task to finish before returning, so events are appended in call
        // order.
        fun download(path: String, name: String, method: Int, params: HashMap<String, Any>? = null, files: HashMap<String, File>? = null) =
            ELJDownloader(ELJDownloaderRequest("$base/$path", dest, name, 1, params, null, files, method, 5000, 5000, true, listener)).apply { download() }.awaitDone()
        download("one.txt", "one.txt", ELJRequest.POST_METHOD)
        download("none.txt", "one.txt", ELJRequest.GET_METHOD) // a 404 keeps the earlier file
        // A non-empty directory named "dir" already sits where the next download wants to place
        // its file.
        File(dest, "dir/x").mkdirs()
        download("one.txt", "dir", ELJRequest.GET_METHOD) // the move fails
        download("one.txt", "two.txt", ELJRequest.POST_METHOD, hashMapOf("name" to "v"), hashMapOf("f" to www.newFile("up.bin")))
        assertEquals(listOf("success", "failure 2", "failure 10", "success"), events)
        // The failed and conflicting downloads left the first file's contents intact.
        assertEquals("one", File(dest, "one.txt").readText())
        assertTrue(String(server.lastRequest().body).contains("name=\"name\"\r\n\r\nv\r\n--"))
    }

    @Test fun a5_resourcePathAndSavedLanguage() {
        val w = ELJCoreHelper.getInternalWriteablePath()
        // With the last flag false, the result is the asset path under the writeable root.
        assertEquals("${w}assets/Localizable/el_local_en",
            UtilHelper.getResourcePath("2/4/9/2", "el_local_en", "Localizable/el_local_en", false, "Localizable"))
        File("${w}cache/_resources/1/f.txt").apply { parentFile!!.mkdirs() }.writeText("cached")
        // A file already cached under cache/_resources/<id>/ is returned in place of the fallback
        // name.
        assertEquals("${w}cache/_resources/1/f.txt", UtilHelper.getResourcePath("1", "f.txt", "help.htm", true, ""))
        // With an empty id and no cached or fallback file, the result is "".
        assertEquals("", UtilHelper.getResourcePath("", "f.txt", "missing.txt", true, ""))
        // The language defaults to "_en" until saveUserLanguage stores another value.
        assertEquals("_en", UtilHelper.getUserLanguage())
        UtilHelper.saveUserLanguage("_fr")
        assertEquals("_fr", UtilHelper.getUserLanguage())
    }

    @Test fun a6_helpOverlay() {
        // The last argument does not affect what is loaded; the web view shows help.htm from the
        // assets.
        WebViewHelper.initWebView(10f, 20f, 1000f, 800f, true, "ignored")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // 1000 wide minus 30 gives 970.
        assertEquals(970, popup.width) // 30 dp margin at density 1
        val layout = popup.contentView as RelativeLayout
        val web = shadowOf(layout.getChildAt(0) as android.webkit.WebView)
        assertEquals("file:///android_asset/help.htm", web.lastLoadedUrl)
        // Finishing the page load and then pressing the overlay's button each send one native
        // call, in that order.
        web.webViewClient.onPageFinished(layout.getChildAt(0) as android.webkit.WebView, web.lastLoadedUrl)
        (layout.getChildAt(1) as Button).performClick()
        WebViewHelper.removeWebView()
        assertEquals(listOf("pageFinishedLoaded", "onBackbuttonClicked"), calls.map { it.name })
        assertFalse(popup.isShowing)
    }

    @Test fun a7_emailAndSmsThroughDelegate() {
        // The first argument splits at ';' into subject and recipient, and the send intent is
        // wrapped in a chooser under EXTRA_INTENT.
        ELEmailController.openEmailDialog("Subject;to@x", "body")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertArrayEquals(arrayOf("to@x"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The two flags are forwarded unchanged to the engine callback.
        UtilHelper.emailSendFeeback(true, false)
        assertEquals("emailSendOperationCallBack(true, false)", calls.single().toString())

        // From here on, starting an activity with no resolving target throws, so the share helpers
        // fall back to showing a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        UtilHelper.emailShare("Invite", "<b>Play</b>")
        assertEquals("Email ID is not Configured", ShadowToast.getTextOfLatestToast())
        UtilHelper.smsShare("Play")
        assertEquals("SMS service is not available", ShadowToast.getTextOfLatestToast())
    }

    @Test fun a8_storeLinks() {
        val page = "http://play.google.com/store/apps/details?id=com.drarelin.ngage"
        assertEquals(page, UtilHelper.getAppStoreLink())
        UtilHelper.openAppGooglePlay()
        assertEquals("market://details?id=com.drarelin.ngage", shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // no store app: the web page opens
        // Only the web page resolves now, so openAppGooglePlay falls back to the http store link.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        UtilHelper.openAppGooglePlay()
        assertEquals(page, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test fun a9_facebookPictureFailsOffline() {
        UtilHelper.getPictureForFacebookId(0, "4")
        val done = CountDownLatch(1)
        // SERIAL_EXECUTOR runs tasks one at a time, so this latch opens only after the picture
        // task's background work.
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() } // runs after the picture task
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Idling delivers any result the task posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // The failed picture fetch makes no native call and writes no cached png.
        assertTrue(calls.isEmpty())
        assertFalse(File(ELJCoreHelper.getInternalWriteablePath() + "cache/fb/4.png").exists())
    }

    @Test fun a10_deviceFactsFromManifest() {
        assertEquals(1.2f, UtilHelper.getAppVersion())
        assertEquals("42", UtilHelper.getBuildNumber())
        assertEquals("1.2", UtilHelper.getAppVersionName())
        assertEquals("EDGE", UtilHelper.getNetworkName())
        assertEquals(2, UtilHelper.getDevicePlatform())
        // Without READ_PHONE_STATE the device id is "".
        assertEquals("", UtilHelper.getUDID())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setDeviceId("dev-1")
        assertEquals("dev-1", UtilHelper.getUDID())
        // Removing the manifest meta-data makes the version and build number fall back to 1.0 and
        // "1".
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData = null
        assertEquals(1.0f, UtilHelper.getAppVersion())
        assertEquals("1", UtilHelper.getBuildNumber())
    }

    @Test fun a11_aesRoundTripAndSha256() {
        val secret = UtilHelper.getEncryptedString("héllo")
        assertFalse(secret.contains("héllo"))
        assertEquals("héllo", UtilHelper.getDecryptedString(secret))
        // A string that is not this helper's ciphertext is returned unchanged.
        assertEquals("not ours", UtilHelper.getDecryptedString("not ours"))
        assertEquals(sha256("abc".toByteArray()), UtilHelper.calculateSHA256("abc"))
    }

    @Test fun a12_arabicReshapingWithFont() {
        assertEquals("\uFEB3\uFEFC\uFEE1", ArabicUtils.reshape("سلام"))
        assertEquals("\uFE91\u064E\uFE8E\uFE8F ok", ArabicUtils.reshape("بَاب ok"))
        // reshape keeps null as null, while reshapeSentence turns null into "".
        assertNull(ArabicUtils.reshape(null))
        assertEquals("", ArabicUtils.reshapeSentence(null))
        val view = ArabicUtils.getArabicEnabledTextView(activity, TextView(activity))
        // The returned view is right-aligned and has a typeface set.
        assertEquals(Gravity.RIGHT, view.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        assertTrue(view.typeface != null)
    }

    @Test fun a13_quit() {
        UtilHelper.quitGame()
        assertTrue(activity.isFinishing)
        // Quitting both finishes the activity and kills the app's own process, as recorded by
        // ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    /**
     * Lowercase hex, two digits per byte, to match the helpers' checksum format.
     */
    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }
}
