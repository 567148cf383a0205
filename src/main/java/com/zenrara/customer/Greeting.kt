/*
 * Exposes one fixed name string, "Android", through a singleton object.
 */
package com.zenrara.customer

object Greeting {
    val name = "Android"
}
