/*
 * Talks to the Samsung Pay SDK to check whether it can be used and to run an in-app payment
 * through a custom sheet. checkSamsungPayAvailability creates a SamsungPay client, suspends until
 * its status listener answers and emits one SamsungPayCheckResult. pay builds the sheet and
 * payment info, starts the SDK payment, and turns the transaction listener's callbacks into a
 * callbackFlow of PaymentRequest, which it wraps in WrappedFlow before returning. Both methods
 * build the same partner bundle, take the Android context from repository.samsungPaySource, and
 * run their flow bodies on repository.ioDispatcher.
 */
package net.fendevik.core.paymentSdk

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager as SamsungPaymentManager
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString
import net.fendevik.core.paymentSdk.data.local.dto.SamsungPayResponseDto
import net.fendevik.core.paymentSdk.domain.manager.PaymentManager
import net.fendevik.core.paymentSdk.domain.model.SamsungPayCheckResult
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult

class PaymentManagerImpl(private val repository: PaymentRepository2) : PaymentManager {

    /**
     * The flow is cold, so each collection creates a new SamsungPay client and asks the SDK again.
     * It emits exactly one value and then completes.
     */
    override fun checkSamsungPayAvailability(serviceId: String): Flow<SamsungPayCheckResult> = flow {
        // The cast throws ClassCastException if the repository holds any other SamsungPaySource
        // implementation; pay makes the same cast.
        val context = (repository.samsungPaySource as SamsungPaySourceImpl).context
        val bundle = Bundle().apply {
            // Marks the partner as an in-app payment service; pay builds an identical bundle for
            // its PartnerInfo.
            putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString())
        }
        val samsungPay = SamsungPay(context, PartnerInfo(serviceId, bundle))

        // Suspends until the listener calls back. Every branch of onSuccess and onFail resumes
        // exactly once, because a second resume would throw. If the collector is cancelled first,
        // a later resume from the SDK is ignored.
        val status = suspendCancellableCoroutine<SamsungPayCheckResult> { continuation ->
            samsungPay.getSamsungPayStatus(object : StatusListener {
                override fun onSuccess(status: Int, bundle: Bundle?) {
                    when (status) {
                        // Samsung Pay is not supported on this device
                        0 -> continuation.resume(
                            SamsungPayCheckResult.Unavailable(
                                repository.context.getString(R.string.spay_not_supported)
                            )
                        )

                        // Samsung Pay is not ready yet; the bundle tells why
                        1 -> {
                                // A null bundle makes the when subject null, and a bundle without
                                // the key makes getInt return 0; both fall through to the else
                                // branch and produce spay_not_ready.
                                when (bundle?.getInt("errorReason")) {
                                    // the Samsung Pay app has to be updated
                                    -357 ->
                                        continuation.resume(
                                            SamsungPayCheckResult.NeedUpdate(GoToUpdatePageAction(samsungPay))
                                        )

                                    // the Samsung Pay setup is not completed
                                    -356 ->
                                        continuation.resume(
                                            SamsungPayCheckResult.NeedActivation(ActivateSamsungPayAction(samsungPay))
                                        )

                                    else -> continuation.resume(
                                        SamsungPayCheckResult.Unavailable(
                                            repository.context.getString(R.string.spay_not_ready)
                                        )
                                    )
                                }
                        }

                        // Samsung Pay is ready
                        2 -> continuation.resume(SamsungPayCheckResult.Available)

                        // Any other status answers too, so the check never waits forever.
                        else -> continuation.resume(
                            SamsungPayCheckResult.Unavailable(
                                repository.context.getString(R.string.spay_not_ready)
                            )
                        )
                    }
                }

                // The SDK error code is formatted into the message as text. For example, an error
                // of -1 becomes the argument "-1" of spay_something_went_wrong.
                override fun onFail(error: Int, bundle: Bundle?) {
                    continuation.resume(
                        SamsungPayCheckResult.Unavailable(
                            repository.context.getString(
                                R.string.spay_something_went_wrong, error.toString()
                            )
                        )
                    )
                }
            })
        }

