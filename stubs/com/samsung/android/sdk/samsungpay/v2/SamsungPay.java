// Stand-in for the Samsung Pay SDK (see SpaySdk): the service reports itself ready; activation and
// the update page have no Samsung Wallet app to open and do nothing.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class SamsungPay extends SpaySdk {
    /** What the service reports: ready. Tests may set another status (and its error reason). */
    public static int status = SPAY_READY;
    public static android.os.Bundle statusData = new android.os.Bundle();

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
    }

    public void getSamsungPayStatus(StatusListener listener) {
        listener.onSuccess(status, statusData);
    }

    public void activateSamsungPay() {
    }

    public void goToUpdatePage() {
    }
}
