/*
 * Collects a profile flow and ignores every value, so a caller can run a profile fetch, such as
 * the cache-clearing reload after an order, without handling its result.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.ProfileDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * As an object, this one instance serves every collect call; it holds no state, so concurrent
 * collections do not interact.
 */
object ProfileDetailsCollector : FlowCollector<ResponseResource<ProfileDetails>> {

    // The profile result is not used here.
    override suspend fun emit(value: ResponseResource<ProfileDetails>) {
    }

}
