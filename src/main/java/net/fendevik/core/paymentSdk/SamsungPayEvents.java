/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package net.fendevik.core.paymentSdk;

public interface SamsungPayEvents {
}
