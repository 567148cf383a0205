/*
 * Suspends until the given sheet state has hidden the delivery-time bottom sheet; it must be
 * called from a coroutine.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.compose.material3.SheetState

internal suspend fun hideDeliveryTimeSheet(sheetState: SheetState) {
    sheetState.hide()
}
