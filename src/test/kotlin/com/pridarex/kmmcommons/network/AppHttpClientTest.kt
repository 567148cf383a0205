/*
 * Tests AppHttpClient against a JDK HttpServer on a free loopback port. The server records every
 * exchange and every POST body, and answers through the replaceable handler. client builds each
 * test's configuration: the base URL, a session header, and token accessors backed by the
 * accessToken and refreshToken fields. It also sets an OAuth token endpoint on the same server
 * and, when a map is passed, a cache plugin that reads and writes that map. Tests then inspect
 * seen, forms and the token fields to see what the client sent and stored.
 */
package com.pridarex.kmmcommons.network

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppHttpClientTest {

    private lateinit var server: HttpServer
    /**
     * seen holds every exchange in arrival order, and forms holds each POST body decoded as text.
     */
    private val seen = mutableListOf<HttpExchange>()
    private val forms = mutableListOf<String>()
    /**
     * The token accessors read these fields and the store callbacks overwrite them, so a refresh
     * shows up here.
     */
    private var accessToken = "a1"
    private var refreshToken = "r1"

    /** Status and body for each request; every answer is JSON and cacheable for 60 s. */
    private var handler: (HttpExchange) -> Pair<Int, String> = { ex ->
        if (ex.requestURI.path == "/missing") 404 to "not here" else 200 to """["x","y"]"""
    }

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which client reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            seen += ex
            // In these tests, the only POST is the token refresh.
            if (ex.requestMethod == "POST") forms += ex.requestBody.readBytes().decodeToString()
            val (code, body) = handler(ex)
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.responseHeaders.add("Cache-Control", "max-age=60")
            // A 401 answer carries a Bearer challenge.
            if (code == 401) ex.responseHeaders.add("WWW-Authenticate", "Bearer")
            val bytes = body.toByteArray()
            // HttpServer reads -1 as "no body", while 0 would mean a chunked body, so an empty
            // answer such as the 401 sends no content.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * With no map, caching stays off and every get reaches the server.
     */
    private fun client(cache: MutableMap<String, CacheEntry>? = null): AppHttpClient {
        val base = "http://127.0.0.1:${server.address.port}"
        return AppHttpClient(HttpConfig().apply {
            baseUrl = base
            headers = mapOf("X-Session" to "s-1")
            authConfig = AuthConfig().apply {
                // The lambdas read the fields on each call, so a token stored by a refresh is the
                // one sent on the retry.
                readAccessToken = { accessToken }
                readRefreshToken = { refreshToken }
                storeAccessToken = { accessToken = it }
                storeRefreshToken = { refreshToken = it }
                oAuthConfig = OAuthConfig(clientId = "app", tokenEndpointUri = "$base/token")
            }
            if (cache != null) {
                enableCaching = true
                cachePluginConfig = CachePluginConfig().apply {
                    findCacheEntry = { cache[it] }
                    storeCacheEntry = { key, entry -> cache[key] = entry }
                    deleteCacheEntry = { cache.remove(it) }
                }
            }
        })
    }

    @Test
    fun getSendsSessionHeadersAndBearerToken() = runBlocking {
        // CallParam("", "") is how the remotes leave a parameter out: nothing of it is sent.
        val result = client().get<List<String>>("/items", CallParam("page", 1), CallParam("", ""))
        assertEquals(listOf("x", "y"), (result as ResponseResult.Success).data)
        val request = seen.single()
        assertEquals("page=1", request.requestURI.query)
        assertEquals("s-1", request.requestHeaders.getFirst("X-Session"))
        assertEquals("Bearer a1", request.requestHeaders.getFirst("Authorization"))
    }

    @Test
    fun unauthorizedRefreshesTokensOnceAndRepeats() = runBlocking {
        accessToken = "expired"
        // Only /token and requests bearing a2 succeed. The first /items call, made with "expired",
        // gets 401; the client refreshes, then repeats with a2.
        handler = { ex ->
            when {
                ex.requestURI.path == "/token" -> 200 to """{"access_token":"a2","refresh_token":"r2"}"""
                ex.requestHeaders.getFirst("Authorization") == "Bearer a2" -> 200 to """["ok"]"""
                else -> 401 to ""
            }
        }
        val result = client().get<List<String>>("/items")
        assertEquals(listOf("ok"), (result as ResponseResult.Success).data)
        // Exactly one refresh and one retry are made, in that order.
        assertEquals(listOf("/items", "/token", "/items"), seen.map { it.requestURI.path })
        // The form is compared as a set, so the order of its fields does not matter.
        assertEquals(setOf("grant_type=refresh_token", "client_id=app", "refresh_token=r1"), forms.single().split("&").toSet())
        assertEquals("a2" to "r2", accessToken to refreshToken)
    }

    @Test
    fun secondGetIsAnsweredFromCache() = runBlocking {
        val cache = mutableMapOf<String, CacheEntry>()
        val client = client(cache)
        // The first get fills the cache. Because the answer allows 60 s of caching, the second get
        // is served without a request, leaving seen at 1, and the path is the cache key.
        client.get<List<String>>("/items")
        val second = client.get<List<String>>("/items")
        assertEquals(listOf("x", "y"), (second as ResponseResult.Success).data)
        assertEquals(1, seen.size)
        assertEquals(setOf("/items"), cache.keys)
    }

    @Test
    fun non2xxBecomesNetworkException() = runBlocking {
        val result = client().get<List<String>>("/missing")
        val error = (result as ResponseResult.Error).error as NetworkException
        // The error's code is the HTTP status and its message is the response body.
        assertEquals(404 to "not here", error.code to error.message)
    }
}
