/*
 * Receives profile responses and ignores every one, so collecting with it only runs the upstream
 * flow to its end.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.ProfileDetails

import kotlinx.coroutines.flow.FlowCollector

private object FollowPaymentUrlSuccessCollector : FlowCollector<ResponseResource<ProfileDetails>> {
    override suspend fun emit(resource: ResponseResource<ProfileDetails>) = Unit
}
