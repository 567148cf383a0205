/*
 * Supplies a fixed name: getName always returns the string "Android".
 */
package com.zenrara.core.navigation

object Greeting {
    fun getName(): String = "Android"
}
