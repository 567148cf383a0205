/*
 * Holds the contact-us screen state and loads it on request. onEvent hands a fetch event to
 * fetchContactUs, which sets a loading state, picks the app type from the session's current
 * operator and collects the repository flow in viewModelScope. Each emitted resource replaces the
 * whole state: an error becomes a dismissable auth or UI error, and a success is mapped to UI
 * data. Both error objects get dismissError as their callbacks, which clears the error fields
 * while keeping the rest of the state.
 */
package com.zenrara.contactsus.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.contactsus.common.ContactUsConstants
import com.zenrara.contactsus.data.repository.ContactUsRepositoryImpl
import com.zenrara.contactsus.presentation.data.ContactUsEvent
import com.zenrara.contactsus.presentation.data.ContactUsState
import com.zenrara.contactsus.presentation.data.UiContactUsMapper
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContactUsViewModel : ViewModel() {
    /**
     * The repository and the session are built lazily, so neither exists until the first fetch
     * needs it.
     */
    private val repository by lazy { ContactUsRepositoryImpl() }
    private val uiContactUsMapper = UiContactUsMapper()

    private val session by lazy { SessionLocalImpl() }

    private val _contactUs = MutableStateFlow(ContactUsState())
    /**
     * Consumers get a read-only view of the state, and only this class writes to _contactUs.
     */
    val contactUs: CommonFlow<ContactUsState> = _contactUs.asCommonFlow()

    /**
     * Each GetContactUsEvent starts a new fetch, even if one is already running.
     */
    fun onEvent(event: ContactUsEvent) {
        when (event) {
            is ContactUsEvent.GetContactUsEvent -> {
                fetchContactUs()
            }
        }
    }

    private fun fetchContactUs() {
        // The whole state is replaced rather than copied, so earlier data and any pending error
        // are dropped while loading.
        _contactUs.update { ContactUsState(isLoading = true) }
        viewModelScope.launch {
            // An operator value of exactly "customer" selects the customer app type, and every
            // other value selects the merchant one.
            repository.getContactUs(
                if(session.currentOperator == "customer")
                    ContactUsConstants.APP_TYPE_CUSTOMER
                else ContactUsConstants.APP_TYPE_MERCHANT
            ).collect { it ->
                when (it) {
                    is ResponseResource.Error -> {
                        // Exactly one of authException and error is set, chosen by the exception type.
                        // A null message becomes an empty string only for UiError.
                        // The state is not read here: `it` stays the collected resource.
                        _contactUs.update { _ ->
                            ContactUsState(
                                data = null,
                                isLoading = false,
                                authException = if (it.error is AuthenticationException) AuthenticationException(
                                    it.error.message,
                                    ::dismissError,
                                    ::dismissError
                                ) else null,
                                error = if (it.error !is AuthenticationException) UiError(
                                    it.error.message ?: "",
                                    ::dismissError,
                                    ::dismissError
                                ) else null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Success clears both error fields, so a stale dialog cannot outlive a
                        // good load.
                        // The state is not read here: `it` stays the collected resource.
                        _contactUs.update { _ ->
                            ContactUsState(
                                authException = null,
                                error = null,
                                isLoading = false,
                                data = uiContactUsMapper.mapToUI(it.data)
                            )
                        }
                    }
                }
            }
        }
        // launch returns at once, so this event is logged on every fetch request, before and
        // regardless of the load's outcome.
        Analytics.logEvent("Contact Us Clicked")
    }

    /**
     * This keeps data and isLoading as they are, so dismissing a dialog does not trigger a reload.
     */
    private fun dismissError() {
        _contactUs.update { _contactUs.value.copy(authException = null, error = null) }
    }
}
