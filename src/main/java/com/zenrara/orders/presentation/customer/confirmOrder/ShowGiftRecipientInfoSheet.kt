/*
 * Suspends until the given sheet state finishes showing its bottom sheet.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.SheetState

internal suspend fun showGiftRecipientInfoSheet(giftRecipientInfoSheetState: SheetState) {
    giftRecipientInfoSheetState.show()
}
