/*
 * Turns a failed payment's error code and optional extra reason into display text, looking the
 * reason up in SamsungPayResultLookup and logging each step with Timber.
 */
package net.fendevik.core.paymentSdk

import android.content.Context
import timber.log.Timber

class AndroidPaymentErrorMessageProvider(
    private val context: Context
) : PaymentOptions {

    override fun resolveErrorMessage(
        errorCode: Int,
        extraErrorReason: Int?
    ): String {
        val errorType = SamsungPayResultLookup.findByCode(extraErrorReason)

        Timber.tag("Payment Failed, errorCode")
            .d("$errorType")
        Timber.tag("Payment Failed, extraErrorReason")
            .d("$extraErrorReason")
        Timber.tag("Payment Failed, error").d(errorType?.name)

        // A matched entry supplies a string resource; otherwise code 5 with reason 7 yields
        // "Something Went Wrong(5 , 7)."
        return (errorType?.let {
            context.getString(it.messageResId())
        } ?: "Something Went Wrong($errorCode , ${extraErrorReason ?: ""}).")
            .also {
                Timber.tag("Payment Failed, message").d(it)
            }
    }
}
