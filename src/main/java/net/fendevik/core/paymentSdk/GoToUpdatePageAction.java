/*
 * Adapts a SamsungPay instance into a Kotlin no-argument callback, where each invoke calls
 * goToUpdatePage and returns the Unit singleton that Function0 expects.
 */
package net.fendevik.core.paymentSdk;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GoToUpdatePageAction implements Function0<Unit> {

    public final SamsungPay samsungPay;

    public GoToUpdatePageAction(SamsungPay samsungPay) {
        this.samsungPay = samsungPay;
    }

    @Override
    public final Unit invoke() {
        samsungPay.goToUpdatePage();
        return Unit.INSTANCE;
    }

}
