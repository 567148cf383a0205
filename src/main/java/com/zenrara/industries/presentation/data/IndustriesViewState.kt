/*
 * Immutable snapshot of the industries screen: the mapped items or a raw exception, plus the
 * status fields CustomViewState requires.
 */
package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState

/**
 * Every field has a default, so IndustriesViewState() is the blank starting state.
 */
data class IndustriesViewState(
    val data: List<UiIndustryDetailsItem>? = null,
    val exception: Throwable? = null,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false,
) : CustomViewState
