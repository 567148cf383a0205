/*
 * Holds every argument needed by giftReceiverScreenContent and repeats that call when invoked with
 * a Composer and an Int. The screen content can therefore run again with the same state and
 * callbacks.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.compose.runtime.Composer
import com.zenrara.orders.presentation.customer.giftRecipient.data.GiftRecipientViewState

/**
 * The changed and changed1 integers are captured and forwarded as they are; this class never reads
 * or alters them.
 */
class GiftReceiverScreenLambda0(
    val state: GiftRecipientViewState,
    val onContinueClick: (String) -> Unit,
    val onBackClick: (String) -> Unit,
    val onWishMessageChange: (String, String) -> Unit,
    val onSkipGiftMessage: () -> Unit,
    val onRecipientNameChange: (String) -> Unit,
    val onSenderNameChange: (String) -> Unit,
    val onPhoneChange: (String) -> Unit,
    val onRejectGift: () -> Unit,
    val onAcceptRecipientConfirm: () -> Unit,
    val onRejectRecipientConfirm: () -> Unit,
    val changed: Int,
    val changed1: Int
) : Function2<Composer?, Int?, Any?> {
    override fun invoke(p1: Composer?, p2: Int?): Any? {
        // The argument order must match giftReceiverScreenContent's parameter list exactly. p1 and
        // p2 go last, and whatever the call returns is handed back.
        return com.zenrara.orders.presentation.customer.gift.giftReceiverScreenContent(
            state,
            onContinueClick,
            onBackClick,
            onWishMessageChange,
            onSkipGiftMessage,
            onRecipientNameChange,
            onSenderNameChange,
            onPhoneChange,
            onRejectGift,
            onAcceptRecipientConfirm,
            onRejectRecipientConfirm,
            changed,
            changed1,
            p1,
            p2
        )
    }
}
