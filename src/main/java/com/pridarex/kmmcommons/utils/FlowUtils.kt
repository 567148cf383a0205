/*
 * Wraps any Flow in CommonFlow so callers can use its callback-based watch.
 */
package com.pridarex.kmmcommons.utils

import kotlinx.coroutines.flow.Flow

fun <T> Flow<T>.asCommonFlow(): CommonFlow<T> = CommonFlow(this)
