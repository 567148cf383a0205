/*
 * Turns any throwable into an error resource holding its userErrorMessage text and emits it to the
 * Int resource collector.
 */
package com.zenrara.cart.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal class TotalNumberOfCartsErrorHandler(
    private val collector: FlowCollector<ResponseResource<Int>>,
) {
    suspend fun handle(e: Throwable) =
        collector.emit(ResponseResource.error(e.userErrorMessage()))
}
