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
