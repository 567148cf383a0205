/*
 * Flow of SamsungPayResult that forwards collection to a source flow, wrapping the downstream
 * collector in a SamsungPayCollector placed between them.
 */
package net.fendevik.core.paymentSdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult;

public final class WrappedFlow implements Flow<SamsungPayResult> {

    public final Flow source;

    public WrappedFlow(Flow source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object outcome = source.collect(new SamsungPayCollector(collector), continuation);
        // If the source collect suspends, COROUTINE_SUSPENDED must be handed back to the caller;
        // Unit is returned only when collection finishes synchronously.
        if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return outcome;
        }
        return Unit.INSTANCE;
    }

}
