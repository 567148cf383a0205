/*
 * Runs the account tab's state: one AccountViewState lives in a MutableStateFlow and is exposed to
 * the UI as a CommonFlow. Every writer changes it through update with copy, so results from
 * separate coroutines each change only their own fields. For the "customer" operator, construction
 * starts the marketplace config, prime status, order count and wallet balance requests, and the UI
 * then sends AccountEvent values to onEvent. The navigation fields work as one-shot signals: the
 * UI acts on a set value, then sends the matching handled event to reset it. The cached prime and
 * marketplace flags let loadData rebuild a logged-in item without losing either button.
 */
package com.zenrara.account.presentation

import com.zenrara.account.data.repository.AccountRepositoryImpl
import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.account.presentation.data.AccountViewState
import com.zenrara.account.presentation.data.UiAccountItem
import com.zenrara.analytics.Analytics
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.profile.domain.model.BalanceType
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.abs

class AccountViewModel : ViewModel() {

    /**
     * Lazy delegates create each dependency on first access; init reads session and
     * profileRepository, so for customers both are created during construction.
     */
    private val repository by lazy { AccountRepositoryImpl() }
    internal val profileRepository by lazy { ProfileRepositoryImpl() }
    internal val session by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }

    /**
     * Internal visibility lets other code in the same module read and write this state directly,
     * bypassing onEvent.
     */
    internal val _accountViewState = MutableStateFlow(AccountViewState())
    val accountViewState: CommonFlow<AccountViewState> = _accountViewState.asCommonFlow()

    /**
     * Defaults to false until prime status succeeds. loadData copies it into each freshly built
     * logged-in item, so a prime result that arrived earlier is not lost when the item is
     * replaced.
     */
    private var primeEnabled = false
    /**
     * Null until a config request succeeds, and reset to null when that request fails;
     * navigateToSanedMarketPlace then fetches the config itself.
     */
    private var sanedMarketPlaceConfig: SanedMarketPlaceConfig? = null
    /**
     * Kept separately from the state so loadData can reapply it to a new logged-in item.
     */
    private var showSanedMarketPlaceButton = false

    init {
        // Other operators skip every request and only get the language set below.
        if (session.currentOperator == "customer") {
            checkSanedMarketPlace()
            if (session.isLoggedIn) {
                viewModelScope.launch {
                    // An error leaves primeEnabled false and the state unchanged.
                    profileRepository.getPrimeStatus().collect { result ->
                        when (result) {
                            is ResponseResource.Error -> {

                            }
                            is ResponseResource.Success -> {
                                primeEnabled = result.data.primeEnabled
                                // isPrime needs both flags, so primeEnabled=false with
                                // isPrime=true still yields isPrime=false.
                                _accountViewState.update {
                                    it.copy(
                                        accountItem = it.accountItem.copy(
                                            showPrimeButton = primeEnabled
                                        ),
                                        isPrime = result.data.primeEnabled && result.data.isPrime
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // These two requests run whether or not the session is logged in.
            getOrdersCount()
            getWalletBalance()
        }

        // Runs for every operator, so the language field is filled even when no request was
        // started.
        _accountViewState.update {
            it.copy(
                language = session.appLanguage
            )
        }
    }

    /**
     * Each AccountEvent branch calls exactly one private method; the when is exhaustive over the
     * event types handled here.
     */
    fun onEvent(event: AccountEvent) {
        when (event) {
            is AccountEvent.LoadData -> {
                loadData()
            }

            is AccountEvent.ChangeLanguage -> {
                changeLanguage(event.language)
            }

            is AccountEvent.Login -> {
                login()
            }

            is AccountEvent.LoginHandled -> {
                loginHandled()
            }

            is AccountEvent.InitApp -> {
                initApp()
            }

            is AccountEvent.OnSignupClicked -> {
                onSignupClicked()
            }

            is AccountEvent.OnSanedMarketPlaceButtonClicked -> {
                navigateToSanedMarketPlace()
            }

            is AccountEvent.OnNavigateToSanedMarketPlaceHandled -> {
                navigateToSanedMarketPlaceHandled()
            }
        }
    }

    private fun loadData() {
        // Set before the request starts; both result branches set it back to false.
        _accountViewState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // result.data is a Boolean: true builds the logged-in item, false the guest item.
            repository.getUserState().collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        // Any user-state failure shows the guest item. Exactly one of
                        // authException or error is set, depending on whether the error is
                        // an AuthenticationException. Both dismiss callbacks clear both fields.
                        _accountViewState.update {
                            it.copy(
                                accountItem = UiAccountItem.guest(),
                                authException = if (result.error is com.zenrara.core.utilities.network.AuthenticationException) {
                                    AuthenticationException(
                                        result.error.message,
                                        positiveAction = { dismissError() },
                                        negativeAction = { dismissError() }
                                    )
                                } else null,
                                error = if (result.error !is com.zenrara.core.utilities.network.AuthenticationException) {
                                    // A null error message becomes an empty string for UiError.
                                    UiError(result.error.message ?: "", { dismissError() }, { dismissError() })
                                } else null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Update sanedMarketPlace status when user state changes
                        _accountViewState.update { currentState ->
                            currentState.copy(
                                accountItem = if (result.data) {
                                    // A fresh loggedIn() item would carry the defaults, so the
                                    // cached prime and marketplace flags are copied back in.
                                    UiAccountItem.loggedIn().copy(
                                        showPrimeButton = primeEnabled,
                                        showSanedMarketPlaceButton = showSanedMarketPlaceButton
                                    )
                                } else {
                                    UiAccountItem.guest()
                                },
                                language = session.appLanguage,
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }
                    }
                }
            }
        }

        // Logged as soon as loadData is called, before the user-state result arrives.
        Analytics.logEvent("Account tab Clicked")
    }

    /**
     * Called only from init, so the button state is not refreshed after construction, even when
     * loadData later changes the logged-in item.
     */
    private fun checkSanedMarketPlace() {
        if (session.isLoggedIn) {
            viewModelScope.launch {
                profileRepository.getSanedMarketPlaceConfig().collect { result ->
                    when (result) {
                        is ResponseResource.Success -> {
                            sanedMarketPlaceConfig = result.data
                            // The config's isEnabled flag alone decides whether the marketplace
                            // button shows.
                            showSanedMarketPlaceButton = result.data.isEnabled
                            _accountViewState.update {
                                it.copy(
                                    accountItem = it.accountItem.copy(
                                        showSanedMarketPlaceButton = showSanedMarketPlaceButton
                                    )
                                )
                            }
                        }

                        is ResponseResource.Error -> {
                            // If API call fails, hide the button
                            sanedMarketPlaceConfig = null
                            showSanedMarketPlaceButton = false
                            _accountViewState.update {
                                it.copy(
                                    accountItem = it.accountItem.copy(
                                        showSanedMarketPlaceButton = showSanedMarketPlaceButton
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // User not logged in, hide the button
            showSanedMarketPlaceButton = false
            _accountViewState.update {
                it.copy(
                    accountItem = it.accountItem.copy(
                        showSanedMarketPlaceButton = showSanedMarketPlaceButton
                    )
                )
            }
        }
    }

    private fun getOrdersCount() {
        viewModelScope.launch {
            // An error leaves activeOrderCount at its previous value.
            profileRepository.getOrdersCount().collect { result ->
                when (result) {
                    is ResponseResource.Success -> {
                        _accountViewState.update {
                            it.copy(
                                activeOrderCount = result.data.activeOrdersCount
                            )
                        }
                    }

                    is ResponseResource.Error -> {
                    }
                }
            }
        }
    }

    private fun getWalletBalance() {
        viewModelScope.launch {
            // The sign of the balance picks the type and the magnitude is formatted: -12.5 gives
            // walletBalance formatPrice(12.5) and DEBIT, while 0.0 gives CREDIT.
            profileRepository.getWalletBalance().collect { result ->
                when (result) {
                    is ResponseResource.Success -> {
                        _accountViewState.update {
                            it.copy(
                                walletBalance = CurrencyHelper.formatPrice(abs(result.data)),
                                walletBalanceType = if (result.data >= 0.0) BalanceType.CREDIT else BalanceType.DEBIT
                            )
                        }
                    }

                    is ResponseResource.Error -> {
                    }
                }
            }
        }
    }

    private fun changeLanguage(language: String) {
        // The session is written first, so the state below reads back the value just stored.
        session.appLanguage = language
        // All cached data is dropped when the language changes. restartApp is set here and
        // never reset in this class.
        localStorage.clearAllCachedData()
        // The UI is expected to act on restartApp; nothing here clears it.
        _accountViewState.update {
            it.copy(
                language = session.appLanguage,
                restartApp = true
            )
        }
        Analytics.logEvent("Change language Clicked")
    }


    private fun login() {
        // The UI navigates on true and must send LoginHandled to clear it, or it would navigate
        // again on the next emission.
        _accountViewState.update { it.copy(navigateToLogin = true) }
    }

    private fun loginHandled() {
        _accountViewState.update { it.copy(navigateToLogin = false) }
    }

    private fun initApp() {
        // Only an analytics event; state is not touched.
        Analytics.logEvent("App Opened")
    }

    private fun onSignupClicked() {
        // Only an analytics event; no signup flow is started here.
        Analytics.logEvent("Customer signed up")
    }

    private fun navigateToSanedMarketPlace() {
        // If we already have the config, just get the URL
        sanedMarketPlaceConfig?.let { config ->
            viewModelScope.launch {
                // On error the state is unchanged, so the UI never receives a URL for this click.
                profileRepository.getSanedMarketPlaceWebViewUrl(config).collect { result ->
                    when (result) {
                        is ResponseResource.Success -> {
                            _accountViewState.update {
                                it.copy(
                                    navigateToSanedMarketPlace = result.data
                                )
                            }
                        }

                        is ResponseResource.Error -> {
                        }
                    }
                }
            }
        } ?: run {
            // If we don't have the config, get it first then get the URL
            viewModelScope.launch {
                // Failures at either step are ignored, so navigateToSanedMarketPlace stays as it was and
                // no navigation happens.
                profileRepository.getSanedMarketPlaceConfig().collect { result ->
                    when (result) {
                        is ResponseResource.Success -> {
                            // Now get the URL with the config
                            profileRepository.getSanedMarketPlaceWebViewUrl(result.data)
                                .collect { urlResult ->
                                    when (urlResult) {
                                        is ResponseResource.Success -> {
                                            // The UI navigates when this URL is non-null and must
                                            // then send OnNavigateToSanedMarketPlaceHandled.
                                            _accountViewState.update {
                                                it.copy(
                                                    navigateToSanedMarketPlace = urlResult.data
                                                )
                                            }
                                        }

                                        is ResponseResource.Error -> {
                                        }
                                    }
                                }
                        }

                        is ResponseResource.Error -> {
                        }
                    }
                }
            }
        }
    }

    private fun navigateToSanedMarketPlaceHandled() {
        // Resetting to null stops the UI from opening the marketplace again on the next state
        // emission.
        _accountViewState.update {
            it.copy(
                navigateToSanedMarketPlace = null
            )
        }
    }

    private fun dismissError() {
        // Both the positive and negative callbacks of either error type call this, so dismissing
        // one kind of error also clears the other.
        _accountViewState.update { it.copy(authException = null, error = null) }
    }
}
