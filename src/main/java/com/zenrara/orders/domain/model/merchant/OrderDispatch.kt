/*
 * Holds dispatch details for an order: driver id, name and mobile, creation time as text,
 * estimated arrival in seconds, an inner status, and dispatch reference strings.
 */
package com.zenrara.orders.domain.model.merchant

data class OrderDispatch(
    val createdOn: String,
    val driverId: String,
    val driverMobile: String,
    val driverName: String,
    val estimatedTimeOfArrivalInSeconds: Int,
    val id: Int,
    val innerStatus: String,
    val sanedDispatchId: String,
    val sanedOtherDetails: String
)
