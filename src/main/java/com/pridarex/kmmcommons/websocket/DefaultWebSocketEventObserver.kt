/*
 * Turns each listener callback into the matching WebSocketEvent and pushes it into a shared flow
 * for collectors to observe. Because the callbacks use tryEmit, they never suspend the caller's
 * thread.
 */
package com.pridarex.kmmcommons.websocket

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Default implementation of WebSocketListener that emits WebSocket events to a flow
 */
class DefaultWebSocketEventObserver : WebSocketListener() {

    /**
     * With replay 0, only collectors that are already subscribed see an event, and an event
     * emitted with no subscribers is dropped. The 100 extra slots absorb bursts from slow
     * collectors; once they are full, tryEmit returns false and that event is lost.
     */
    private val _eventsFlow = MutableSharedFlow<WebSocketEvent>(
        replay = 0,
        extraBufferCapacity = 100,
    )

    val eventsFlow = _eventsFlow

    override fun onConnecting() {
        _eventsFlow.tryEmit(WebSocketEvent.Connecting)
    }

    override fun onOpen() {
        _eventsFlow.tryEmit(WebSocketEvent.Connected)
    }

    override fun onMessage(message: String) {
        _eventsFlow.tryEmit(WebSocketEvent.Message(message))
    }

    override fun onClosing(code: Int, reason: String) {
        _eventsFlow.tryEmit(WebSocketEvent.Closing(code, reason))
    }

    override fun onClose(code: Int, reason: String) {
        _eventsFlow.tryEmit(WebSocketEvent.Closed(code, reason))
    }

    override fun onError(error: Throwable) {
        _eventsFlow.tryEmit(WebSocketEvent.Error(error))
    }
}
