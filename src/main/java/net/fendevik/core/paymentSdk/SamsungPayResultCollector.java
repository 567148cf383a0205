/*
 * Collects SamsungPayResult values from a flow and writes each one into the view model's shared
 * state flow, replacing the state that was there.
 */
package net.fendevik.core.paymentSdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult;

public final class SamsungPayResultCollector implements FlowCollector<SamsungPayResult> {

    public final SamsungPayViewModel stateHolder;

    public SamsungPayResultCollector(SamsungPayViewModel stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object emit(SamsungPayResult o, Continuation continuation) {

        SamsungPayResult result = (SamsungPayResult) o;
        MutableStateFlow state = stateHolder.state;
        Object current;
        // Atomically replace the state with one that holds only the new result
        do {
            // The new state ignores current, so the loop only retries until one compare-and-set
            // succeeds; whatever another writer stored is discarded, and the first field is reset
            // to null.
            current = state.getValue();
        } while (!state.compareAndSet(current, new SamsungPayState(null, result)));

        return Unit.INSTANCE;
    }

}
