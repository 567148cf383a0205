/*
 * Immutable holder for an app id, service id and partner name, which PaymentRequest carries as its
 * partner field.
 */
package net.fendevik.core.paymentSdk;

public final class MerchantInfo {

    public final String appId;
    public final String serviceId;
    public final String partnerName;

    public MerchantInfo(
        String appId,
        String serviceId,
        String partnerName
    ) {
        this.appId = appId;
        this.serviceId = serviceId;
        this.partnerName = partnerName;
    }

}
