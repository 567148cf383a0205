/*
 * Immutable value holding the partner id, service id, merchant name, order id and signature, which
 * PaymentRequest carries as its details field.
 */
package net.fendevik.core.paymentSdk;

public final class PaymentDetails {

    public final String partnerId;
    public final String serviceId;
    public final String merchantName;
    public final String orderId;
    public final String signature;

    public PaymentDetails(
        String partnerId,
        String serviceId,
        String merchantName,
        String orderId,
        String signature
    ) {
        // Arguments are stored as given, with no null or format checks.
        this.partnerId = partnerId;
        this.serviceId = serviceId;
        this.merchantName = merchantName;
        this.orderId = orderId;
        this.signature = signature;
    }

}
