package com.zenrara.orders.domain.model.customer

/**
 * A gift's acceptance by its recipient. Its ordinal goes on the wire, so the order stays.
 */
enum class GiftStatus {
    NEW,
    ACCEPTED,
    REJECTED
}
