// Stand-in for the Samsung Pay SDK (see SpaySdk): what the payment sheet asks to pay.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import java.util.List;

/**
 * This stub stores the values but offers no getters, unlike the SDK's class, which exposes them
 * (getMerchantName, getCustomSheet and the like).
 */
public class CustomSheetPaymentInfo {
    private String merchantId;
    private String orderNumber;
    private String merchantName;
    private String merchantCountryCode;
    private List<SpaySdk.Brand> allowedCardBrands;
    private boolean cardHolderNameEnabled;
    private boolean recurringEnabled;
    private CustomSheet customSheet;

    public static class Builder {
        private final CustomSheetPaymentInfo info = new CustomSheetPaymentInfo();

        public Builder setMerchantId(String merchantId) { info.merchantId = merchantId; return this; }

        public Builder setOrderNumber(String orderNumber) { info.orderNumber = orderNumber; return this; }

        public Builder setMerchantName(String merchantName) { info.merchantName = merchantName; return this; }

        public Builder setMerchantCountryCode(String code) { info.merchantCountryCode = code; return this; }

        public Builder setAllowedCardBrands(List<SpaySdk.Brand> brands) { info.allowedCardBrands = brands; return this; }

        public Builder setCardHolderNameEnabled(boolean enabled) { info.cardHolderNameEnabled = enabled; return this; }

        public Builder setRecurringEnabled(boolean enabled) { info.recurringEnabled = enabled; return this; }

        public Builder setCustomSheet(CustomSheet sheet) { info.customSheet = sheet; return this; }

        public CustomSheetPaymentInfo build() { return info; }
    }
}
