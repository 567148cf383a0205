// Stands in for the app's server: a small HTTP server on this machine, holding its state in memory,
// loaded from a JSON data file (default: stubs/backend/data.json). Each endpoint the app calls is one
// entry of `routes`, computed from that state and the request.
package stub.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer

/** Every endpoint, as "METHOD /path" (a `{name}` segment matches any one segment) to its handler. */
val routes: Map<String, Handler> = listOf(
    appRoutes,
    cartRoutes,
    checkoutRoutes,
    ratingRoutes,
    accountRoutes,
    homeRoutes,
    branchesRoutes,
    deepLinkRoutes,
    geocodeRoutes,
    addressRoutes,
    walletRoutes,
    industriesRoutes,
    searchRoutes,
    signInRoutes,
    paymentRoutes,
    staticContentRoutes,
    ordersRoutes,
).flatten().toMap()

typealias Handler = Call.() -> Reply

val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }

class Reply(val status: Int, val body: String, val headers: Map<String, String> = emptyMap())

/** One request as a handler sees it, with the backend's state. */
class Call(
    val state: State,
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
) {
    /** The user whose bearer token the request carries (theirs in the data, or one the sign-in issued), if any. */
    val user: User? get() {
        val token = headers["authorization"]?.removePrefix("Bearer ")?.trim()
        return state.section<List<User>>("users").firstOrNull { it.token == token } ?: state.signedInUser(token)
    }

    inline fun <reified T> body(): T = json.decodeFromString(body)

    inline fun <reified T> ok(value: T) = Reply(200, json.encodeToString(serializer<T>(), value))

    fun fail(status: Int, detail: String) = Reply(status, buildJsonObject {
        put("status", status)
        put("detail", detail)
    }.toString())

    /** The signed-in user, or a 401 answer. */
    inline fun signedIn(answer: (User) -> Reply): Reply = user?.let(answer) ?: fail(401, "Sign in first")
}

/**
 * A user of the data file; the bearer token the app sends identifies them. The phone number and
 * name are what the sign-in server knows of a user without a profile; the Fendevik token signs
 * them in on the Fendevik tenant.
 */
@kotlinx.serialization.Serializable
data class User(val id: Long, val token: String, val phone: String? = null, val fullName: String? = null, val fendevikToken: String? = null)

/**
 * The backend's state: the data file's top-level sections, each decoded on first use into the type
 * its handlers ask for, then kept (and changed) in memory. A missing section decodes from {} or [].
 */
class State(private val root: JsonObject) {
    private val sections = HashMap<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> section(name: String, serializer: KSerializer<T>): T = synchronized(sections) {
        sections.getOrPut(name) {
            val empty = if (serializer.descriptor.kind == StructureKind.LIST) JsonArray(emptyList()) else JsonObject(emptyMap())
            json.decodeFromJsonElement(serializer, root[name] ?: empty)
        } as T
    }

    inline fun <reified T> section(name: String): T = section(name, serializer<T>())
}

class StubBackend(dataJson: String, port: Int = defaultPort) : AutoCloseable {
    val state = State(json.parseToJsonElement(dataJson) as JsonObject)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val segments = path.trim('/').split('/')
        val (handler, params) = routes.entries.firstNotNullOfOrNull { (key, handler) ->
            val (method, pattern) = key.split(' ', limit = 2)
            if (method == exchange.requestMethod) match(pattern, segments)?.let { handler to it } else null
        } ?: (null to emptyMap())
        val call = Call(
            state, exchange.requestMethod, path, params,
            exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (key, value) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            },
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
            exchange.requestBody.readBytes().decodeToString(),
        )
        val reply = handler?.invoke(call) ?: call.fail(404, "No endpoint ${exchange.requestMethod} $path")
        if (System.getProperty("stub.backend.log") != null) println("backend: ${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        val bytes = reply.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        // A reply's own Content-Type takes the default's place.
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.set(name, value) }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The path parameters if [segments] fit [pattern], else null. */
    private fun match(pattern: String, segments: List<String>): Map<String, String>? {
        val parts = pattern.trim('/').split('/')
        if (parts.size != segments.size) return null
        val params = HashMap<String, String>()
        for ((part, segment) in parts.zip(segments)) when {
            part.startsWith('{') -> params[part.trim('{', '}')] = segment
            part != segment -> return null
        }
        return params
    }

    override fun close() = server.stop(0)

    companion object {
        /** The port of the app's server setting (BuildConfig.BASE_URL). */
        val defaultPort: Int get() = URI(com.zenrara.pikapp.BuildConfig.BASE_URL).port

        /** stubs/backend/data.json, looked for from the working directory upwards. */
        val defaultDataFile: File get() = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/backend/data.json") }.first { it.exists() }

        fun fromFile(file: File = defaultDataFile, port: Int = defaultPort) = StubBackend(file.readText(), port)
    }
}
