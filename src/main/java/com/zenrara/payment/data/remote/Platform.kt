package com.zenrara.payment.data.remote

/**
 * Always returns 2; the suppression covers this bare literal.
 */
@Suppress("MagicNumber")
fun getPlatform(): Int {
    return 2
}
