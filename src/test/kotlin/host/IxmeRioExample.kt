// The video SDK's example (the host app's part, README "Video SDK example"): starts the stand-in of the
// SDK's servers, sets the SDK up against it, sets a user and a handler, plays a campaign, makes the
// calls a landing page makes, controls the player, reports a conversion and shows the preview popup,
// printing what each shows and what the handler receives. Runs under Robolectric like host.Start.
package host

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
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
import cloud.ixmerio.sdk.network.IxmeRioConversionData
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioNetworkModule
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
        val options = args.filter { it.startsWith("--") }.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
        val server = IxmeRioServer.fromFile(options["data"]?.let(::File) ?: IxmeRioServer.defaultDataFile, System.getProperty("ixmerio.port", "0").toInt())
        if ("log" in options) System.setProperty("stub.ixmerio.log", "on")
        System.setProperty("example.accessKey", options["access-key"] ?: server.data.accessKeys.first())
        System.setProperty("example.campaign", options["campaign"] ?: server.data.campaigns.first().campaignKey)
        System.setProperty("example.server", server.baseUrl)
        val result = JUnitCore().run(IxmeRioExampleRun::class.java)
        println("\nThe stand-in received:")
        server.events.forEach { println("  POST ${it.kind} (access key ${it.accessKey}): ${it.body}") }
        server.close()
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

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
        IxmeRio.play(app, IxmeRioPlayerData(System.getProperty("example.campaign")!!))
        val intent: Intent? = shadowOf(app).nextStartedActivity
        if (intent == null) {
            println("  (no player opened)")
            return
        }
        println("  opens ${intent.component?.shortClassName} with ${intent.getStringExtra("extra_web_url")}")
        val player = Robolectric.buildActivity(IxmeRioPlayerActivity::class.java, intent).setup().get()
        settle(2.0)
        println("  live stream handed to the player: ${player.viewModel.liveStreamUrl ?: "(none)"}")
        println("  status: ${IxmeRio.getStatus()}, running: ${IxmeRio.isRunningPlayer(player)}")

        step("The landing page's calls")
        val page = IxmeRioAppInterface(player.webView, player.viewModel)
        page.NAVIGATION("https://app.example/stores/12")
        page.CUSTOM_ACTION("""{"id": "add-to-cart", "type": "PRODUCT", "payload": {"productId": "p-77"}}""")
        page.DOWNLOAD_COUPON("coupon-5")
        page.onReceiveIxmerioEvent("ON_CLICK_SHARE_BUTTON", """{"campaignKey": "x", "shareUrl": "https://live.example/share/1"}""")
        page.SET_VIDEO_MUTE(true)
        settle()
        println("  muted: ${player.isMuted()}")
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
        IxmeRio.close()
        settle()
        println("  after close: finishing=${player.isFinishing}")

        step("Conversion")
        IxmeRioEvent.sendConversionEvent(IxmeRioConversionData("PURCHASE", "order-9", listOf(IxmeRioConversionData.Product("p-77", purchaseQuantity = 1))))
        settle()

        step("Preview popup")
        val host: Activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        IxmeRio.showPreviewPopup(host, IxmeRioPreviewData(host, System.getProperty("example.campaign")!!).apply { useCloseButton = true })
        settle(2.0)
        println("  showing: ${IxmeRio.isShowingPreviewPopup()}")
        IxmeRio.hidePreviewPopup()
        println("  after close: showing ${IxmeRio.isShowingPreviewPopup()}")
    }
}
