package net.fendevik.core.paymentSdk;

/**
 * Turns a Samsung Pay SDK error into the text shown to the user.
 */
public interface PaymentOptions {
    String resolveErrorMessage(int errorCode, Integer extraErrorReason);
}
