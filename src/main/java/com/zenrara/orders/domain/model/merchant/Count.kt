/*
 * Holds a count together with the status text and status id it belongs to.
 */
package com.zenrara.orders.domain.model.merchant

data class Count(
    val count: Int,
    val status: String,
    val statusId: Int
)
