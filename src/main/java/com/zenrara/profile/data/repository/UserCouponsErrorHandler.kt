/*
 * Converts a throwable from the coupons request into an error resource via userErrorMessage and
 * emits it downstream; no exception type gets special handling.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.UserCouponsResponse
import kotlinx.coroutines.flow.FlowCollector

class UserCouponsErrorHandler(
    private val collector: FlowCollector<ResponseResource<UserCouponsResponse>>
) {
    suspend fun handle(throwable: Throwable) {
        collector.emit(ResponseResource.error(throwable.userErrorMessage()))
    }
}
