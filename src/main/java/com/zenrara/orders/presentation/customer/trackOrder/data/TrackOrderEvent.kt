/*
 * Lists the events the tracking screen sends: load an order by id, track a driver by id, and
 * clicked/handled pairs for calling and WhatsApp.
 */
package com.zenrara.orders.presentation.customer.trackOrder.data

sealed class TrackOrderEvent {
    data class GetOrderDetails(val orderId: Long) : TrackOrderEvent()
    data class TrackOrder(val driverId: String) : TrackOrderEvent()
    object OnCallDriverClickHandled : TrackOrderEvent()
    object OnCallDriverClicked : TrackOrderEvent()
    object OnWhatsAppClickHandled : TrackOrderEvent()
    object OnWhatsAppClicked : TrackOrderEvent()
}
