/*
 * Immutable contact-us screen state that pairs optional mapped contact details with the loading,
 * empty, error and authentication fields required by CustomViewState.
 */
package com.zenrara.contactsus.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Every field has a default, so ContactUsState() means no data, no error, not loading.
 */
data class ContactUsState(
    val data: UiContactUsItem? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
