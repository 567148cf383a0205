/*
 * Hides the product-info sheet and waits for the animation to finish.
 */
package com.zenrara.cart.presentation

import androidx.compose.material3.SheetState

internal suspend fun hideProductInfoBottomSheetFromThirdAction(productInfoBottomSheetState: SheetState) {
    productInfoBottomSheetState.hide()
}
