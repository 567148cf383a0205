@file:JvmName("ExpectKt")

package com.pridarex.kmmcommons.logging

import io.github.aakira.napier.Napier

/**
 * All four tag messages with the receiver's class name; output goes to antilogs set through
 * Napier.base, as in initLogger.
 */
inline fun Any.debug(message: String) = Napier.d(message, tag = this.tag())

inline fun Any.warn(message: String) = Napier.w(message, tag = this.tag())

inline fun Any.info(message: String) = Napier.i(message, tag = this.tag())

inline fun Any.error(message: String, throwable: Throwable? = null) =
    Napier.e(message, throwable, this.tag())

/**
 * Static forms taking the receiver as the first argument; the JVM names keep them apart from the
 * extensions above.
 */
@JvmName("debugFor")
inline fun debug(receiver: Any, message: String) = receiver.debug(message)

@JvmName("errorFor")
inline fun error(receiver: Any, message: String, throwable: Throwable?) = receiver.error(message, throwable)
