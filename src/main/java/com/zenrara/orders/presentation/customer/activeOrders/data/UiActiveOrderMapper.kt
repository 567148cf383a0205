/*
 * Converts a domain order into a UiActiveOrderItem by copying ids, names, status and type,
 * reformatting both dates in the session's app language, formatting both prices as strings, and
 * deriving an active flag from the order state.
 */
package com.zenrara.orders.presentation.customer.activeOrders.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiActiveOrderMapper : UiMapper<OrderCustomerDetails, UiActiveOrderItem> {
    /**
     * Created on the first mapToUI call; only its appLanguage is read, for date formatting.
     */
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    override fun mapToUI(domain: OrderCustomerDetails): UiActiveOrderItem {
        val orderId = domain.orderId
        val storeId = domain.storeId
        val storeName = domain.storeName
        val storeLogoUrl = domain.storeLogoUrl
        // The server creation timestamp is rewritten into the "dd MMM, hh:mm a" display pattern.
        val formattedDateTime =
            DateHelper(session.appLanguage).getFormattedDateTime(
                domain.createdOn.toString(),
                DateHelper(session.appLanguage).SERVER_DATE_TIME_FORMAT,
                "dd MMM, hh:mm a"
            )

        // A missing schedule becomes an empty string rather than null, so the UI field can stay
        // non-null.
        val formattedOrderScheduledOn = if (domain.orderScheduledOn != null) {
            DateHelper(session.appLanguage).getFormattedDateTime(
                domain.orderScheduledOn.toString(), DateHelper(session.appLanguage).SERVER_SCHEDULED_ORDER_DATE_TIME_FORMAT,
                "yyyy-MM-dd hh:mm a",
            )
        }
        else ""

        val branchId = domain.branchId
        val orderCustomerType = domain.orderCustomerType
        // The displayed price excludes VAT; totalAmount is formatted separately below.
        val totalPrice = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat)
        val totalAmount = CurrencyHelper.formatPrice(domain.totalAmount)
        val orderCustomerStatus= domain.orderCustomerStatus
        // True only for NEW, ACCEPTED, READY, OUT_FOR_DELIVERY, DELIVERED and PICKED_UP; every
        // other state maps to false.
        val isActive = (domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.NEW
                || domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.ACCEPTED
                || domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.READY
                || domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY
                || domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.DELIVERED
                || domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.PICKED_UP)
        // Read for every order, whatever its state.
        val rejectionName = domain.rejectionReason.rejectionName
        // Arguments are positional and must follow UiActiveOrderItem's declaration order, because
        // swapping same-typed fields such as totalPrice and totalAmount would still compile.
        return UiActiveOrderItem(orderId,storeId,storeName,formattedDateTime,formattedOrderScheduledOn,storeLogoUrl,branchId,orderCustomerStatus,
            isActive,orderCustomerType,totalPrice,totalAmount,rejectionName)
    }

}
