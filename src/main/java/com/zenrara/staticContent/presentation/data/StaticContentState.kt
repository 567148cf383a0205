package com.zenrara.staticcontent.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Every field has a default, so StaticContentState() is a valid starting state;
 * isTermsPrivacyLoading is tracked separately from the inherited isLoading flag. It starts true:
 * the privacy and terms sheets create their text view once, when it turns false, so it must not
 * read false before their content has arrived.
 */
data class StaticContentState(
    val aboutUs: String? = null,
    val terms: String? = null,
    val privacy: String? = null,
    val navigateToVatCertificate : Boolean = false,
    val vatCertificateUrl : String? = null,
    val isTermsPrivacyLoading : Boolean = true,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
