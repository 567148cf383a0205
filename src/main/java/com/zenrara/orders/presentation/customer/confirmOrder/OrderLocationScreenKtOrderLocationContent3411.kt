/*
 * Suspend block that dismisses the saved-addresses sheet, ignoring its CoroutineScope argument.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

/**
 * SheetState is experimental Material3 API, so the opt-in is required.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class OrderLocationScreenKtOrderLocationContent3411(
    val savedAddressesSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        savedAddressesSheetState.hide()
    }
}
