package net.fendevik.core.paymentSdk

import android.content.Context

/**
 * The Samsung Pay SDK's side of the repository: the context the SDK is built with, and the text of
 * an SDK error from the bound PaymentOptions.
 */
class SamsungPaySourceImpl(
    val context: Context,
    private val paymentOptions: PaymentOptions,
) : SamsungPaySource {

    fun errorMessage(errorCode: Int, extraErrorReason: Int?): String =
        paymentOptions.resolveErrorMessage(errorCode, extraErrorReason)
}
