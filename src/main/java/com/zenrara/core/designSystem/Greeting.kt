/*
 * Singleton whose getName always returns the fixed string "Android".
 */
package com.zenrara.core.designSystem

object Greeting {
    fun getName() = "Android"
}
