/*
 * Three logger levels; HttpConfig defaults its loggerLevel to DEBUG.
 */
package com.pridarex.kmmcommons.network

enum class LoggerLevel {
    DEBUG,
    VERBOSE,
    ERROR
}
