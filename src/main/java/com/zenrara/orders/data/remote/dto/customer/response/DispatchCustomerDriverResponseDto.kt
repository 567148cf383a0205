/*
 * Holds one driver dispatch record for a customer, decoded or encoded by kotlinx.serialization.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding succeeds when any key is absent.
 */
@Serializable
data class DispatchCustomerDriverResponseDto(
    val createdOn: String? = null,
    val driverId: String? = null,
    val driverName: String? = null,
    val driverMobile: String? = null,
    val estimatedTimeOfArrivalInSeconds: Int? = null,
    val sanedDispatchId: String? = null,
    val sanedOtherDetails: String? = null,
    val innerStatus: String? = null
)
