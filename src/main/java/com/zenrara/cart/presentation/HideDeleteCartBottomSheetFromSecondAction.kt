/*
 * Hides the delete-cart sheet and returns only after it is hidden.
 */
package com.zenrara.cart.presentation

import androidx.compose.material3.SheetState

internal suspend fun hideDeleteCartBottomSheetFromSecondAction(deleteCartBottomSheetState: SheetState) {
    deleteCartBottomSheetState.hide()
}
