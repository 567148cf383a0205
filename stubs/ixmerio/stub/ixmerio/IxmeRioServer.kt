// Stands in for the video SDK's servers (cloud.ixmerio.sdk), which can't be had: its config service,
// live metadata, event-trace and conversion hosts, landing page and live stream, the short-form API
// (collections, related shorts, shorts by id) with its detail page and videos, as one small HTTP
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
data class IxmeRioData(val accessKeys: List<String> = emptyList(), val campaigns: List<Campaign> = emptyList(), val shorts: List<Short> = emptyList())

/** A short of the short-form API: its texts, brand, tags, skus, the collections it is in, and (YouTube) its video id. */
@Serializable
data class Short(
    val shortsId: String,
    val accessKey: String,
    val title: String,
    val description: String = "",
    val brand: String? = null,
    val tags: List<String> = emptyList(),
    val skus: List<String> = emptyList(),
    val collections: List<String> = emptyList(),
    val youtubeId: String? = null,
    val durationMs: Long = 15000,
)

/** The body of POST shortform/collection and shortform/related (the fields the SDK sends). */
@Serializable
data class ShortsQuery(
    val shortsId: String? = null,
    val shortsCollectionId: String? = null,
    val hashTags: List<String>? = null,
    val tags: List<String>? = null,
    val tagSearchOperator: String? = null,
    val brands: List<String>? = null,
    val skus: List<String>? = null,
    val shuffle: Boolean? = null,
    val reference: String? = null,
    val count: Int? = null,
)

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
            path.size == 3 && path[0] == "config" && path[2] == "shortform.json" ->
                known(path[1]) { shortsConfig() }
            path.size >= 5 && path[0] == "shortform-api" && path[1] == "sdk" -> known(path[3]) {
                shortsApi(exchange.requestMethod, path[3], path.drop(4).joinToString("/"), exchange.requestURI.rawQuery.orEmpty(), body)
            }
            path == listOf("shorts", "detail") -> Triple(200, "text/html", shortPage(exchange.requestURI.rawQuery.orEmpty()))
            path.size == 3 && path[0] == "shorts" && path[1] == "video" && path[2].endsWith(".m3u8") ->
                data.shorts.firstOrNull { it.shortsId == path[2].removeSuffix(".m3u8") }?.let { Triple(200, "application/vnd.apple.mpegurl", playlist()) }
                    ?: notFound("No video ${path[2]}")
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

    /** The short-form configuration: the API on this server and the SDK's settings. */
    private fun shortsConfig(): String = buildJsonObject {
        put("shortformApiEndpoint", "$baseUrl/shortform-api")
        putJsonObject("sdk") {
            put("detailUrl", "$baseUrl/shorts/detail")
            put("youtubeUrl", "$baseUrl/shorts/youtube")
            put("detailApiInitializeCount", 3)
            put("detailApiPaginationCount", 3)
            put("listApiInitializeCount", 4)
            put("listApiPaginationCount", 4)
            put("previewMaxSize", 160)
        }
    }.toString()

    /**
     * The short-form API: `shortform/collection` (the shorts of a collection, or with any or all of
     * the tags, of the brands or skus, from `shortsId` on), `shortform/related` (the other shorts
     * sharing a tag, brand or sku with the short or product asked about), `shortform/ids` (those
     * ids, in that order) and `video/edit/filters`; pages of `count` from the offset `reference`.
     */
    private fun shortsApi(method: String, accessKey: String, call: String, query: String, body: String): String? {
        val mine = data.shorts.filter { it.accessKey == accessKey }
        val params = query.split('&').filter { '=' in it }.associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        return when ("$method $call") {
            "POST shortform/collection" -> {
                val q = if (body.isBlank()) ShortsQuery() else json.decodeFromString<ShortsQuery>(body)
                val tags = q.hashTags ?: q.tags
                var found = mine.filter { s ->
                    (q.shortsCollectionId == null || q.shortsCollectionId in s.collections) &&
                        (tags.isNullOrEmpty() || if (q.tagSearchOperator == "AND") s.tags.containsAll(tags) else s.tags.any { it in tags }) &&
                        (q.brands.isNullOrEmpty() || s.brand in q.brands) &&
                        (q.skus.isNullOrEmpty() || s.skus.any { it in q.skus })
                }
                q.shortsId?.let { id -> found = found.dropWhile { it.shortsId != id }.ifEmpty { found } }
                if (q.shuffle == true) found = found.shuffled(java.util.Random(found.size.toLong()))
                page(q.shortsCollectionId ?: "all", found, q)
            }
            "POST shortform/related" -> {
                val q = if (body.isBlank()) ShortsQuery() else json.decodeFromString<ShortsQuery>(body)
                val of = mine.firstOrNull { it.shortsId == q.shortsId }
                val tags = (q.hashTags ?: q.tags).orEmpty() + of?.tags.orEmpty()
                val skus = q.skus.orEmpty() + of?.skus.orEmpty()
                val brands = q.brands.orEmpty() + listOfNotNull(of?.brand)
                page("related", mine.filter { s -> s != of && (s.tags.any { it in tags } || s.skus.any { it in skus } || s.brand in brands) }, q)
            }
            "GET shortform/ids" -> {
                val ids = params["ids"].orEmpty().split(',').filter { it.isNotEmpty() }
                page("ids", ids.mapNotNull { id -> mine.firstOrNull { it.shortsId == id } }, ShortsQuery(count = ids.size))
            }
            "GET video/edit/filters" -> buildJsonObject { put("filters", kotlinx.serialization.json.JsonArray(emptyList())) }.toString()
            else -> null
        }
    }

    private fun page(name: String, all: List<Short>, q: ShortsQuery): String {
        val from = q.reference?.toIntOrNull() ?: 0
        val count = q.count ?: 10
        val shown = all.drop(from).take(count)
        return buildJsonObject {
            put("srn", "srn:collection:$name")
            put("hasMore", from + count < all.size)
            put("reference", (from + count).toString())
            put("shortsList", kotlinx.serialization.json.JsonArray(shown.map { shortJson(it) }))
        }.toString()
    }

    private fun shortJson(s: Short) = buildJsonObject {
        val type = if (s.youtubeId != null) "YOUTUBE" else "NORMAL"
        put("shortsId", s.shortsId)
        put("srn", "srn:shorts:${s.shortsId}")
        put("playerType", type)
        put("cards", kotlinx.serialization.json.JsonArray(listOf(buildJsonObject {
            put("playerType", type)
            put("cardType", "VIDEO")
            put("duration", s.durationMs)
            put("videoUrl", "$baseUrl/shorts/video/${s.shortsId}.m3u8")
            put("originVideoUrl", "$baseUrl/shorts/video/${s.shortsId}.m3u8")
            put("previewVideoUrl", "$baseUrl/shorts/video/${s.shortsId}.m3u8")
            put("screenshotUrl", "$baseUrl/shorts/poster/${s.shortsId}.jpg")
            put("width", 720)
            put("height", 1280)
            put("convertStatus", "COMPLETE")
            s.youtubeId?.let { put("externalVideoId", it); put("externalVideoUrl", "https://youtube.example/watch?v=$it") }
        })))
        putJsonObject("shortsDetail") { put("title", s.title); put("description", s.description) }
        s.brand?.let { b -> putJsonObject("brand") { put("id", 1); put("name", b) } }
    }

    /** A short's detail page (the feed's overlay): names the short of its `srn` (its script can't run here). */
    private fun shortPage(query: String): String {
        val srn = java.net.URLDecoder.decode(query.split('&').firstOrNull { it.startsWith("srn=") }?.removePrefix("srn=").orEmpty(), "UTF-8")
        val title = data.shorts.firstOrNull { "srn:shorts:${it.shortsId}" == srn }?.title ?: "No short"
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

