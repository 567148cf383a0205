// The video SDK's example (the host app's part, README "Video SDK example"): starts the stand-in of the
// SDK's servers, sets the SDK up against it, sets a user and a handler, plays a campaign, makes the
// calls a landing page makes, controls the player, reports a conversion and shows the preview popup,
// printing what each shows and what the handler receives. Runs under Robolectric like host.Start.
package host

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import cloud.ixmerio.sdk.IxmeRio
import cloud.ixmerio.sdk.IxmeRioAppInterface
import cloud.ixmerio.sdk.IxmeRioHandler
import cloud.ixmerio.sdk.IxmeRioHandlerCallback
import cloud.ixmerio.sdk.IxmeRioLog
import cloud.ixmerio.sdk.IxmeRioPlayerActivity
import cloud.ixmerio.sdk.IxmeRioPlayerData
import cloud.ixmerio.sdk.IxmeRioPlayerShareData
import cloud.ixmerio.sdk.IxmeRioPreviewData
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonUser
import cloud.ixmerio.sdk.common.IxmeRioInitializer
import cloud.ixmerio.sdk.common.IxmeRioResizeMode
import cloud.ixmerio.sdk.common.IxmeRioSoftInputMode
import cloud.ixmerio.sdk.network.IxmeRioConversionData
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioNetworkModule
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import cloud.ixmerio.sdk.shorts.*
import java.io.File
import kotlin.system.exitProcess
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stub.ixmerio.IxmeRioServer

