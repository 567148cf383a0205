package com.pridarex.kmmcommons.network

/**
 * One query parameter; the value is sent as its toString() text.
 */
data class CallParam(val key: String, val value: Any)
