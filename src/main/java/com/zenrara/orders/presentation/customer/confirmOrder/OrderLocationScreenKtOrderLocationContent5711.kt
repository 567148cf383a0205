/*
 * Suspend block that dismisses the add-address sheet; its CoroutineScope argument goes unused.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class OrderLocationScreenKtOrderLocationContent5711(
    val addAddressSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The caller resumes only after the sheet finishes hiding.
        addAddressSheetState.hide()
    }
}
