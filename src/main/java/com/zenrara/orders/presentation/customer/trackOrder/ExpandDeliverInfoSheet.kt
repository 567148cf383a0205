/*
 * Opens the delivery-info sheet fully by moving it to its expanded state.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import androidx.compose.material3.BottomSheetScaffoldState

/**
 * This is a suspend function, so it must be called from a coroutine.
 */
internal suspend fun expandDeliverInfoSheet(deliverInfoBottomSheetState: BottomSheetScaffoldState) {
    deliverInfoBottomSheetState.bottomSheetState.expand()
}
