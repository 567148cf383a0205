/*
 * Wraps a count flow so that each zero reaches collectors as null and other values pass through
 * unchanged.
 */
package com.zenrara.cart.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CartCountFlow(private val flow: Flow<Int?>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        flow.collect(CartCountMapCollector(collector))
    }
}
