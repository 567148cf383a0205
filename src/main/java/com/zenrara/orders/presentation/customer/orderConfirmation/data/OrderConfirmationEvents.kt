/*
 * Sealed set of inputs for the order confirmation screen: the navigation requests carry the ids
 * they need, and each comes with an argument-free Handled object of its own.
 */
package com.zenrara.orders.presentation.customer.orderConfirmation.data

sealed class OrderConfirmationEvents {
    data class SetOrderId(val orderId: Long) : OrderConfirmationEvents()
    data object OnNavigateToOrderDetails : OrderConfirmationEvents()
    data object NavigateToOrderDetailsHandled : OrderConfirmationEvents()

    data class OnBranchClicked(val branchId: Long) : OrderConfirmationEvents()
    data object OnBranchClickHandled : OrderConfirmationEvents()

    data class OnProductClicked(val integrationId: String, val branchId: Long) : OrderConfirmationEvents()
    data object OnProductClickHandled : OrderConfirmationEvents()

    /**
     * Unlike its siblings this is a plain class, so two instances with equal fields are not equal
     * and get no generated toString.
     */
    class OnProductToggleWishlist(val integrationId: String, val branchId: Long) : OrderConfirmationEvents()
}
