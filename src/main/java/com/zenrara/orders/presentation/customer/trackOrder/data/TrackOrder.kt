/*
 * Holds display-ready tracking details for one order; every field is non-null except
 * customerLocation, which may be absent.
 */
package com.zenrara.orders.presentation.customer.trackOrder.data

import com.zenrara.location.domain.model.Location

data class TrackOrder(
    val storeName: String,
    val branchName: String,
    val deliverTo: String,
    val driverId: String,
    val driverName: String,
    val driverPhone: String,
    val customerPhone: String,
    val customerLocation: Location?,
    val storeLocation: Location
)
