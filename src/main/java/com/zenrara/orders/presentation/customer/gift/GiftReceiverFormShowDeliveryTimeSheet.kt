/*
 * Click callback that, when invoked, sets the shared delivery-time bottom sheet MutableState flag
 * to true so the sheet shows.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.compose.runtime.MutableState

class GiftReceiverFormShowDeliveryTimeSheet(
    private val showDeliveryTimeBottomSheetDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        com.zenrara.orders.presentation.customer.gift.setShowDeliveryTimeBottomSheet(showDeliveryTimeBottomSheetDelegate, true)
    }
}
