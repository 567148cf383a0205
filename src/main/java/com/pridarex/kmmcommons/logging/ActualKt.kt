/*
 * Installs Napier's debug antilog and derives log tags.
 */
@file:JvmName("ActualKt")

package com.pridarex.kmmcommons.logging

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

fun initLogger(){

    Napier.base(DebugAntilog())
}

fun Any.tag(): String {
    // Fully qualified name of the receiver's runtime class.
    return this::class.java.name
}
