package com.zenrara.profile.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Defaults mean no profile data, no error and not loading.
 */
data class UserProfileState(
    val data: UiProfileItem? = null,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,

    private val isEmpty: Boolean = false,
    private val isLoading: Boolean = false
) : CustomViewState {

    /**
     * Private vals avoid a JVM getter clash with these same-named interface functions.
     */
    override fun isLoading(): Boolean = isLoading
    override fun isEmpty(): Boolean = isEmpty
}
