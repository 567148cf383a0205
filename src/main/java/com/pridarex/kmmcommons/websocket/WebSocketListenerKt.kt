/*
 * Declares a private file-level constant of 100 in the JVM class WebSocketListenerKt.
 */
@file:JvmName("WebSocketListenerKt")

package com.pridarex.kmmcommons.websocket

private const val EVENTS_BUFFER_SIZE = 100
