/*
 * Immutable state for the version-check screen. Every flag defaults to false except
 * showCancelButton, so a default instance shows no popup and requests no navigation or exit.
 */
package com.zenrara.versionchecker.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Loading, empty, error and authentication fields are overrides required by CustomViewState.
 */
data class VersionCheckViewState(
    val showUpdatePopup: Boolean = false,
    val navigateToHome: Boolean = false,
    val navigateToStore: Boolean = false,
    val exitApp: Boolean = false,
    val showCancelButton: Boolean = true,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
