package net.fendevik.core.paymentSdk.presentation.ui.samsung

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import net.fendevik.core.paymentSdk.SamsungPayCompletion
import net.fendevik.core.paymentSdk.SamsungPayDataAction
import net.fendevik.core.paymentSdk.SamsungPayEvents
import net.fendevik.core.paymentSdk.SamsungPayState
import net.fendevik.core.paymentSdk.SamsungPayViewModel
import net.fendevik.core.paymentSdk.ViewModelFunctionRef
import net.fendevik.core.paymentSdk.domain.model.SamsungPayError
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult
import net.fendevik.core.paymentSdk.presentation.ui.samsung.model.SamsungPayData
import org.koin.androidx.compose.koinViewModel

@Composable
fun PayWithSamsungButton(
    onSuccess: (SamsungPayResult) -> Unit,
    onError: (SamsungPayError) -> Unit,
    content: @Composable (pay: (SamsungPayData) -> Unit) -> Unit,
) {
    val viewModel = koinViewModel<SamsungPayViewModel>()
    val state by viewModel.uiState.collectAsState()

    // Remembered per view model so the event callback keeps one identity across recompositions.
    val sendEvent = remember(viewModel) { ViewModelFunctionRef(viewModel) }

    HandleSamsungPayState(state, onSuccess, onError, sendEvent, content)
}

@Composable
private fun HandleSamsungPayState(
    state: SamsungPayState,
    onSuccess: (SamsungPayResult) -> Unit,
    onError: (SamsungPayError) -> Unit,
    onEvent: (SamsungPayEvents) -> Unit,
    content: @Composable (pay: (SamsungPayData) -> Unit) -> Unit
) {
    // The caller's content gets a pay function that wraps its data in an action event.
    content { onEvent(SamsungPayDataAction(it)) }

    // Report a result or an error once, then tell the view model it has been handled
    LaunchedEffect(state.result, state.error) {
        state.result?.let {
            // These calls run in an effect keyed on the result and error, so they run once per new
            // value rather than on every recomposition.
            onSuccess(it)
            onEvent(SamsungPayCompletion)
        } ?: state.error?.let {
            onError(it)
            onEvent(SamsungPayCompletion)
        }
    }
}
