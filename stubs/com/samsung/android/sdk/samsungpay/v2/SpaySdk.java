// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no registry serves:
// only the members the app calls. There is no Samsung Wallet app here: the service reports itself
// ready and every payment is answered unpaid through the failure callback (see PaymentManager).
package com.samsung.android.sdk.samsungpay.v2;

public abstract class SpaySdk {
    /** Status and error codes as the SDK's reference lists them. */
    public static final int SPAY_READY = 2;
    public static final int ERROR_NOT_ALLOWED = -6;
    public static final int ERROR_PARTNER_NOT_APPROVED = -308;
    public static final String EXTRA_ERROR_REASON = "errorReason";

    public enum ServiceType { INAPP_PAYMENT }

    public enum Brand { VISA, MASTERCARD, MADA }
}
