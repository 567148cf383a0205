/*
 * Renders the order-confirmation footer. When Samsung Pay is offered, it wraps the confirm button
 * in the Samsung Pay SDK button so the SDK's payment sheet can also be opened from outside. The
 * parent drives the flow: setting showNativePaymentSheet to true makes an effect build
 * SamsungPayData from samsungPayRequest and call the click handler captured from the SDK button's
 * content. A success result is mapped to SamsungPayResponse and passed up. An error is either
 * passed up as text or opens one of two local alert sheets offering to activate or update Samsung
 * Pay. Every error branch and every sheet action calls onShowNativePaymentSheetHandled, so the
 * parent learns that the request was consumed.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikAlertSheetContent
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.orders.R
import com.zenrara.payment.domain.model.SamsungPayRequest
import com.zenrara.payment.domain.model.SamsungPayResponse

import kotlinx.coroutines.launch

import net.fendevik.core.paymentSdk.domain.model.SamsungPayError
import net.fendevik.core.paymentSdk.presentation.ui.samsung.PayWithSamsungButton
import net.fendevik.core.paymentSdk.presentation.ui.samsung.model.SamsungPayData

/**
 * Payment outcomes leave only through the callbacks, while sheet visibility, the SDK's activate
 * and update actions and the shared error text are held locally.
 */
