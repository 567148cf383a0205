/*
 * Converts a domain OrderDispatch into the UI dispatch record by copying its five fields
 * unchanged.
 */
package com.zenrara.orders.presentation.merchant.orderDetails.data

import com.zenrara.orders.domain.model.merchant.OrderDispatch
import com.zenrara.orders.presentation.merchant.orders.data.UiMerchantOrder
import com.pridarex.kmmcommons.utils.UiMapper

class UiOrderDispatchMapper : UiMapper<OrderDispatch, UiMerchantOrder.UiOrderDispatche> {
    override fun mapToUI(domain: OrderDispatch): UiMerchantOrder.UiOrderDispatche {
        // run makes the domain object the receiver, so the named arguments below read its
        // properties directly without a domain prefix.
        return domain.run {
            UiMerchantOrder.UiOrderDispatche(
                createdOn = createdOn,
                driverId = driverId,
                driverMobile = driverMobile,
                driverName = driverName,
                id = id,
             )
        }
    }
}
