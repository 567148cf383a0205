/*
 * Runs the IxmeRio SDK under Robolectric against IxmeRioServer. setUp initializes the SDK, points
 * its config and landing endpoints at the server, clears the host config and installs a handler
 * that records each callback in received. Each test then plays a campaign, calls the page bridge,
 * sends a conversion or uses an SDK view. It polls with waitFor until the server's events or
 * requests, the view model or received show the outcome.
 */
package cloud.ixmerio.sdk

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonUser
import cloud.ixmerio.sdk.common.IxmeRioInitializer
import cloud.ixmerio.sdk.network.IxmeRioConversionData
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.IxmeRioNetworkDownloaderServiceImpl
import cloud.ixmerio.sdk.network.IxmeRioNetworkModule
import cloud.ixmerio.sdk.ui.IxmeRioWebViewPosterImageView
import cloud.ixmerio.sdk.utils.IxmeRioSoundData
import cloud.ixmerio.sdk.utils.SoundDownloader
import com.google.gson.Gson
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stub.ixmerio.IxmeRioServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IxmeRioTest {
    private val server = IxmeRioServer(
        """{"accessKeys": ["ak-1"], "campaigns": [{"accessKey": "ak-1", "campaignKey": "ck-1", "campaignId": 7,
            "title": "Tea live", "campaignStatus": "ONAIR", "activityType": "LIVE", "videoAspectRatio": "9:16"}]}"""
    )
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Each handler callback appends one "kind value" line here. JUnit makes a new instance for
     * every test, so the list starts empty each time.
     */
    private val received = mutableListOf<String>()

    @Before
    fun setUp() {
        AppInitializer.getInstance(app).initializeComponent(IxmeRioInitializer::class.java)
        IxmeRioNetworkModule.configEndpoint = server.configEndpoint
        // hostConfig sits on a shared object, so it is reset here to keep a value set during one
        // test from reaching the next.
        IxmeRioNetwork.hostConfig = null
        IxmeRio.setEndpoint(server.landingUrl)
        IxmeRio.setHandler(object : IxmeRioHandler() {
            override fun handleNavigation(context: Context, url: String) { received += "navigation $url" }
            override fun handleDownloadCoupon(context: Context, couponId: String, callback: IxmeRioHandlerCallback) { received += "coupon $couponId" }
            override fun onError(context: Context, error: IxmeRioCommonError) { received += "error ${error.code}" }
        })
    }

    @After
    fun stop() = server.close()

    /**
     * Each round idles the main looper for 20 ms, letting posted UI work run, then sleeps 20 ms so
     * background threads can progress. After 10 000 ms it returns without failing, leaving the
     * next assertion to report the timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun configuredPlayOpensThePlayerWithTheLandingUrlAndTheLiveStream() {
        IxmeRio.setAccessKey("ak-1")
        IxmeRio.setUser(IxmeRioCommonUser("u-9", userName = "Mina", custom = mapOf("tier" to "gold")))
        IxmeRio.setUtmSource("pik-app")
        IxmeRio.addParameter("shelf", "teas")

        // Robolectric records the intent that play starts instead of launching it, and
        // nextStartedActivity below takes it from that record.
        IxmeRio.play(app, IxmeRioPlayerData("ck-1"))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(IxmeRioPlayerActivity::class.java.name, intent.component?.className)
        val landing = Uri.parse(intent.getStringExtra("extra_web_url"))
        assertTrue(landing.toString().startsWith(server.landingUrl))
        // Each query key maps to one setter above. ak and ck come from the access key and
        // campaign, userId and userName from the user, tier from the user's custom map, and
        // utm_source and shelf from the last two calls.
        assertEquals(listOf("ak-1", "ck-1", "u-9", "Mina", "gold", "pik-app", "teas"),
            listOf("ak", "ck", "userId", "userName", "tier", "utm_source", "shelf").map { landing.getQueryParameter(it) })
        // The user's token is a JWT of its fields, signed with the access key.
        val token = IxmeRioCommon.authToken()!!
        // The payload is the second dot-separated part of the JWT, encoded in URL-safe Base64.
        // Decoding it to JSON exposes the userId claim.
        val claims = JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE)))
        assertEquals("u-9", claims.getString("userId"))

        val player = Robolectric.buildActivity(IxmeRioPlayerActivity::class.java, intent).setup().get()
        waitFor { player.viewModel.liveStreamUrl != null }
        assertEquals("${server.baseUrl}/live/ck-1/index.m3u8", player.viewModel.liveStreamUrl)
        // The trace must name the player-show detail and campaign id 7 from the config. It must
        // also carry the same token as a Bearer authorization header.
        waitFor { server.events.any { it.kind == "player/event-trace" } }
        val trace = server.events.first { it.kind == "player/event-trace" }
        assertTrue(trace.body.contains("DETAIL_ON_SDK_PLAYER_SHOW") && trace.body.contains("\"campaignId\":7"))
        assertEquals("Bearer $token", trace.headers["authorization"])
    }

    @Test
    fun aPageBridgeCallReachesTheHandler() {
        IxmeRio.setAccessKey("ak-1")
        IxmeRio.play(app, IxmeRioPlayerData("ck-1"))
        val player = Robolectric.buildActivity(IxmeRioPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Calling the bridge's methods directly stands in for the page's calls, with no page
        // loaded.
        val bridge = IxmeRioAppInterface(player.webView, player.viewModel)

        // A custom action that is not JSON is dropped; the calls after it still arrive.
        bridge.CUSTOM_ACTION("{")
        bridge.NAVIGATION("https://app.example/stores/4")
        bridge.DOWNLOAD_COUPON("cp-3")
        // received is compared as a set, so the test does not fix the order in which the two
        // callbacks arrive.
        waitFor { received.size >= 2 }

        assertEquals(setOf("navigation https://app.example/stores/4", "coupon cp-3"), received.toSet())
    }

    @Test
    fun aConversionReachesTheConversionHost() {
        IxmeRio.setAccessKey("ak-1")
        IxmeRioEvent.sendConversionEvent(
            IxmeRioConversionData("PURCHASE", "order-5", listOf(IxmeRioConversionData.Product("p-1", purchaseQuantity = 2)))
        )
        waitFor { server.events.isNotEmpty() }

        // single() also fails if any other event reached the server before this point.
        val event = server.events.single()
        assertEquals("conversion", event.kind)
        val body = JSONObject(event.body)
        assertEquals(listOf("PURCHASE", "order-5", "p-1"),
            listOf(body.getString("type"), body.getString("orderId"), body.getJSONArray("products").getJSONObject(0).getString("productId")))
    }

    @Test
    fun anUnknownAccessKeyGetsNoLiveStream() {
        IxmeRio.setAccessKey("ak-unknown")
        IxmeRio.play(app, IxmeRioPlayerData("ck-1"))
        val player = Robolectric.buildActivity(IxmeRioPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Once the live.json request has been seen, the pause and the looper drain give its
        // response time to be handled before the check that no stream URL was set.
        waitFor { server.requests.any { it.first.contains("live.json") } }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()

        assertNull(player.viewModel.liveStreamUrl)
    }

    @Test
    fun thePosterInPictureInPictureShowsItsSnapshot() {
        val poster = IxmeRioWebViewPosterImageView(app)

        poster.showPipMode()
        assertEquals(View.VISIBLE, poster.findViewById<ImageView>(R.id.imageCaptured)!!.visibility)
    }

    @Test
    fun aSoundWithoutAnAliasLeavesTheOthersToLoad() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        File(IxmeRioCommon.fileDirectory(activity), "tap").createNewFile()
        val loaded = mutableListOf<String>()

        // Gson fills only url for the first sound, leaving its alias unset. The second sound, tap,
        // matches the file created above.
        SoundDownloader(activity, IxmeRioNetworkDownloaderServiceImpl()).download(
            listOf(Gson().fromJson("{\"url\": \"u\"}", IxmeRioSoundData::class.java), IxmeRioSoundData("tap", "u"))
        ) { alias, _ -> loaded += alias }
        waitFor { loaded.isNotEmpty() }

        // Only tap is reported: the sound without an alias adds nothing, yet it does not stop the
        // one after it.
        assertEquals(listOf("tap"), loaded)
    }
}
