/*
 * Suspend block that closes the saved-addresses sheet when launched; the CoroutineScope argument
 * is ignored.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class OrderLocationScreenKtOrderLocationContent3111(
    val savedAddressesSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // hide() suspends until the sheet's hide animation ends.
        savedAddressesSheetState.hide()
    }
}
