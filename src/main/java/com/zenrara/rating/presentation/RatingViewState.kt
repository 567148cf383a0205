/*
 * Holds the immutable screen state for the rating flow: which dialog shows, the chosen rating,
 * suggestions, comment and submit-button status, plus the error, authentication, empty and loading
 * fields that CustomViewState requires.
 */
package com.zenrara.rating.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.rating.domain.model.RatingSuggestion

/**
 * Every field has a default, so RatingViewState() is the starting state with no dialog open, a
 * rating of 0.0 and the submit button disabled.
 */
data class RatingViewState(
    val showPikRatingDialog: Boolean = false,
    val showInAppRatingDialog: Boolean = false,
    val showRatingSuccessDialog: Boolean = false,
    val rating: Double = .0,
    val suggestions: List<RatingSuggestion> = emptyList(),
    val showSuggestionsLayout: Boolean = false,
    val comment: String = "",
    val showCommentLayout: Boolean = false,
    val successMessage: String = "",
    val isSubmitRatingButtonEnabled: Boolean = false,
    val isSubmitRatingButtonLoading: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
