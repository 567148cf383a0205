/*
 * When invoked, it passes the item's redeemableCodeImage to the stored callback, which accepts
 * String?; what happens with the value depends on that callback.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem

private class ShowRedeemableCodeImageClick(
    private val onShowRedeemableCodeImageClick: (String?) -> Unit,
    private val item: UiOrderItem.UiOrderProductItem
) : () -> Unit{
    override fun invoke() {
        onShowRedeemableCodeImageClick.invoke(
            item.redeemableCodeImage
        )
    }
}
