package com.zenrara.profile.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException

/**
 * The merchant's profile (with its store's logo once loaded), or the error that stopped it.
 */
data class MerchantProfileState(
    val data: UiMerchantProfile? = null,
    val authError: AuthenticationException? = null,
    val uiError: UiError? = null,
    val isLoading: Boolean = false,
)
