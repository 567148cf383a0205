/*
 * Closes a Material3 bottom sheet, suspending until its hide animation ends.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.SheetState

private suspend fun hidePaymentMethodsSheet(state: SheetState) {
    state.hide()
}
