/*
 * Sets the shared gift-reject flag to true through setShowGiftRejectBottomSheet. It is declared
 * suspend, so callers need a coroutine.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.compose.runtime.MutableState

internal suspend fun showGiftRejectBottomSheet(showGiftRejectBottomSheetDelegate: MutableState<Boolean>) {
    com.zenrara.orders.presentation.customer.gift.setShowGiftRejectBottomSheet(showGiftRejectBottomSheetDelegate, true)
}
