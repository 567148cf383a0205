/*
 * Sealed set of actions passed to the main view model's onEvent: refreshing the cart count,
 * handling the in-app rating dialog, and editing, submitting and dismissing a rating and its
 * dialogs.
 */
package com.zenrara.main.presentation

import com.zenrara.rating.domain.model.RatingSuggestion

sealed class MainEvents {
    data object RefreshCartCount : MainEvents()
    data object InAppRatingDialogHandled : MainEvents()
    class SetRating(val rating: Double) : MainEvents()
    class SetRatingComment(val comment: String) : MainEvents()
    class ToggleSuggestion(val suggestion: RatingSuggestion) : MainEvents()
    data object SubmitRating : MainEvents()
    data object DismissPikRatingDialog : MainEvents()
    data object DismissRatingSuccessDialog : MainEvents()
}