/** `host.IxmeRioExample [--data=FILE] [--access-key=KEY] [--campaign=KEY] [--log]` */
object IxmeRioExample {
    @JvmStatic
    fun main(args: Array<String>) {
        // Each "--name=value" argument becomes name to value, and later duplicates win; an option
        // with no '=' such as "--log" maps to the whole argument, so only its presence is used.
        // Arguments without "--" are ignored.
        val options = args.filter { it.startsWith("--") }.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
        // The port comes from the system property ixmerio.port, "0" when unset; a value that is
        // not a number throws NumberFormatException before anything starts.
        val server = IxmeRioServer.fromFile(options["data"]?.let(::File) ?: IxmeRioServer.defaultDataFile, System.getProperty("ixmerio.port", "0").toInt())
        if ("log" in options) System.setProperty("stub.ixmerio.log", "on")
        // The first access key and the first campaign of the data are used unless given; first()
        // throws NoSuchElementException when the data has none.
        System.setProperty("example.accessKey", options["access-key"] ?: server.data.accessKeys.first())
        System.setProperty("example.campaign", options["campaign"] ?: server.data.campaigns.first().campaignKey)
        // IxmeRioExampleRun runs in Robolectric's sandbox under other class loaders, so main hands
        // it these values as system properties rather than through fields of this object.
        System.setProperty("example.server", server.baseUrl)
        val result = JUnitCore().run(IxmeRioExampleRun::class.java)
        println("\nThe stand-in received:")
        server.events.forEach { println("  POST ${it.kind} (access key ${it.accessKey}): ${it.body}") }
        server.close()
        // Failures are printed only after the server is closed, and the exit status is 1 if any
        // test failed, 0 otherwise.
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The plain Application class is the one Robolectric makes, so the SDK's initializer does not run
 * by itself; run() starts it by hand.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xxhdpi")
class IxmeRioExampleRun {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun settle(seconds: Double = 1.0) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun step(name: String) = println("\n== $name")

    @Test
    fun run() {
        // Set only by IxmeRioExample.main; the !! fails the run if the test is started another
        // way.
        val server = System.getProperty("example.server")!!
        // The app's start: androidx.startup runs the SDK's initializer from the manifest.
        AppInitializer.getInstance(app).initializeComponent(IxmeRioInitializer::class.java)

        step("Configure")
        IxmeRioNetworkModule.configEndpoint = "$server/config"
        IxmeRio.setEndpoint("$server/landing")
        IxmeRio.setAccessKey(System.getProperty("example.accessKey")!!)
        IxmeRio.setUser(IxmeRioCommonUser("pik-user-42", userName = "Dana", age = 31, custom = mapOf("tier" to "gold")))
        IxmeRio.setUtmSource("pik-app")
        IxmeRio.setUtmCampaign("spring")
        IxmeRio.addParameter("shelf", "home")
        IxmeRio.setMuteWhenPlayStart(true)
        // Each callback prints what it receives. handleDownloadCoupon completes its callback,
        // handleCustomAction does not, and handleShare also calls the default implementation,
        // whose started activity is printed after the page's calls.
        IxmeRio.setHandler(object : IxmeRioHandler() {
            override fun handleNavigation(context: Context, url: String) = println("  handler: navigation $url")
            override fun handleCustomAction(context: Context, id: String, type: String, payload: JSONObject, callback: IxmeRioHandlerCallback) =
                println("  handler: custom action $id ($type) $payload")
            override fun handleDownloadCoupon(context: Context, couponId: String, callback: IxmeRioHandlerCallback) =
                println("  handler: download coupon $couponId").also { callback.complete() }
            override fun handleShare(context: Context, data: IxmeRioPlayerShareData) {
                println("  handler: share ${data.url}")
                super.handleShare(context, data)
            }
            override fun onError(context: Context, error: IxmeRioCommonError) = println("  handler: error ${error.code} ${error.message}")
            override fun onEvent(context: Context, data: IxmeRioLog.Data) = println("  handler: event ${data.name} ${data.parameter}")
            override fun onCampaignInfo(campaignInfo: JSONObject) = println("  handler: campaign info $campaignInfo")
            override fun onChangeCampaignStatus(context: Context, campaignStatus: String) = println("  handler: campaign status $campaignStatus")
            override fun onChangedPlayerStatus(isPipMode: Boolean, playerLifecycle: IxmeRio.PlayerLifecycle) =
                println("  handler: player status pip=$isPipMode ${playerLifecycle.name}")
        })
        println("  access key: \"${IxmeRioCommon.accessKey()}\"")

        step("Play campaign ${System.getProperty("example.campaign")}")
        // Robolectric records a started activity instead of starting it, so the player's intent is
        // read back from the application's shadow and built by hand below.
        IxmeRio.play(app, IxmeRioPlayerData(System.getProperty("example.campaign")!!))
        val intent: Intent? = shadowOf(app).nextStartedActivity
        // With no intent queued the run ends here and still counts as passed; the later steps need
        // the player.
        if (intent == null) {
            println("  (no player opened)")
            return
        }
        println("  opens ${intent.component?.shortClassName} with ${intent.getStringExtra("extra_web_url")}")
        // setup() takes the activity through create, start, resume and visible, as on a phone,
        // with the SDK's own intent and its extras.
        val player = Robolectric.buildActivity(IxmeRioPlayerActivity::class.java, intent).setup().get()
        settle(2.0)
        println("  live stream handed to the player: ${player.viewModel.liveStreamUrl ?: "(none)"}")
        println("  status: ${IxmeRio.getStatus()}, running: ${IxmeRio.isRunningPlayer(player)}")

        step("The landing page's calls")
        // The interface object is called directly with the arguments a page's script would pass,
        // skipping the WebView's script bridge.
        val page = IxmeRioAppInterface(player.webView, player.viewModel)
        page.NAVIGATION("https://app.example/stores/12")
        page.CUSTOM_ACTION("""{"id": "add-to-cart", "type": "PRODUCT", "payload": {"productId": "p-77"}}""")
        page.DOWNLOAD_COUPON("coupon-5")
        page.onReceiveIxmerioEvent("""{"name": "ON_CLICK_SHARE_BUTTON", "metadata": {"type": "SDK"}}""", """{"campaignKey": "x", "shareUrl": "https://live.example/share/1"}""")
        page.SET_VIDEO_MUTE(true)
        settle()
        println("  muted: ${player.isMuted()}")
        // nextStartedActivity takes the queued intent off, so each later check sees only what was
        // started after this one.
        println("  opened by share: ${shadowOf(app).nextStartedActivity?.action ?: "(nothing)"}")

        step("Chat input")
        page.SHOW_CHAT_INPUT()
        settle()
        println("  chat dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing == true}")

        step("Control from the app")
        IxmeRio.unmute()
        IxmeRio.sendCommandMessage("HIGHLIGHT_PRODUCT", mapOf("productId" to "p-77"))
        settle()
        println("  muted: ${player.isMuted()}, status: ${IxmeRio.getStatus()}")
        // isFinishing is read after a settle so the close has had looper time to reach the
        // activity.
        IxmeRio.close()
        settle()
        println("  after close: finishing=${player.isFinishing}")

        step("Conversion")
        IxmeRioEvent.sendConversionEvent(IxmeRioConversionData("PURCHASE", "order-9", listOf(IxmeRioConversionData.Product("p-77", purchaseQuantity = 1))))
        settle()

        step("Preview popup")
        // A bare AppCompatActivity stands in for a screen of the app that hosts the popup and,
        // later, the shorts.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IxmeRio.showPreviewPopup(host, IxmeRioPreviewData(host, System.getProperty("example.campaign")!!).apply { useCloseButton = true })
        settle(2.0)
        println("  showing: ${IxmeRio.isShowingPreviewPopup()}")
        // A finger's tap on the popup (down and up in place) plays the campaign.
        val preview = windowViews().flatMap { find<cloud.ixmerio.sdk.IxmeRioPreview>(it) }.firstOrNull()
        if (preview != null) {
            // Down and up share one time and point, the middle of the view, with no move between,
            // so the view sees a tap rather than a drag.
            val now = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                preview.dispatchTouchEvent(MotionEvent.obtain(now, now, it, preview.width / 2f, preview.height / 2f, 0))
            }
            settle()
            println("  tap opens: ${shadowOf(app).nextStartedActivity?.let { "${it.component?.shortClassName} with ${it.getStringExtra("extra_web_url")}" } ?: "(nothing)"}")
        }
        // Hidden whether or not the preview view was found, so the shorts steps start without it.
        IxmeRio.hidePreviewPopup()
        println("  after close: showing ${IxmeRio.isShowingPreviewPopup()}")

        shorts(host)
    }

    /**
     * A null list prints as nothing; a short without detail or title prints "null" between its
     * quotes.
     */
    private fun titles(list: List<IxmeRioShortformData>?) = list.orEmpty().joinToString { "\"${it.shortsDetail?.title}\"" }

    /** Every view under root of type T, depth first. */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        listOfNotNull(root.takeIf(type::isInstance)?.let(type::cast)) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList())

