/*
 * Loads the user's wallet into an observable state stream for the UI. A GetWallet event sets the
 * state to loading, then collects the repository flow in the view model scope. Each emission
 * replaces the whole state: mapped data on success, or an authentication or general error with
 * dismiss actions on failure. Dismissing clears both error fields but keeps the rest of the state.
 */
package com.zenrara.wallet.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wallet.data.repository.WalletRepositoryImpl
import com.zenrara.wallet.presentation.data.UiWalletMapper
import com.zenrara.wallet.presentation.data.WalletEvent
import com.zenrara.wallet.presentation.data.WalletState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WalletViewModel : ViewModel() {
    /**
     * Built on first access, so the repository is only created once a wallet load runs.
     */
    private val repository: WalletRepositoryImpl by lazy { WalletRepositoryImpl() }

    private val uiWalletMapper = UiWalletMapper()

    private val _walletState = MutableStateFlow(WalletState())
    val walletState: CommonFlow<WalletState> = _walletState.asCommonFlow()

    fun onEvent(event: WalletEvent) {
        when (event) {
            is WalletEvent.GetWallet -> getWallet()
        }
    }

    private fun getWallet() {
        // Replaces the state entirely, so earlier data or errors are dropped while loading.
        _walletState.update { WalletState(isLoading = true) }
        viewModelScope.launch {
            repository.getUserWallet().collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // An AuthenticationException is rebuilt with dismiss actions into
                        // authException, and any other error becomes a UiError, so exactly one of
                        // the two fields is set.
                        _walletState.update {
                            WalletState(
                                data = null,
                                authException = if (response.error is AuthenticationException) {
                                    AuthenticationException(
                                        message = response.error.message,
                                        positiveAction = { dismissError() },
                                        negativeAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (response.error !is AuthenticationException) {
                                    // A null message falls back to an empty string.
                                    UiError(
                                        errorMessage = response.error.message ?: "",
                                        positiveAction = { dismissError() },
                                        negativeAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> _walletState.update {
                        WalletState(
                            data = uiWalletMapper.mapToUI(response.data),
                            authException = null,
                            error = null,
                            isLoading = false
                        )
                    }
                }
            }
        }
        // Logged as soon as the load is launched, not when it finishes, because launch returns
        // immediately.
        Analytics.logEvent("Wallet Clicked")
    }

    private fun dismissError() {
        _walletState.update {
            // Copies the current state so data and isLoading survive while both error fields are
            // cleared.
            _walletState.value.copy(error = null, authException = null)
        }
    }
}
