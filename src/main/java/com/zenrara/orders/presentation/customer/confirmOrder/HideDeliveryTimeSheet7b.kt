/*
 * Suspends the caller while the given sheet state animates to hidden.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.SheetState

suspend fun hideDeliveryTimeSheet7b(state: SheetState) {
    state.hide()
}
