/*
 * Closed set of connection events. Connecting and Connected carry no data; the other events carry
 * a message, an error, or a close code and reason.
 */
package com.pridarex.kmmcommons.websocket

sealed class WebSocketEvent {
    object Connecting : WebSocketEvent()
    object Connected : WebSocketEvent()
    data class Message(val message: String) : WebSocketEvent()
    data class Error(val error: Throwable) : WebSocketEvent()
    data class Closed(val code: Int, val reason: String) : WebSocketEvent()
    data class Closing(val code: Int, val reason: String) : WebSocketEvent()
}
