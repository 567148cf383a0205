/*
 * Holds an immutable snapshot for showing a profile: an optional UiProfileItem plus the fields
 * that CustomViewState requires.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * With all defaults, data is null and no flag is set.
 */
data class UserProfileState(
    val data: UiProfileItem? = null,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,

    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
