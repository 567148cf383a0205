/*
 * Feeds the track-order state into the body of the delivery info sheet and turns its two buttons
 * into view model events.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import androidx.compose.runtime.Composable
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderEvent
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderState

/** Sheet content of the track order bottom sheet scaffold, showing the delivery info (the body of BottomSheetContent). */
@Composable
internal fun TrackOrderSheetContent(trackOrderState: TrackOrderState, viewModel: TrackOrderViewModel) {
    // The arguments are positional, so their order must match DeliverInfoBottomSheetContent's
    // parameters. While data is null, each field falls back to an empty string.
    DeliverInfoBottomSheetContent(
        trackOrderState.data?.storeName.orEmpty(),
        trackOrderState.data?.customerPhone.orEmpty(),
        trackOrderState.data?.branchName.orEmpty(),
        trackOrderState.data?.deliverTo.orEmpty(),
        trackOrderState.data?.driverName.orEmpty(),
        trackOrderState.data?.driverPhone.orEmpty(),
        { viewModel.onEvent(TrackOrderEvent.OnWhatsAppClicked) },
        { viewModel.onEvent(TrackOrderEvent.OnCallDriverClicked) },
    )
}
