// Stand-in for the Samsung Pay SDK (see SpaySdk): the in-app payment sheet. No payment can be made
// here, so every payment is answered unpaid through onFailure (not allowed: the partner is not
// approved, as the SDK answers an app that no Samsung Pay registration backs).
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class PaymentManager extends SpaySdk {
    public PaymentManager(Context context, PartnerInfo partnerInfo) {
    }

    public void startInAppPayWithCustomSheet(CustomSheetPaymentInfo info, CustomSheetTransactionInfoListener listener) {
        Bundle errorData = new Bundle();
        errorData.putInt(EXTRA_ERROR_REASON, ERROR_PARTNER_NOT_APPROVED);
        listener.onFailure(ERROR_NOT_ALLOWED, errorData);
    }

    public void updateSheet(CustomSheet sheet) {
    }

    public interface CustomSheetTransactionInfoListener {
        void onCardInfoUpdated(CardInfo cardInfo, CustomSheet sheet);

        void onSuccess(CustomSheetPaymentInfo response, String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }
}