    /**
     * Passes the reified type's class to the depth-first find above.
     */
    private inline fun <reified T : View> find(root: View): List<T> = find(root, T::class.java)

    /** The views of the app's windows (a popup's among them). */
    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        // WindowManagerGlobal is a hidden platform class, reached by reflection; its mViews holds
        // the root view of every window added through the window manager, a popup's included,
        // which an activity's decor view does not contain.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // Copied into a new list, so windows opened or closed while the caller walks it do not
        // change the walk.
        return ArrayList(global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>)
    }

    /** A finger's swipe up across the view (the next short of a feed). */
    private fun swipeUp(view: View) {
        // Down at 80% of the height, moves at 60%, 40% and 20% at 10, 20 and 30 ms, up at 20% at
        // 50 ms: for a view 2000 px high, 1600, 1200, 800 and 400. The x stays in the middle.
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val ys = listOf(view.height * 0.8f, view.height * 0.6f, view.height * 0.4f, view.height * 0.2f)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys.first(), 0))
        ys.drop(1).forEachIndexed { i, y -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, ys.last(), 0))
    }

    /** The feed activity the last call opened, built as the phone would, and its feed view. */
    private fun openedFeed(): Pair<Activity, IxmeRioShortformDetailTypeView>? {
        // Null when nothing was started; the callers then print "(no feed opened)".
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        settle(2.0)
        println("  opens ${intent.component?.shortClassName}")
        // single() throws when the activity holds no feed view or more than one.
        return activity to find<IxmeRioShortformDetailTypeView>(activity.window.decorView).single()
    }

    private fun shorts(host: AppCompatActivity) {
        step("Shorts: settings")
        IxmeRioShortform.setHandler(object : IxmeRioShortformHandler() {
            override fun onError(context: Context, error: IxmeRioCommonError) = println("  shorts handler: error ${error.code} ${error.message}")
            override fun onEvent(context: Context, messenger: IxmeRioShortformMessageListener?, command: String, payload: Map<String, Any>) =
                println("  shorts handler: event $command")
            override fun onShare(context: Context, url: String) = println("  shorts handler: share $url")
        })
        IxmeRioShortform.setResizeMode(IxmeRioResizeMode.FIT)
        IxmeRioShortform.setSoftInputMode(IxmeRioSoftInputMode.ADJUST_PAN)
        IxmeRioShortform.setSystemBarColor(IxmeRioShortformSystemBarColorData(statusBarColor = Color.BLACK))
        IxmeRioShortform.setVisibleDetailTypeViews(IxmeRioShortformVisibleDetailTypeData(isVisibleShare = false))
        println("  handler, resize mode FIT, soft input ADJUST_PAN, black status bar, share hidden")

        step("Shorts: fetch collection col-kitchen")
        // The listener prints whichever of data or error arrives during the settle that follows.
        IxmeRioShortform.get(host, IxmeRioShortformCollectionData(shortsCollectionId = "col-kitchen"), object : IxmeRioShortformCollectionListener {
            override fun onData(data: IxmeRioShortformCollectionResponse) = println("  collection ${data.srn}: ${titles(data.shortsList)} (more: ${data.hasMore})")
            override fun onError(e: Exception) = println("  error: $e")
        })
        settle(2.0)

        step("Shorts: the feed of collection col-kitchen")
        IxmeRioShortform.play(host, IxmeRioShortformCollectionData(shortsCollectionId = "col-kitchen"))
        openedFeed()?.let { (activity, feed) ->
            println("  feed: ${titles(feed.getShortsList())}, now #${feed.getCurrentIndex()}, more: ${feed.getHasMore()}")
            // The feed and its index are printed again after the swipe, so a move to the next
            // short shows as a changed index.
            swipeUp(feed)
            settle(2.0)
            println("  after a swipe: ${titles(feed.getShortsList())}, now #${feed.getCurrentIndex()}")
            IxmeRioShortform.close()
            settle()
            println("  after IxmeRioShortform.close(): finishing=${activity.isFinishing}")
        } ?: println("  (no feed opened)")

        step("Shorts: the feed of ids sh-103, sh-101 (starting at sh-101), more from the app")
        // The feed starts at sh-101, the second id given; sh-101 carries payload "shelf-7", sh-103
        // none.
        IxmeRioShortform.play(host, IxmeRioShortformIdsData(listOf(IxmeRioShortformIdData("sh-103"), IxmeRioShortformIdData("sh-101", payload = "shelf-7")), currentId = "sh-101"),
            object : IxmeRioShortformMoreSuspendListener {
                // Answers every request with the one id sh-105 and hasMore true, printing each
                // time it is asked.
                override suspend fun onMore(): IxmeRioShortformIdsMoreData {
                    println("  the app is asked for more ids")
                    return IxmeRioShortformIdsMoreData(listOf(IxmeRioShortformIdData("sh-105")), hasMore = true)
                }
            })
        openedFeed()?.let { (_, feed) ->
            println("  feed: ${titles(feed.getShortsList())} (payloads ${feed.getShortsList().map { it.payload }})")
            swipeUp(feed)
            settle(2.0)
            println("  after a swipe: ${titles(feed.getShortsList())}")
        } ?: println("  (no feed opened)")

        step("Shorts: preview of the shorts related to sh-101")
        IxmeRioShortform.showPreview(host, IxmeRioShortformPreviewData(_shortsId = "sh-101"))
        settle(2.0)
        println("  showing: ${IxmeRioShortform.isShowingPreview()}")
        val preview = windowViews().flatMap { find<IxmeRioShortformPreview>(it) }.firstOrNull()
        if (preview != null) {
            val t = SystemClock.uptimeMillis()
            // The tap goes to the preview's parent, the popup, not the preview itself; the cast
            // throws if that parent is not a View.
            val popup = preview.parent as View
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { popup.dispatchTouchEvent(MotionEvent.obtain(t, t, it, popup.width / 2f, popup.height / 2f, 0)) }
            settle()
            println("  tap opens: ${shadowOf(app).nextStartedActivity?.component?.shortClassName ?: "(nothing)"}")
        }
        // Passes no WebView, only the new address, as a host page that moved on would report it.
        IxmeRioShortform.updateVisitedHistory(null, "https://app.example/next", false)
        settle()
        println("  after the page moved on: showing ${IxmeRioShortform.isShowingPreview()}")

        step("Shorts: list views")
        // A screen of the app that shows them (the host above went to the back on the preview's tap).
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val root = screen.findViewById<ViewGroup>(android.R.id.content)!!
        // Each view replaces the previous one in the screen's content at full size, is submitted
        // and given two seconds; only texts whose grandparent is a RecyclerView are printed, the
        // texts of each list item's direct child views.
        fun show(name: String, view: IxmeRioShortformBaseTypeView) {
            root.removeAllViews()
            root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            view.submit()
            settle(2.0)
            println("  $name: ${view.count} shorts: ${find<TextView>(view).filter { it.parent?.parent is RecyclerView }.joinToString { "\"${it.text}\"" }}")
        }
        show("card view, collection col-spring", IxmeRioShortformCardTypeView(screen).apply { setShortsCollectionId("col-spring") })
        show("vertical view, tags dates", IxmeRioShortformVerticalTypeView(screen).apply { setHashTags(listOf("dates")) })
        show("horizontal view, brand Stride", IxmeRioShortformHorizontalTypeView(screen).apply { setBrands(listOf("Stride")) })
        // The last list view is taken off the screen before the bridge steps.
        root.removeAllViews()

        step("Shorts: a host page's bridge")
        val page = WebView(host)
        IxmeRioShortform.connectBridgeInterface(host, page)
        // Robolectric's WebView shadow keeps each interface added to the WebView by its name; the
        // cast throws if connectBridgeInterface added none under this name.
        val bridge = shadowOf(page).getJavascriptInterface("IxmeRioBridgeInterface") as IxmeRioShortformBridgeInterface
        bridge.onReceiveIxmerioShortsEvent("""{"name": "ON_CHANGED_USER_AUTH_WEB", "metadata": {"type": "INTERNAL_MESSAGE"}}""", """{"utmSource": "shorts-page"}""")
        bridge.onReceiveIxmerioShortsEvent("""{"name": "ON_CLICK_SHOP_BANNER", "metadata": {"type": "USER_IMPLEMENTS_CALLBACK"}}""", """{"banner": "spring"}""")
        settle()
        // Read after the page's ON_CHANGED_USER_AUTH_WEB event, whose parameter names a utmSource,
        // to show whether the page's value replaced the one set earlier.
        println("  utm source after the page's ON_CHANGED_USER_AUTH_WEB: ${IxmeRioCommon.utmSource()}")

        step("Shorts: a mistake (no collection)")
        IxmeRioShortform.get(host, IxmeRioShortformCollectionData(shortsCollectionId = "col-none"), object : IxmeRioShortformCollectionListener {
            override fun onData(data: IxmeRioShortformCollectionResponse) = println("  collection col-none: ${data.shortsList?.size ?: 0} shorts")
            override fun onError(e: Exception) = println("  error: $e")
        })
        settle()
    }
}
