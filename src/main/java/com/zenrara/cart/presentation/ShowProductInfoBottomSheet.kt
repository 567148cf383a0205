/*
 * Sets the flag to true, so any composition reading it recomposes.
 */
package com.zenrara.cart.presentation

import androidx.compose.runtime.MutableState

internal suspend fun showProductInfoBottomSheet(showProductInfoBottomSheet: MutableState<Boolean>) {
    showProductInfoBottomSheet.value = true
}