@Composable
fun ConfirmOrderBottomView(totalAmount: String,
                           confirmOrderButtonEnabled: Boolean,
                           isConfirmOrderLoading: Boolean,
                           onConfirmOrderClick: () -> Unit,
                           showSamsungPayButton: Boolean,
                           samsungPayRequest: SamsungPayRequest?,
                           showNativePaymentButton: Boolean,
                           showNativePaymentSheet: Boolean,
                           onSamsungPaySuccess: (SamsungPayResponse) -> Unit,
                           onShowNativePaymentSheetHandled: () -> Unit,
                           oNativePaymentError: (String) -> Unit
                                    ) {

    // Used to set the sheet flags from the SDK error callback and to run hide(), which is a
    // suspend call and cannot run directly inside a click lambda.
    val scope = rememberCoroutineScope()
    // True only after a NeedActivation error; cleared either at once on dismiss or after the hide
    // animation has finished.
    var showActivateSamsungPayBottomSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded opens the sheet fully expanded and lets hide() go straight to the
    // hidden state.
    val activateSamsungPayBottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // Same visibility lifecycle as the activation sheet, but set by a NeedUpdate error.
    var showUpdateSamsungPayBottomSheet by remember { mutableStateOf(false) }
    val updateSamsungPayBottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // These hold the SDK's activate and update actions from the latest matching error. Until such
    // an error arrives they are no-ops, so confirming a sheet does nothing with the SDK.
    var activateSamsungPayTrigger: () -> Unit by remember { mutableStateOf({}) }
    var updateSamsungPayTrigger: () -> Unit by remember { mutableStateOf({}) }
    // Set by the Samsung Pay button content so the payment sheet can be opened programmatically
    var samsungPayTrigger: (SamsungPayData) -> Unit = remember { {} }

    // Shared by both alert sheets; each NeedActivation or NeedUpdate error overwrites it, so a
    // sheet shows the text of the most recent error.
    var errorMessage by remember { mutableStateOf("") }

    // Keyed on the flag, so the effect reruns only when the value changes. A value that stays true
    // does not relaunch, so a second request needs the flag to pass through false first.
    LaunchedEffect(showNativePaymentSheet) {
        if (showNativePaymentSheet) {
            // Calls whichever click handler the SDK button content last stored. When
            // showSamsungPayButton is false that content never runs, so the remembered no-op is
            // called instead. A null request or null fields become empty strings and an amount of
            // 0.0, so the call is made rather than skipped.
            samsungPayTrigger.invoke(SamsungPayData(
                                        samsungPayRequest?.serviceId ?: "",
                                        samsungPayRequest?.amount ?: 0.0,
                                        samsungPayRequest?.currency ?: "",
                                        samsungPayRequest?.orderNumber ?: "",
                                        samsungPayRequest?.merchantId ?: "",
                                        samsungPayRequest?.merchantName ?: "",
                                        samsungPayRequest?.merchantCountryCode ?: "",
                                     )
            )
        }
    }

    // The shadow is applied before the clip so it still draws around the rounded top corners;
    // navigationBarsPadding keeps the buttons above the system navigation bar.
    Column(
        modifier = Modifier
            .shadow(elevation = 15.dp, shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .clip(
                RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp
                )
            )
            .background(MaterialTheme.colorScheme.background)
            .fillMaxWidth()
            .navigationBarsPadding(),
    ) {
        // The top gap is fixed here, and each branch below adds its own 16dp bottom gap after the
        // button.
        Spacer(modifier = Modifier.height(24.dp))

        // Only this branch places the SDK button, which is what supplies samsungPayTrigger to the
        // effect above.
        if (showSamsungPayButton) {
            // The success handler maps every nullable field of the SDK result to an empty string
            // or false, so SamsungPayResponse receives no nulls. A missing threeDs still yields a
            // ThreeDS holding three empty strings.
            PayWithSamsungButton(
                onSuccess = { result ->
                    onSamsungPaySuccess(
                        SamsungPayResponse(
                            threeDS = SamsungPayResponse.ThreeDS(
                                data = result.threeDs?.data ?: "",
                                type = result.threeDs?.type ?: "",
                                version = result.threeDs?.version ?: "",
                            ),
                            cardLast4Digits = result.cardLast4digits ?: "",
                            merchantRef = result.merchantRef ?: "",
                            method = result.method ?: "",
                            recurringPayment = result.recurringPayment ?: false,
                            billingAddress = SamsungPayResponse.BillingAddress(
                                city = result.billingAddress?.city ?: "",
                                country = result.billingAddress?.country ?: "",
                                stateProvince = result.billingAddress?.stateProvince ?: "",
                                street = result.billingAddress?.street ?: "",
                                zipPostalCode = result.billingAddress?.zipPostalCode ?: "",
                            ),
                        )
                    )
                },
                onError = { error ->
                    when (error) {
                        is SamsungPayError.General -> {
                            // A General error opens no local sheet: its message goes to the caller
                            // first, and then the request is reported handled.
                            oNativePaymentError(error.message)
                            onShowNativePaymentSheetHandled()
                        }

                        is SamsungPayError.NeedActivation -> {
                            // The flag is set inside a launched coroutine, so the activation sheet
                            // appears on a later recomposition rather than within this callback.
                            scope.launch {
                                showActivateSamsungPayBottomSheet = true
                            }
                            activateSamsungPayTrigger = error.activate
                            // Keeps the SDK message unless it is null or blank, in which case a
                            // fixed English text is used.
                            errorMessage = error.message.takeIf { !it.isNullOrBlank() } ?: "Samsung Pay Activation Required"
                            onShowNativePaymentSheetHandled()
                        }

                        is SamsungPayError.NeedUpdate -> {
                            // Mirrors the activation branch, keeping the SDK's update action for
                            // the update sheet's confirm button.
                            scope.launch {
                                showUpdateSamsungPayBottomSheet = true
                            }
                            updateSamsungPayTrigger = error.update
                            // Falls back to a fixed English text when the SDK message is null or
                            // blank.
                            errorMessage = error.message.takeIf { !it.isNullOrBlank() } ?: "Samsung Pay Update Required"
                            onShowNativePaymentSheetHandled()
                        }
                    }

                },
                content = { onClick ->
                    samsungPayTrigger = onClick
                    PikMainButton(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        enabled = confirmOrderButtonEnabled,
                        text = if (showNativePaymentButton) {
                            // The Samsung Pay label takes no amount, while the other label inserts
                            // totalAmount. In both cases the click goes to onConfirmOrderClick,
                            // not to the SDK handler, so the payment sheet opens only through
                            // showNativePaymentSheet.
                            stringResource(R.string.order_action_confirm_samsung_pay)
                        } else {
                            stringResource(R.string.order_action_confirm, totalAmount)
                        },
                        trailingIcon = if (showNativePaymentButton) {
                            // The trailing arrow is shown only together with the Samsung Pay
                            // label.
                            com.zenrara.core.designSystem.R.drawable.ic_arrow_forward
                        } else {
                            null
                        },
                        isLoading = isConfirmOrderLoading,
                        onClick = onConfirmOrderClick,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            )
        } else {
            // Without the SDK button there is no stored trigger, so raising showNativePaymentSheet
            // calls only the remembered no-op.
            PikMainButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                enabled = confirmOrderButtonEnabled,
                text = stringResource(R.string.order_action_confirm, totalAmount),
                isLoading = isConfirmOrderLoading,
                onClick = onConfirmOrderClick,
            )

            // Matches the bottom gap of the Samsung Pay branch, so the footer height does not
            // change between the two modes.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    // This sheet is composed only while its flag is set, so removing it from composition is what
    // finally closes it.
    if (showActivateSamsungPayBottomSheet) {
        // A swipe or outside tap clears the flag immediately, without waiting for an animation,
        // and reports the request handled.
        PikModalBottomSheet(
            modalBottomSheetState = activateSamsungPayBottomSheetState,
            onDismissRequest = {
                showActivateSamsungPayBottomSheet = false
                onShowNativePaymentSheetHandled()
            },
        ) {
            // Confirm runs the stored SDK activate action first, then reports the request handled,
            // then animates the sheet out.
            PikAlertSheetContent(
                alertMsg = errorMessage,
                confirmLabel = stringResource(R.string.order_samsung_pay_activate),
                cancelLabel = stringResource(R.string.lbl_cancel),
                onConfirm = {
                    activateSamsungPayTrigger.invoke()
                    onShowNativePaymentSheetHandled()
                    scope.launch {
                        activateSamsungPayBottomSheetState.hide()
                    }.invokeOnCompletion {
                        // invokeOnCompletion also runs on cancellation, so the flag is cleared
                        // only if the sheet actually ended up hidden; otherwise it stays composed.
                        if (!activateSamsungPayBottomSheetState.isVisible) {
                            showActivateSamsungPayBottomSheet = false
                        }
                    }
                },
                onCancel = {
                    onShowNativePaymentSheetHandled()
                    scope.launch {
                        // Cancel skips the SDK action but follows the same handled-then-hide order
                        // as confirm.
                        activateSamsungPayBottomSheetState.hide()
                    }.invokeOnCompletion {
                        if (!activateSamsungPayBottomSheetState.isVisible) {
                            showActivateSamsungPayBottomSheet = false
                        }
                    }
                }
            )
        }
    }

    // Mirrors the activation sheet, using the update action and the update label, and shares the
    // same errorMessage.
    if (showUpdateSamsungPayBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = updateSamsungPayBottomSheetState,
            onDismissRequest = {
                showUpdateSamsungPayBottomSheet = false
                onShowNativePaymentSheetHandled()
            },
        ) {
            PikAlertSheetContent(
                alertMsg = errorMessage,
                confirmLabel = stringResource(R.string.order_samsung_pay_update),
                cancelLabel = stringResource(R.string.lbl_cancel),
                onConfirm = {
                    updateSamsungPayTrigger.invoke()
                    onShowNativePaymentSheetHandled()
                    scope.launch {
                        updateSamsungPayBottomSheetState.hide()
                    }.invokeOnCompletion {
                        // As with the activation sheet, the flag is cleared only once the hide has
                        // left the sheet invisible.
                        if (!updateSamsungPayBottomSheetState.isVisible) {
                            showUpdateSamsungPayBottomSheet = false
                        }
                    }
                },
                onCancel = {
                    onShowNativePaymentSheetHandled()
                    scope.launch {
                        updateSamsungPayBottomSheetState.hide()
                    }.invokeOnCompletion {
                        // Same visibility check after cancel, so an interrupted hide leaves the
                        // sheet in place.
                        if (!updateSamsungPayBottomSheetState.isVisible) {
                            showUpdateSamsungPayBottomSheet = false
                        }
                    }
                }
            )
        }
    }
}
