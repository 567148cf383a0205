package net.fendevik.core.paymentSdk

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SamsungPayViewModel(
    internal val paymentRepository: PaymentRepository2
) : ViewModel() {

    /**
     * Stays internal for writers; other modules read only the read-only uiState.
     */
    internal val state = MutableStateFlow(SamsungPayState())
    val uiState = state.asStateFlow()

}
