/*
 * Narrows the user's active coupons to those usable for storeId. It stores the mapped list plus a
 * flag for whether any remain in the create-order state. An error emission leaves the state
 * unchanged.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.UserCouponsResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UserCouponsCollector(
    private val model: CreateOrderViewModel,
    private val storeId: Long?
) : FlowCollector<ResponseResource<UserCouponsResponse>> {

    /**
     * When storeId is null, store ids are compared against null. toInt narrows the Long before
     * comparing.
     */
    override suspend fun emit(value: ResponseResource<UserCouponsResponse>) {
        when (value) {
            is ResponseResource.Success -> {
                // Coupons without stores apply everywhere; others only to the given store.
                val coupons = value.data.activeCoupons.filter { coupon -> coupon.stores.any { it.id == storeId?.toInt() } || coupon.stores.isEmpty() }
                // This update builds from the lambda's state and leaves the loading and error
                // fields as they are.
                model._createOrderState.update {
                    it.copy(
                        applicableCoupons = model.uiApplicableCouponsMapper.mapToUI(coupons),
                        hasApplicableCoupons = coupons.isNotEmpty()
                    )
                }
            }
            is ResponseResource.Error -> Unit
        }
    }
}
