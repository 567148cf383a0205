package net.fendevik.core.paymentSdk

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fendevik.core.paymentSdk.domain.manager.PaymentManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SamsungPayViewModel(
    internal val paymentRepository: PaymentManager
) : ViewModel() {

    /**
     * Stays internal for writers; other modules read only the read-only uiState.
     */
    @JvmField
    internal val state = MutableStateFlow(SamsungPayState())
    val uiState = state.asStateFlow()

    /**
     * Pay data starts the availability check and then the payment; a completion clears the
     * handled result or error.
     */
    fun onEvent(event: SamsungPayEvents) {
        when (event) {
            is SamsungPayDataAction -> viewModelScope.launch { SamsungPayFlowStarter(this@SamsungPayViewModel, event.data).start() }
            is SamsungPayCompletion -> state.value = SamsungPayState()
        }
    }
}
