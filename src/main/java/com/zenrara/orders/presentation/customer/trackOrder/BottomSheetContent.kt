/*
 * Builds the body of the delivery-info bottom sheet from the track order state and the view model.
 * Six text fields are read from the state's data, with empty text standing in when the data or a
 * field is null. Two click handlers that send WhatsApp and call-driver events to the view model
 * are cached in the composer's remembered slots. Everything is then handed to
 * DeliverInfoBottomSheetContent, and trace events wrap the work only while tracing is active.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderEvent
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderState

/** Sheet content of the track order bottom sheet scaffold, showing the delivery info. */
internal class BottomSheetContent(
    private final val trackOrderState: TrackOrderState,
    private final val viewModel: TrackOrderViewModel,
) : Function3<ColumnScope, Composer, Int, Unit> {
    public override operator fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // When the change flags match this mask test and the composer reports it may skip, the
        // previous output is reused; otherwise the whole body runs again.
        if (changed and 0x11 == 16 && composer.skipping) composer.skipToGroupEnd() else {
            if (isTraceInProgress()) traceEventStart(
                2053964515,
                changed,
                -1,
                "com.zenrara.orders.presentation.customer.trackOrder.TrackOrderScreen.<anonymous>.<anonymous> (TrackOrderScreen.kt:109)",
            )
            // For example, a state whose data is null gives six empty strings rather than nulls,
            // so the content call always receives non-null text.
            var storeName = trackOrderState.data?.storeName.orEmpty()
            var customerPhone = trackOrderState.data?.customerPhone.orEmpty()
            var branchName = trackOrderState.data?.branchName.orEmpty()
            var deliverTo = trackOrderState.data?.deliverTo.orEmpty()
            var driverName = trackOrderState.data?.driverName.orEmpty()
            var driverPhone = trackOrderState.data?.driverPhone.orEmpty()
            // Each startReplaceGroup must be closed by its endReplaceGroup before the next group
            // opens, or the remembered slots would line up with the wrong values.
            composer.startReplaceGroup(739026608)
            val whatsAppChanged = composer.changedInstance(viewModel)
            var rememberedWhatsApp = composer.rememberedValue()
            // A new lambda is built only on first composition, where the slot still holds
            // Composer.Empty, or when a different view model instance arrives; otherwise the
            // stored lambda is reused.
            if (whatsAppChanged || rememberedWhatsApp === Composer.Empty) {
                // begin register remembered value
                val whatsAppClick: () -> Unit = {
                    viewModel.onEvent(TrackOrderEvent.OnWhatsAppClicked)
                }
                rememberedWhatsApp = whatsAppClick
                composer.updateRememberedValue(rememberedWhatsApp)
                // end register remembered value
            }
            // The cast holds because the only value this slot is ever given is the lambda stored
            // just above.
            @Suppress("UNCHECKED_CAST")
            var onWhatsAppClick = rememberedWhatsApp as Function0<Unit>
            composer.endReplaceGroup()
            // This repeats the WhatsApp pattern in its own group so that each handler keeps a
            // separate remembered slot.
            composer.startReplaceGroup(739031986)
            val callDriverChanged = composer.changedInstance(viewModel)
            var rememberedCallDriver = composer.rememberedValue()
            if (callDriverChanged || rememberedCallDriver === Composer.Empty) {
                // begin register remembered value
                val callDriverClick: () -> Unit = {
                    viewModel.onEvent(TrackOrderEvent.OnCallDriverClicked)
                }
                rememberedCallDriver = callDriverClick
                composer.updateRememberedValue(rememberedCallDriver)
                // end register remembered value
            }
            @Suppress("UNCHECKED_CAST")
            var onCallDriverClick = rememberedCallDriver as Function0<Unit>
            composer.endReplaceGroup()
            DeliverInfoBottomSheetContent(
                storeName,
                customerPhone,
                branchName,
                deliverTo,
                driverName,
                driverPhone,
                onWhatsAppClick,
                onCallDriverClick,
                composer,
                0,
            )
            // This closes the trace that was opened at the start, again only while tracing is in
            // progress.
            if (isTraceInProgress()) traceEventEnd()
        }
    }

}
