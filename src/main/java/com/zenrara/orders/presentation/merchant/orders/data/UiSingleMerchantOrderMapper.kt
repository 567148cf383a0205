/*
 * Turns a merchant order's domain details into the UI model for a single order. Dates are
 * reformatted by DateHelper in the session's app language, and amounts are formatted by
 * CurrencyHelper. Order items and dispatches are handed to their own mappers. Show flags are
 * derived from the amounts and the notes, so the screen can hide zero deductions, zero cashback
 * and empty notes.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.zenrara.orders.presentation.merchant.orderDetails.data.UiOrderDispatchMapper
import com.pridarex.kmmcommons.utils.UiMapper

class UiSingleMerchantOrderMapper : UiMapper<OrderMerchantDetails, UiMerchantOrder> {
    /**
     * The session is created on the first mapping call and reused after that. Its appLanguage sets
     * the language of every DateHelper built during mapping.
     */
    private val session by lazy { SessionLocalImpl() }
    /**
     * Both child mappers are built once per instance and reused for every item and dispatch of
     * each order mapped.
     */
    private val uiOrderItemsItems = UiMerchantOrderItemsMapper()
    private val uiOrderDispatche = UiOrderDispatchMapper()
    override fun mapToUI(domain: OrderMerchantDetails): UiMerchantOrder {
        // run lets the right-hand names below read the properties of OrderMerchantDetails without
        // a prefix.
        return domain.run {
            // A null orderScheduledOn gives an empty string instead of a formatted date.
            // totalPrice shows the amount without VAT, while totalAmount shows the full total. The
            // delivery and wallet discounts get a minus sign in front of their formatted amounts,
            // and each is flagged for display only when it is strictly above 0.0; cashback follows
            // the same display rule without the sign. Notes are shown only when they are not blank
            // and not exactly "-".
            UiMerchantOrder(
                orderId = orderId,
                storeId = storeId,
                storeName = storeName,
                createdOn = DateHelper(session.appLanguage).getFormattedDateTime(
                    this.createdOn.toString(),
                    DateHelper(session.appLanguage).SERVER_DATE_TIME_FORMAT, "dd MMM, hh:mm a"
                ),
                orderScheduledOn = if (this.orderScheduledOn != null) DateHelper(session.appLanguage).getFormattedDateTime(
                    this.orderScheduledOn?.toString() ?: "",
                    DateHelper(session.appLanguage).SERVER_SCHEDULED_ORDER_DATE_TIME_FORMAT,
                    "yyyy-MM-dd hh:mm a"
                ) else "",
                fullName = fullName,
                branchId = branchId,
                actions = actions,
                orderMerchantType = orderMerchantType,
                totalPrice = CurrencyHelper.formatPrice(totalPriceWithoutVat),
                deliveryChargePrice = CurrencyHelper.formatPrice(deliveryChargePriceWithoutVat),
                totalVat = CurrencyHelper.formatPrice(totalPriceVat),
                totalAmount = CurrencyHelper.formatPrice(totalPrice),
                deliveryDiscount = "-" + CurrencyHelper.formatPrice(deliveryDiscountPrice),
                cashback = CurrencyHelper.formatPrice(cashback),
                walletDiscountPrice = "-" + CurrencyHelper.formatPrice(walletDiscountPrice),
                showDeliveryDiscount = deliveryDiscountPrice > 0.0,
                showCashback = cashback > 0.0,
                showWalletDiscountPrice = walletDiscountPrice > 0.0,
                isGiftOrder = isGiftOrder,
                orderItems = orderMerchantItems.map { orderItemsItems ->
                    uiOrderItemsItems.mapToUI(orderItemsItems)
                },
                orderDispatchs = orderDispatches.map { orderDispatche ->
                    uiOrderDispatche.mapToUI(orderDispatche)
                },
                isScheduledOrder = isScheduledOrder,
                orderMerchantStatus = orderStatus,
                notes = notes,
                showNotes = notes.isNotBlank() && notes != "-"
            )
        }
    }
}
