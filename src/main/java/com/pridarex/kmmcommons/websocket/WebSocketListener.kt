package com.pridarex.kmmcommons.websocket

/**
 * WebSocket listener base class for receiving WebSocket events
 */
abstract class WebSocketListener {
    /**
     * Called when the WebSocket is ready to connect
     */
    open fun onConnecting() {}

    /**
     * Called when the WebSocket connection is opened
     */
    open fun onOpen() {}

    /**
     * Called when a text message is received
     *
     * @param message The text message received
     */
    open fun onMessage(message: String) {}

    /**
     * Called when the WebSocket connection is closing
     *
     * @param code The status code
     * @param reason The reason for closing
     */
    open fun onClosing(code: Int, reason: String) {}

    /**
     * Called when the WebSocket connection is closed
     *
     * @param code The status code
     * @param reason The reason for closing
     */
    open fun onClose(code: Int, reason: String) {}

    /**
     * Called when an error occurs
     *
     * @param error The error that occurred
     */
    open fun onError(error: Throwable) {}
}
