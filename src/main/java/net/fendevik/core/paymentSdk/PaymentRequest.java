/*
 * Immutable bundle for one payment, holding the PaymentDetails, a token, the MerchantInfo partner,
 * a currency and a reference, all stored unchecked.
 */
package net.fendevik.core.paymentSdk;

public final class PaymentRequest {

    public final PaymentDetails details;
    public final String token;
    public final MerchantInfo partner;
    public final String currency;
    public final String reference;

    public PaymentRequest(
        PaymentDetails paymentDetails,
        String token,
        MerchantInfo partner,
        String currency,
        String reference
    ) {
        // The paymentDetails argument is exposed under the shorter field name details.
        this.details = paymentDetails;
        this.token = token;
        this.partner = partner;
        this.currency = currency;
        this.reference = reference;
    }

}
