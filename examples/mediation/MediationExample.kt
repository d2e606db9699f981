package mediation

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the mediation engine's part for one network and one format, under Robolectric:
 *
 *     mvn -o -q test -Dtest=MediationExample -Dnetwork=<name> -Dformat=<banner|interstitial|rewarded>
 *
 * The params come from networks.jsonl beside this file: one JSON object per line, per network,
 *
 *     {"network":"<name>","class":"<network class, fully qualified>","init":{<init params>},
 *      "formats":{"banner":{<load params>},"interstitial":{<load params>},"rewarded":{<load params>}}}
 *
 * JSON strings, true/false and numbers reach the network as String, Boolean and Int/Long/Double;
 * null as null. initialize gets "init"; create*Adapter gets "init" with the format's params laid
 * over it, so keys such as the consent flags reach both. A banner is asked for as BannerSize.Phone.
 * A format whose params hold "client_bid":{"bid_id":"<id>","bid_type":"<MRAID|VAST, optional>"} runs
 * its client bid first: create*BidderAdapter (video for rewarded) with that BidSlot and the consent
 * flags, getBids(), then the won bid's adapterParams go into the params of create*Adapter.
 *
 * The calls follow the host contract: ServiceLocator.init(application); the network made from its
 * class name; initialize; create*Adapter; loadListener, load(). Once onLoaded has returned, a
 * banner's view goes into the Activity (the host counts the impression unless the network is
 * impression-aware); a full-screen ad gets isReady(), then showListener (and rewardListener) and
 * show(activity). destroy() at the end. Every callback and result is printed to stdout.
 */
@RunWith(RobolectricTestRunner::class)
class MediationExample {
    private val seen = mutableSetOf<String>()

    private val listener = object : LoadableListener, AdapterShowListener, RewardListener {
        override fun onLoaded(info: AdapterLoadInfo) = print("onLoaded", info)
        override fun onFailedToLoad(error: AdapterLoadError) = print("onFailedToLoad", error)
        override fun onShowed() = print("onShowed")
        override fun onClicked() = print("onClicked")
        override fun onDismissed() = print("onDismissed")
        override fun onFailedToShow(error: AdapterShowError) = print("onFailedToShow", error)
        override fun onNetworkImpression(info: AdapterImpressionInfo?) = print("onNetworkImpression", info)
        override fun onEarnReward() = print("onEarnReward")
    }

    @Test
    fun run() {
        val name = requireNotNull(System.getProperty("network")) { "give -Dnetwork=<name>" }
        val format = requireNotNull(System.getProperty("format")) { "give -Dformat=<banner|interstitial|rewarded>" }
        val line = File("examples/mediation/networks.jsonl").readLines().filter { it.isNotBlank() }.map(::JSONObject)
            .firstOrNull { it.getString("network") == name } ?: throw IllegalArgumentException("$name is not in networks.jsonl")
        val init = line.getJSONObject("init").toMap()
        var params = init + line.getJSONObject("formats").getJSONObject(format).toMap()

        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val activityRef = WeakReference(activity)
        val network = Class.forName(line.getString("class")).getDeclaredConstructor().newInstance() as MediationNetwork
        print("network", network::class.java.name)
        print("initialize", await { network.initialize(init, app, activityRef) })
        (params["client_bid"] as? JSONObject)?.let { params = params - "client_bid" + clientBid(network as ClientBidderNetwork, format, it, params) }
        val created = await {
            when (format) {
                "banner" -> network.createBannerAdapter(BannerSize.Phone, params, app, activityRef)
                "interstitial" -> network.createInterstitialAdapter(params, app, activityRef)
                "rewarded" -> network.createRewardedAdapter(params, app, activityRef)
                else -> throw IllegalArgumentException("unknown format $format")
            }
        }
        print("create $format adapter", created)
        val adapter = (created as? Either.Success)?.value ?: return

        if (adapter is BannerAdapter) {
            if (load(adapter, adapter::load)) {
                adapter.showListener = listener
                print("attach view", adapter.view)
                activity.setContentView(adapter.view)
                if (adapter.networkImpressionAware) waitFor("onNetworkImpression") else print("impression counted by the host")
            }
            adapter.destroy()
        } else if (adapter is InterstitialAdapter) {
            if (load(adapter, adapter::load)) {
                print("isReady", adapter.isReady())
                adapter.showListener = listener
                if (format == "rewarded") (adapter as? RewardedAdapter)?.rewardListener = listener
                adapter.show(activity)
                waitFor("onDismissed", "onFailedToShow")
            }
            adapter.destroy()
        }
        print("destroyed")
    }

    /** The won bid's adapterParams, or nothing when the bid fails. */
    private fun clientBid(network: ClientBidderNetwork, format: String, bid: JSONObject, params: Map<String, Any?>): Map<String, Any> {
        val slot = BidSlot(bid.getString("bid_id"), bid.optString("bid_type").takeIf { it.isNotEmpty() }?.let(BidType::valueOf))
        val consent = ConsentConfiguration(
            params["com_drabenex_xmediator_has_user_consent"] as? Boolean, params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
            params["com_weldedor_xmediator_is_child_directed"] as? Boolean, params["com_drabenex_xmediator_economic_area"]?.toString()
        )
        val created = await {
            when (format) {
                "banner" -> network.createBannerBidderAdapter(BannerBidderConfiguration(BannerSize.Phone, slot, consent))
                "interstitial" -> network.createInterstitialBidderAdapter(BidderConfiguration(slot, consent))
                else -> network.createVideoBidderAdapter(BidderConfiguration(slot, consent))
            }
        }
        print("create $format bidder", created)
        val bidder = (created as? Either.Success)?.value ?: return emptyMap()
        val bids = await { bidder.getBids() }
        print("getBids", bids)
        return (bids as? Either.Success)?.value?.adapterParams ?: emptyMap()
    }

    private fun load(adapter: Loadable, load: () -> Unit): Boolean {
        adapter.loadListener = listener
        load()
        waitFor("onLoaded", "onFailedToLoad")
        return "onLoaded" in seen
    }

    private fun print(event: String, value: Any? = null) {
        seen += event
        println("[$event]" + if (value != null) " $value" else "")
    }

    private fun JSONObject.toMap(): Map<String, Any?> =
        keys().asSequence().associateWith { key -> get(key).takeUnless { it == JSONObject.NULL } }

    /** Runs a suspending call on the main thread and turns the main looper until it returns. */
    private fun <T> await(call: suspend () -> T): T {
        var result: Result<T>? = null
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { call() } }
        waitUntil("the call to return") { result != null }
        return result!!.getOrThrow()
    }

    private fun waitFor(vararg events: String) = waitUntil(events.joinToString(" or ")) { events.any { it in seen } }

    /** Turns the main looper (a network may post its callbacks) until [done], for up to 30 s. */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no $what within 30 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
