/*
 * Translates OkHttp's websocket callbacks into the SDK's own WebSocketListener. connect builds the
 * handshake request from WSRequest, and close and send act on the socket from the latest connect,
 * doing nothing before the first one.
 */
package com.pridarex.kmmcommons.websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The platform websocket client, over OkHttp. It holds one connection at a time and hands its
 * events to the given WebSocketListener.
 */
class WebSocketClient {

    private val okHttpClient = OkHttpClient()
    /**
     * Null until connect; replaced on each connect, and no callback clears it after a close or
     * failure.
     */
    private var webSocket: okhttp3.WebSocket? = null

    fun connect(request: WSRequest, listener: WebSocketListener) {
        // Fires before the request is built, so the listener hears connecting even when
        // Request.Builder rejects the URL and connect throws.
        listener.onConnecting()
        val httpRequest = Request.Builder()
            .url(request.url)
            .apply { request.headers.forEach { (key, value) -> addHeader(key, value) } }
            .build()
        webSocket = okHttpClient.newWebSocket(httpRequest, object : okhttp3.WebSocketListener() {
            // These overrides run on OkHttp's own threads, not the caller's.
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) = listener.onOpen()

            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = listener.onMessage(text)

            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) =
                listener.onClosing(code, reason)

            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) =
                listener.onClose(code, reason)

            // A failed handshake or dropped connection ends here; OkHttp then sends no onClosed,
            // so onClose is not called.
            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) =
                listener.onError(t)
        })
    }

    /**
     * Closes with the normal closure code 1000.
     */
    fun close() {
        webSocket?.close(1000, null)
    }

    fun send(message: String) {
        webSocket?.send(message)
    }
}
