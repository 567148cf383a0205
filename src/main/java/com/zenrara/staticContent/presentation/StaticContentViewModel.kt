/*
 * Screen state lives in one MutableStateFlow of StaticContentState, and the UI reads it through a
 * read-only CommonFlow. onEvent sends each request to a fetch method, which sets a loading flag,
 * launches a coroutine that collects a repository flow into a collector, and logs an analytics
 * event. Each collector writes its result back into _staticContent through the internal mapper and
 * dismissError. A VAT success raises a navigation flag that stays set until the
 * NavigateToVatCertificateHandled event clears it.
 */
package com.zenrara.staticcontent.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.staticcontent.data.repository.StaticContentRepositoryImpl
import com.zenrara.staticcontent.presentation.data.StaticContentEvent
import com.zenrara.staticcontent.presentation.data.StaticContentState
import com.zenrara.staticcontent.presentation.data.UiStaticContentMapper
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StaticContentViewModel : ViewModel() {

    /**
     * The repository is built lazily, on the first fetch.
     */
    private val repository by lazy {
        StaticContentRepositoryImpl()
    }

    /**
     * Internal so the collectors can map results and write state directly.
     */
    internal val uiStaticContentMapper = UiStaticContentMapper()

    internal val _staticContent = MutableStateFlow(StaticContentState())

    val staticContent: CommonFlow<StaticContentState> =
        _staticContent.asCommonFlow()

    fun onEvent(event: StaticContentEvent) {
        when (event) {
            is StaticContentEvent.GetAboutUs -> {
                getAboutUs(type = event.type)
            }

            is StaticContentEvent.GetPrivacy -> {
                getPrivacy(type = event.type)
            }

            is StaticContentEvent.GetTerms -> {
                getTerms(type = event.type)
            }

            is StaticContentEvent.GetVatCertificate -> getVatCertificate()
            is StaticContentEvent.NavigateToVatCertificateHandled -> navigateToVatCertificateHandled()
        }
    }

    /**
     * Fetches the About Us content of the given type from the repository.
     *
     * @param type The type of content to be fetched.
     *
     * Updates [_staticContent] with the fetched content.
     * Logs the "About Us Clicked" event to analytics.
     */
    private fun getAboutUs(type: Int) {
        // This replaces the whole state with defaults plus isLoading, so loaded privacy, terms,
        // errors and VAT navigation fields are all cleared before About Us loads.
        _staticContent.update {
            StaticContentState(
                isLoading = true
            )
        }
        viewModelScope.launch {
            repository.getStaticContent(request = type).collect(AboutUsCollector(this@StaticContentViewModel))
        }
        // launch returns at once, so the event is logged before the fetch finishes, whatever its
        // result.
        Analytics.logEvent("About Us Clicked")
    }

    private fun getPrivacy(type: Int) {
        // Keeps any loaded content. isTermsPrivacyLoading stays true until PrivacyCollector receives a
        // success or an error.
        _staticContent.update {
            _staticContent.value.copy(
                isTermsPrivacyLoading = true
            )
        }
        viewModelScope.launch {
            repository.getStaticContent(request = type)
                .collect(PrivacyCollector(this@StaticContentViewModel))
        }
        Analytics.logEvent("Privacy Policy Clicked")
    }

    private fun getTerms(type: Int) {
        // Privacy and terms share isTermsPrivacyLoading, so when both are in flight, the first
        // result sets it to false while the other is still loading.
        _staticContent.update {
            _staticContent.value.copy(
                isTermsPrivacyLoading = true
            )
        }
        viewModelScope.launch {
            repository.getStaticContent(request = type).collect(TermsCollector(this@StaticContentViewModel))
        }
        Analytics.logEvent("Terms & Conditions Clicked")
    }

    private fun getVatCertificate() {
        // No loading flag is set here, and VatCertificateCollector ignores errors, so a failed
        // request leaves the state unchanged.
        viewModelScope.launch {
            repository.getVatCertificate().collect(VatCertificateCollector(this@StaticContentViewModel))
        }
    }

    private fun navigateToVatCertificateHandled() {
        // The flag stays true after a success until this runs, so each success triggers navigation
        // only once.
        _staticContent.update {
            _staticContent.value.copy(
                navigateToVatCertificate = false
            )
        }
    }

    /**
     * The collectors use this for both actions of their error dialogs; it clears both error fields
     * and keeps any loaded content.
     */
    internal fun dismissError() {
        _staticContent.update {
            _staticContent.value.copy(
                authException = null,
                error = null
            )
        }
    }

}
