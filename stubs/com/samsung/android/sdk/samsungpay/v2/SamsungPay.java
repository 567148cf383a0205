// Stand-in for the Samsung Pay SDK (see SpaySdk): the service reports itself ready; activation and
// the update page have no Samsung Wallet app to open and do nothing.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class SamsungPay extends SpaySdk {
    public SamsungPay(Context context, PartnerInfo partnerInfo) {
    }

    public void getSamsungPayStatus(StatusListener listener) {
        listener.onSuccess(SPAY_READY, new android.os.Bundle());
    }

    public void activateSamsungPay() {
    }

    public void goToUpdatePage() {
    }
}
