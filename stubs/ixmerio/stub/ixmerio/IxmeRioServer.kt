// Stands in for the video SDK's servers (cloud.ixmerio.sdk), which can't be had: its config service,
// live metadata, event-trace and conversion hosts, landing page and live stream, as one small HTTP
// server on this machine, answering from a JSON data file (default: stubs/ixmerio/data.json) and
// keeping the events it receives in memory. The SDK reaches it through
// IxmeRioNetworkModule.configEndpoint (`{baseUrl}/config`) and IxmeRio.setEndpoint (`{baseUrl}/landing`);
// the host configuration it serves names this server as the event hosts.
package stub.ixmerio

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

@Serializable
data class IxmeRioData(val accessKeys: List<String> = emptyList(), val campaigns: List<Campaign> = emptyList())

@Serializable
data class Campaign(
    val accessKey: String,
    val campaignKey: String,
    val campaignId: Int,
    val title: String,
    val campaignStatus: String,
    val activityType: String,
    val videoAspectRatio: String,
)

/** One event the SDK sent: its path (`conversion`, `player/event-trace`, ...), access key, headers and body. */
data class ReceivedEvent(val kind: String, val accessKey: String, val headers: Map<String, String>, val body: String)

class IxmeRioServer(dataJson: String, port: Int = 0) : AutoCloseable {
    private val json = Json { ignoreUnknownKeys = true }
    val data: IxmeRioData = json.decodeFromString(dataJson)
    val events: MutableList<ReceivedEvent> = Collections.synchronizedList(mutableListOf())
    /** Every request, as "METHOD path?query" (with its headers), in arrival order. */
    val requests: MutableList<Pair<String, Map<String, String>>> = Collections.synchronizedList(mutableListOf())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"
    val configEndpoint: String get() = "$baseUrl/config"
    val landingUrl: String get() = "$baseUrl/landing"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        requests += "${exchange.requestMethod} ${exchange.requestURI}" to headers
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, type, text) = when {
            path.size == 3 && path[0] == "config" && path[2] == "host.json" ->
                known(path[1]) { hostConfig() }
            path.size == 5 && path[0] == "config" && path[2] == "campaigns" && path[4] == "live.json" ->
                known(path[1]) { live(path[1], path[3]) }
            path.size >= 3 && path[0] == "events" && exchange.requestMethod == "POST" -> known(path[1]) {
                events += ReceivedEvent(path.drop(2).joinToString("/"), path[1], headers, body)
                "{}"
            }
            path == listOf("landing") -> Triple(200, "text/html", landingPage(exchange.requestURI.rawQuery.orEmpty()))
            path.size == 3 && path[0] == "live" && path[2].endsWith(".m3u8") -> campaign(path[1])
                ?.let { Triple(200, "application/vnd.apple.mpegurl", playlist()) } ?: notFound("No stream ${path[1]}")
            else -> notFound("No endpoint ${exchange.requestMethod} ${exchange.requestURI.path}")
        }
        if (System.getProperty("stub.ixmerio.log") != null) println("ixmerio server: ${exchange.requestMethod} ${exchange.requestURI} -> $status")
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun known(accessKey: String, answer: () -> String?): Triple<Int, String, String> =
        if (accessKey !in data.accessKeys) notFound("Unknown access key $accessKey")
        else answer()?.let { Triple(200, "application/json", it) } ?: notFound("Not found")

    private fun notFound(message: String) = Triple(404, "application/json", buildJsonObject { put("message", message) }.toString())

    private fun campaign(campaignKey: String) = data.campaigns.firstOrNull { it.campaignKey == campaignKey }

    private fun hostConfig(): String = buildJsonObject {
        putJsonObject("campaign") {
            put("conversionTrackingHost", "$baseUrl/events")
            put("eventTraceHost", "$baseUrl/events")
        }
        putJsonObject("shortform") { put("eventTraceHost", "$baseUrl/events") }
    }.toString()

    private fun live(accessKey: String, campaignKey: String): String? {
        val campaign = campaign(campaignKey)?.takeIf { it.accessKey == accessKey } ?: return null
        val (w, h) = campaign.videoAspectRatio.split(":").map { it.toInt() }
        return buildJsonObject {
            put("campaignId", campaign.campaignId)
            put("campaignStatus", campaign.campaignStatus)
            put("activityType", campaign.activityType)
            put("liveUrl", "$baseUrl/live/$campaignKey/index.m3u8")
            put("previewLiveUrl", "$baseUrl/live/$campaignKey/preview.m3u8")
            put("videoAspectRatio", campaign.videoAspectRatio)
            put("startHorizontalViewOnLandscapeVideo", w > h)
        }.toString()
    }

    /** The landing page: names the campaign of its `ck` parameter (the page's script can't run here). */
    private fun landingPage(query: String): String {
        val ck = query.split('&').firstOrNull { it.startsWith("ck=") }?.removePrefix("ck=")
        val title = ck?.let { campaign(it)?.title } ?: "No campaign"
        return "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>"
    }

    /** A live HLS media playlist whose segments are not served (the stream has no picture here). */
    private fun playlist() = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nseg0.ts\n"

    override fun close() = server.stop(0)

    companion object {
        /** stubs/ixmerio/data.json, looked for from the working directory upwards. */
        val defaultDataFile: File get() = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/ixmerio/data.json") }.first { it.exists() }

        fun fromFile(file: File = defaultDataFile, port: Int = 0) = IxmeRioServer(file.readText(), port)
    }
}

