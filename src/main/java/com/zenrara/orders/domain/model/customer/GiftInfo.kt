/*
 * Immutable holder for a gift order's recipient, sender, message, wrapping, acceptance status and
 * per-field invalid flags; every field has a default, so an empty constructor call gives a new,
 * anonymous, wrapped gift with no recipient data.
 */
package com.zenrara.orders.domain.model.customer

/**
 * All properties are val, so changes, such as setting an invalid flag, are made with copy();
 * giftAcceptanceUrl defaults to an empty string rather than null.
 */
data class GiftInfo(
    val recipientName: String? = null,
    val recipientPhonePrefix: String? = "966",
    val recipientPhone: String? = null,
    val message: String? = null,
    val senderName: String? = null,
    val isAnonymousGift: Boolean = true,
    val isGiftWrapped: Boolean = true,
    val status: GiftStatus = GiftStatus.NEW,
    val isGiftRejected: Boolean = false,
    val giftAcceptanceUrl: String = "",
    val isRecipientLocationKnown: Boolean = false,

    val isInvalidRecipientName: Boolean = false,
    val isInvalidRecipientPhone: Boolean = false,
    val isInvalidSenderName: Boolean = false
)
