package com.zenrara.cart.data.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Non-zero counts and null pass through to the wrapped collector unchanged.
 */
class CartCountMapCollector(private val collector: FlowCollector<Int?>) : FlowCollector<Int?> {
    // A count of zero is passed on as null.
    override suspend fun emit(value: Int?) {
        collector.emit(if (value == 0) null else value)
    }
}
