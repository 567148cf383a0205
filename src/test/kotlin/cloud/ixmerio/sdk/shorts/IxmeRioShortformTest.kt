/*
 * Exercises the shortform SDK under Robolectric against a local IxmeRioServer seeded with three
 * shorts: s1 and s2 in collection c1, and s3 in c2. Before every test, setUp initializes the SDK
 * component, points the network module at the server's config endpoint, clears the host and shorts
 * configs and sets access key ak-1, so each test fetches its config afresh. Asynchronous results
 * are awaited with waitFor, which pumps the main looper. A feed started by play is rebuilt from
 * the next intent the application recorded. find locates views anywhere in the resulting window.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import cloud.ixmerio.sdk.IxmeRio
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioInitializer
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.IxmeRioNetworkModule
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stub.ixmerio.IxmeRioServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IxmeRioShortformTest {
    /**
     * In the seed, s1 and s2 share tag food and collection c1, and s2 and s3 share brand Q. Only
     * s3 has tag fashion, so brand Q together with tag fashion picks s3 alone.
     */
    private val server = IxmeRioServer(
        """{"accessKeys": ["ak-1"], "shorts": [
            {"shortsId": "s1", "accessKey": "ak-1", "title": "Dates", "tags": ["food"], "collections": ["c1"]},
            {"shortsId": "s2", "accessKey": "ak-1", "title": "Coffee", "tags": ["food"], "brand": "Q", "collections": ["c1"]},
            {"shortsId": "s3", "accessKey": "ak-1", "title": "Shoes", "tags": ["fashion"], "brand": "Q", "collections": ["c2"]}]}"""
    )
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // The initializer runs first, so the endpoint, configs and access key set after it are the
        // values the tests run with.
        AppInitializer.getInstance(app).initializeComponent(IxmeRioInitializer::class.java)
        IxmeRioNetworkModule.configEndpoint = server.configEndpoint
        // These are fields on shared objects that outlive one test instance, so clearing them
        // keeps a config fetched by an earlier test from being reused.
        IxmeRioNetwork.hostConfig = null
        IxmeRioNetwork.shortsConfig = null
        IxmeRio.setAccessKey("ak-1")
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun stop() = server.close()

    /**
     * Polls done for at most 10 s. Each round runs 20 ms of main-looper work and then sleeps 20
     * ms, so results posted from background threads can arrive. On timeout it returns quietly and
     * leaves the failure to the assertion that follows.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * A depth-first walk: the root itself if it is an instance of type, followed by the matches in
     * each child in child order. A view that is not a ViewGroup yields only itself or nothing.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        listOfNotNull(root.takeIf(type::isInstance)?.let(type::cast)) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList())

    private inline fun <reified T : View> find(root: View): List<T> = find(root, T::class.java)

    @Test
    fun aCollectionIsFetchedAsData() {
        var got: IxmeRioShortformCollectionResponse? = null
        IxmeRioShortform.get(host, IxmeRioShortformCollectionData(shortsCollectionId = "c1"), object : IxmeRioShortformCollectionListener {
            override fun onData(data: IxmeRioShortformCollectionResponse) { got = data }
            // Rethrowing makes a failed fetch surface as an exception. Otherwise got would stay
            // null until the timeout and the test would only fail at got!!.
            override fun onError(e: Exception) = throw e
        })
        waitFor { got != null }

        // The ids are sorted before comparing, so the order in which the collection returns its
        // shorts does not matter.
        assertEquals(listOf("s1", "s2"), got!!.shortsList!!.mapNotNull { it.shortsId }.sorted())
    }

    @Test
    fun theFeedOfACollectionLoadsItsShorts() {
        IxmeRioShortform.play(host, IxmeRioShortformCollectionData(shortsCollectionId = "c1"))
        // play starts the feed through the application, so its intent is taken from the
        // application's shadow and not the host's.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(IxmeRioShortformDetailTypeNormalActivity::class.java.name, intent.component?.className)
        val feed = Robolectric.buildActivity(IxmeRioShortformDetailTypeNormalActivity::class.java, intent).setup().get()
        // single() also asserts that the feed's window holds exactly one detail view.
        val view = find<IxmeRioShortformDetailTypeView>(feed.window.decorView).single()
        waitFor { view.getShortsList().isNotEmpty() }

        // The titles come in seed order, s1 then s2.
        assertEquals(listOf("Dates", "Coffee"), view.getShortsList().map { it.shortsDetail?.title })
    }

    @Test
    fun theFeedOfIdsKeepsTheirOrderAndPayloads() {
        // The ids are given as s3 with payload p3, then s1 with no payload. The more-listener
        // answers with an empty list.
        IxmeRioShortform.play(host, IxmeRioShortformIdsData(listOf(IxmeRioShortformIdData("s3", "p3"), IxmeRioShortformIdData("s1")), currentId = "s3"),
            object : IxmeRioShortformMoreSuspendListener {
                override suspend fun onMore() = IxmeRioShortformIdsMoreData(emptyList(), false)
            })
        val feed = Robolectric.buildActivity(IxmeRioShortformDetailTypeForIdsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val view = find<IxmeRioShortformDetailTypeView>(feed.window.decorView).single()
        waitFor { view.getShortsList().size == 2 }

        // The feed keeps the order of the given ids rather than the seed's order. An id given
        // without a payload carries null.
        assertEquals(listOf("s3" to "p3", "s1" to null), view.getShortsList().map { it.shortsId to it.payload })
    }

    @Test
    fun aListViewLoadsWhatItsFiltersSelect() {
        // With both filters set, one short is expected: s3, the only short with brand Q and tag
        // fashion.
        val view = IxmeRioShortformCardTypeView(host).apply { setBrands(listOf("Q")); setHashTags(listOf("fashion")) }
        // The view is attached as the activity's content before submit is called.
        host.setContentView(view)
        view.submit()
        waitFor { view.count > 0 }

        assertEquals(1, view.count)
    }

    @Test
    fun thePreviewOfRelatedShortsShowsAndHides() {
        IxmeRioShortform.showPreview(host, IxmeRioShortformPreviewData(_shortsId = "s1"))
        waitFor { IxmeRioShortform.isShowingPreview() }
        assertTrue(IxmeRioShortform.isShowingPreview())

        // Reporting a visit to a different URL, with false as the last argument, is what hides the
        // shown preview here.
        IxmeRioShortform.updateVisitedHistory(null, "https://app.example/next", false)
        waitFor { !IxmeRioShortform.isShowingPreview() }
        assertEquals(false, IxmeRioShortform.isShowingPreview())
    }

    @Test
    fun aHostPagesEventsReachTheHandlerAndItsUserValuesTheSdk() {
        val events = mutableListOf<String>()
        // The handler records the command of each event that reaches it.
        IxmeRioShortform.setHandler(object : IxmeRioShortformHandler() {
            override fun onEvent(context: Context, messenger: IxmeRioShortformMessageListener?, command: String, payload: Map<String, Any>) { events += command }
        })
        val page = WebView(host)
        IxmeRioShortform.connectBridgeInterface(host, page)
        // connectBridgeInterface registers an interface named IxmeRioBridgeInterface on the page.
        // The shadow hands it back, so the test can call it as page script would.
        val bridge = shadowOf(page).getJavascriptInterface("IxmeRioBridgeInterface") as IxmeRioShortformBridgeInterface

        // An INTERNAL_MESSAGE event is consumed by the SDK, which stores its utmSource "page". A
        // USER_IMPLEMENTS_CALLBACK event goes on to the handler, so the handler sees only
        // ON_CLICK_BANNER.
        bridge.onReceiveIxmerioShortsEvent("""{"name": "ON_CHANGED_USER_AUTH_WEB", "metadata": {"type": "INTERNAL_MESSAGE"}}""", """{"utmSource": "page"}""")
        bridge.onReceiveIxmerioShortsEvent("""{"name": "ON_CLICK_BANNER", "metadata": {"type": "USER_IMPLEMENTS_CALLBACK"}}""", "{}")
        waitFor { events.isNotEmpty() }

        assertEquals("page", IxmeRioCommon.utmSource())
        assertEquals(listOf("ON_CLICK_BANNER"), events)
    }

    @Test
    fun closeEndsTheFeedAndItsShowIsTraced() {
        // This uses the future-based more-listener, which answers at once with an already
        // completed future.
        IxmeRioShortform.play(host, IxmeRioShortformIdsData(listOf(IxmeRioShortformIdData("s2"))), IxmeRioShortformMoreFutureListener {
            java.util.concurrent.CompletableFuture.completedFuture(IxmeRioShortformIdsMoreData(emptyList(), false))
        })
        val feed: Activity = Robolectric.buildActivity(IxmeRioShortformDetailTypeForIdsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The feed is known to be showing once its trace event reaches the server.
        waitFor { server.events.any { it.kind == "shortform/event-trace" } }

        IxmeRioShortform.close()
        waitFor { feed.isFinishing }

        assertTrue(feed.isFinishing)
        // The first trace event sent names the player show.
        assertTrue(server.events.first { it.kind == "shortform/event-trace" }.body.contains("DETAIL_ON_PLAYER_SHOW"))
    }
}
