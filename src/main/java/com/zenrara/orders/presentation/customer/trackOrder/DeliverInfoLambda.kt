/*
 * Keeps the arguments of one DeliverInfoBottomSheetContent call so that the same content can be
 * composed again later. Invoking it forwards the stored text, the two click handlers and the
 * stored flags.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import androidx.compose.runtime.Composer

/** Restartable body that recomposes the delivery info bottom sheet content with its captured arguments. */
class DeliverInfoLambda(
    public final val storeName: String,
    public final val customerPhone: String,
    public final val branchName: String,
    public final val deliverTo: String,
    public final val driverName: String,
    public final val driverPhone: String,
    public final val onWhatsAppClick: Function0<Unit>,
    public final val onCallDriverClick: Function0<Unit>,
    public final val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The stored flags are passed on with their lowest bit set.
     */
    public override operator fun invoke(composer: Composer, flags: Int) {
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
            `$changed` or 1,
        )
    }

}
