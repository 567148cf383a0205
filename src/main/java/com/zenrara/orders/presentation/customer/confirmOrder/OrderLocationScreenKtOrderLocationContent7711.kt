/*
 * Suspend block that hides the edit-address sheet; the given CoroutineScope is not used.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class OrderLocationScreenKtOrderLocationContent7711(
    val editAddressSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // hide() is a suspend call, so it must run inside a coroutine.
        editAddressSheetState.hide()
    }
}
