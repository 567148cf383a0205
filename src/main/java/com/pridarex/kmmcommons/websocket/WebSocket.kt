package com.pridarex.kmmcommons.websocket

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * WebSocket wrapper that exposes connection events as a flow
 */
class WebSocket(
    private val url: String,
    private val headers: Map<String, String> = emptyMap(),
) {

    /**
     * Each instance owns its own client and listener, so events carries only this connection's
     * traffic.
     */
    private val client: WebSocketClient = WebSocketClient()
    private val listener: DefaultWebSocketEventObserver = DefaultWebSocketEventObserver()

    /**
     * This is the same flow the listener emits into. Collect before connect, because nothing is
     * replayed.
     */
    val events: MutableSharedFlow<WebSocketEvent> = listener.eventsFlow

    /**
     * Connects to the WebSocket server
     */
    fun connect() {
        // A new request is built on every connect from the constructor's url and headers.
        val request = WSRequest(url, headers)
        client.connect(request, listener)
    }

    /**
     * Disconnects from the WebSocket server
     */
    fun disconnect() {
        client.close()
    }

    /**
     * Sends a message through the WebSocket
     *
     * @param message The message to send
     */
    fun send(message: String) {
        client.send(message)
    }
}