        // Runs only after the listener resumes. Because of flowOn, the body runs on ioDispatcher,
        // and the value is handed across to the collector's context.
        emit(status)
    }.flowOn(repository.ioDispatcher)

    /**
     * The amount, currency and merchant fields are captured by the listener below, so the same
     * amount is shown again whenever the user changes card.
     */
    override fun pay(
        serviceId: String,
        amount: Double,
        currency: String,
        orderNumber: String,
        merchantId: String,
        merchantName: String,
        merchantCountryCode: String,
    ): Flow<SamsungPayResult> {
        // callbackFlow bridges the SDK listener: onSuccess sends a PaymentRequest into the
        // channel, and onFailure closes the channel with an error.
        return WrappedFlow(callbackFlow<PaymentRequest> {

            // Only these three brands are offered on the sheet.
            val allowedCardBrand: MutableList<SpaySdk.Brand> = ArrayList()
            allowedCardBrand.add(SpaySdk.Brand.VISA)
            allowedCardBrand.add(SpaySdk.Brand.MASTERCARD)
            allowedCardBrand.add(SpaySdk.Brand.MADA)

            // The id "amount-control" is looked up again in onCardInfoUpdated, so the two strings
            // must stay equal.
            val txtCtrl = AmountBoxControl("amount-control", currency)
            // The same total and format string are applied again in onCardInfoUpdated.
            txtCtrl.setAmountTotal(amount, "_price_only_")
            val customSheet = CustomSheet()
            customSheet.addControl(txtCtrl)

            // Asks the sheet to collect the card holder's name and turns recurring payments off.
            val paymentInfo = CustomSheetPaymentInfo.Builder()
                .setMerchantId(merchantId)
                .setOrderNumber(orderNumber)
                .setMerchantName(merchantName)
                .setMerchantCountryCode(merchantCountryCode)
                .setAllowedCardBrands(allowedCardBrand)
                .setCardHolderNameEnabled(true)
                .setRecurringEnabled(false)
                .setCustomSheet(customSheet)
                .build()

            val context = (repository.samsungPaySource as SamsungPaySourceImpl).context
            val bundle = Bundle().apply {
                putString(
                    "PartnerServiceType",
                    SpaySdk.ServiceType.INAPP_PAYMENT.toString()
                )
            }

            // A new SDK payment manager is created on each collection; the listener below refers
            // back to it to update the sheet.
            val manager = SamsungPaymentManager(context, PartnerInfo(serviceId, bundle))

            val transactionInfoListener: SamsungPaymentManager.CustomSheetTransactionInfoListener =
                object : SamsungPaymentManager.CustomSheetTransactionInfoListener {
                    // Runs when the user picks another card. It resets the total to the unchanged
                    // amount and pushes the refreshed sheet back through the manager.
                    override fun onCardInfoUpdated(
                        cardInfo: CardInfo,
                        sheet: CustomSheet,
                    ) {
                        // The cast throws if the sheet has no control under that id, or if that
                        // control is not an AmountBoxControl.
                        val control =
                            sheet.getSheetControl("amount-control") as AmountBoxControl
                        control.setAmountTotal(amount, "_price_only_")
                        sheet.updateControl(control)

                        manager.updateSheet(sheet)
                    }

                    override fun onFailure(err: Int, errBundle: Bundle?) {
                        // errorReason is null when the SDK passes no bundle; errorMessage receives
                        // both codes to build the text.
                        val error = errBundle?.getInt("errorReason")

                        val errorString =
                            (repository.samsungPaySource as SamsungPaySourceImpl).errorMessage(
                                err,
                                error
                            )

                        val cause = Throwable(errorString)
                        // The flow fails with the cause, so the collector's catch reads the SDK
                        // error's text (a cancellation would end it silently inside flatMapMerge).
                        close(cause)
                    }

                    // paymentCredential is JSON decoded with repository.json. An exception from
                    // decoding is not caught here and does not close the flow.
                    override fun onSuccess(
                        response: CustomSheetPaymentInfo,
                        paymentCredential: String,
                        extraPaymentData: Bundle?,
                    ) {
                        val samsungPayloadResponse =
                            repository.json.decodeFromString<SamsungPayResponseDto>(paymentCredential)


                        // A missing billingAddress leaves every billing field null rather than
                        // failing.
                        // PaymentDetails' fields, in order: country, city, street, zip code, state
                        // (read back in toSamsungPayResult).
                        val paymentDetails = PaymentDetails(
                            samsungPayloadResponse.billingAddress?.country,
                            samsungPayloadResponse.billingAddress?.city,
                            samsungPayloadResponse.billingAddress?.street,
                            samsungPayloadResponse.billingAddress?.zipPostalCode,
                            samsungPayloadResponse.billingAddress?.stateProvince,
                        )

                        // A missing threeDs block leaves data, type and version all null.
                        val data = MerchantInfo(
                            samsungPayloadResponse.threeDs?.data,
                            samsungPayloadResponse.threeDs?.type,
                            samsungPayloadResponse.threeDs?.version
                        )

                        // The result of trySend is not checked. The channel stays open after this
                        // send, so the flow ends only when the collector cancels or onFailure
                        // closes it.
                        trySend(
                            // PaymentRequest's fields, in order: details, token (merchant ref),
                            // partner, currency (card's last 4 digits), reference (method).
                            PaymentRequest(
                                paymentDetails,
                                samsungPayloadResponse.merchantRef,
                                data,
                                samsungPayloadResponse.cardLast4digits,
                                samsungPayloadResponse.method,
                            )
                        )
                    }
                }

            // The listener is registered together with the start call, so callbacks can arrive
            // only after this point.
            manager.startInAppPayWithCustomSheet(paymentInfo, transactionInfoListener)
            // Keeps the producer suspended until the channel is closed or the collector cancels;
            // callbackFlow throws if its block returns without this. No cleanup is done on close.
            awaitClose()
        }.flowOn(repository.ioDispatcher))
    }
}
