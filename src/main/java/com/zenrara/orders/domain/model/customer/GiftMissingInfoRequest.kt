package com.zenrara.orders.domain.model.customer

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * What the gift recipient fills in: name, phone and the delivery address, day and time.
 */
data class GiftMissingInfoRequest(
    val phoneNumberPrefix: String? = null,
    val phoneNumber: String? = null,
    val recipientName: String? = null,
    val orderScheduleDay: LocalDate? = null,
    val orderScheduleTime: LocalTime? = null,
    val orderAddress: OrderAddress
)
