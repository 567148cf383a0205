@file:JvmName("ActualKt")

package com.pridarex.kmmcommons.logging

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

actual fun initLogger(){

    Napier.base(DebugAntilog())
}

/**
 * The tag is the receiver's runtime JVM class name, package included.
 */
actual fun Any.tag(): String {
    return this::class.java.name
}
