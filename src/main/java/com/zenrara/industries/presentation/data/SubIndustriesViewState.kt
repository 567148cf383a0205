/*
 * Immutable snapshot of the sub-industries screen: its item list, an optional pending navigation
 * as a Long and String pair, and the CustomViewState status fields.
 */
package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Called with no arguments, it describes an idle screen with no data and no navigation.
 */
data class SubIndustriesViewState(
    val data: List<UiSubIndustriesDetailsItem>? = null,
    val navigateToProducts: Pair<Long, String>? = null,
    val exception: Throwable? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
) : CustomViewState
