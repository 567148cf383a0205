/*
 * Converts a customer order from the domain model into the TrackOrder display model, filling
 * missing text with "-" and putting "+" before phone numbers.
 */
package com.zenrara.orders.presentation.customer.trackOrder.data

import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiTrackOrderMapper : UiMapper<OrderCustomerDetails, TrackOrder> {
    override fun mapToUI(domain: OrderCustomerDetails): TrackOrder {
        // When the street is non-empty, it becomes deliverTo; otherwise "city, province" is built,
        // so a null address gives "-, -". A missing driver gives driverId "-" and driverPhone
        // "+-".
        return TrackOrder(
            storeName = domain.storeName,
            branchName = domain.branchName,
            deliverTo = if (domain.orderAddress?.street.isNullOrEmpty()) {
                "${domain.orderAddress?.city ?: "-"}, ${domain.orderAddress?.province ?: "-"}"
            } else domain.orderAddress!!.street,
            driverId = domain.dispatchDriverDetails?.driverId ?: "-",
            driverName = domain.dispatchDriverDetails?.driverName ?: "-",
            driverPhone = "+${domain.dispatchDriverDetails?.driverMobile ?: "-"}",
            customerPhone = "+${domain.mobilNo}",
            customerLocation = domain.orderAddress?.location,
            storeLocation = domain.branchLocation
        )
    }
}
