/*
 * Converts a domain OrderDetails into a UiActiveOrderItem. It copies ids and names, formats dates
 * in the session's app language and prices through CurrencyHelper, and derives an active flag from
 * the order state.
 */
package com.zenrara.home.presentation.activeOrders.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.home.domain.model.OrderDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiActiveOrderMapper: UiMapper<OrderDetails, UiActiveOrderItem> {
    /**
     * Created on the first mapToUI call, not when the mapper is built; appLanguage is then read
     * anew on every call.
     */
    private val session by lazy { SessionLocalImpl() }

    override fun mapToUI(domain: OrderDetails): UiActiveOrderItem {
        // createdOn goes from the server date-time pattern to "dd MMM, hh:mm a", that is day,
        // short month and 12-hour time. A null orderScheduledOn becomes an empty string.
        // totalPrice excludes VAT, while totalAmount is the full amount. isActive is true only for
        // NEW, ACCEPTED, READY, OUT_FOR_DELIVERY, DELIVERED and PICKED_UP, and any other state
        // gives false.
        return UiActiveOrderItem(
            orderId = domain.orderId,
            storeId = domain.storeId,
            storeName = domain.storeName,
            storeLogoUrl = domain.storeLogoUrl,
            createdOn =
            DateHelper(session.appLanguage).getFormattedDateTime(
                domain.createdOn.toString(),
                DateHelper(session.appLanguage).SERVER_DATE_TIME_FORMAT,
                "dd MMM, hh:mm a"
            ),
            orderScheduledOn = if (domain.orderScheduledOn !== null)
                DateHelper(session.appLanguage).getFormattedDateTime(
                    domain.orderScheduledOn.toString(),
                    DateHelper(session.appLanguage).SERVER_SCHEDULED_ORDER_DATE_TIME_FORMAT,
                    "yyyy-MM-dd hh:mm a"
                )
            else ""
            ,
            branchId = domain.branchId,
            totalPrice = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat),
            totalAmount = CurrencyHelper.formatPrice(domain.totalAmount),
            orderStatus = domain.orderStatus,
            rejectionName = domain.rejectionName,
            isActive = (
                    domain.orderStatus.orderState == OrderDetails.OrderState.NEW
                            || domain.orderStatus.orderState == OrderDetails.OrderState.ACCEPTED
                            || domain.orderStatus.orderState == OrderDetails.OrderState.READY
                            || domain.orderStatus.orderState == OrderDetails.OrderState.OUT_FOR_DELIVERY
                            || domain.orderStatus.orderState == OrderDetails.OrderState.DELIVERED
                            || domain.orderStatus.orderState == OrderDetails.OrderState.PICKED_UP
                    ),
            orderType = domain.orderType
        )
    }
}
