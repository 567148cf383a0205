/*
 * Exposes a fixed platform code whose getter always returns 2.
 */
package com.zenrara.payment.data.remote

@Suppress("MagicNumber")
val platform: Int
    get() {
        return 2
    }
