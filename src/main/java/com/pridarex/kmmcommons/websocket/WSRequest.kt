package com.pridarex.kmmcommons.websocket

/**
 * What WebSocketClient opens: the ws/wss url and the headers sent with the handshake.
 */
data class WSRequest(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
)
