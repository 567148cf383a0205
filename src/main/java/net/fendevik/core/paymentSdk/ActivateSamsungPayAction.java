/*
 * Adapts a SamsungPay instance into a Kotlin no-argument callback that calls activateSamsungPay on
 * it each time it is invoked.
 */
package net.fendevik.core.paymentSdk;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivateSamsungPayAction implements Function0<Unit> {

    public final SamsungPay samsungPay;

    public ActivateSamsungPayAction(SamsungPay samsungPay) {
        this.samsungPay = samsungPay;
    }

    @Override
    public final Unit invoke() {
        samsungPay.activateSamsungPay();
        return Unit.INSTANCE;
    }

}
