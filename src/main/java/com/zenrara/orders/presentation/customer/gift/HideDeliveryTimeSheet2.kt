/*
 * Same hide call as hideDeliveryTimeSheet: it suspends the caller until the delivery-time sheet is
 * hidden.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.compose.material3.SheetState

internal suspend fun hideDeliveryTimeSheet2(sheetState: SheetState) {
    sheetState.hide()
}
