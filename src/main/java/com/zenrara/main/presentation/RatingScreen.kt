/*
 * Renders the rating package's screen from the view model's rating state, turns each user action
 * into a MainEvents value, and navigates back once both rating dialogs are hidden.
 */
package com.zenrara.main.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.zenrara.main.MainNavigator
import com.zenrara.rating.presentation.RatingScreen
import com.zenrara.rating.presentation.RatingViewState

@Composable
fun RatingScreen(
    navigator: MainNavigator,
    viewModel: MainViewModel
) {
    // Until the view model emits, the default RatingViewState is what gets rendered.
    val state by viewModel.ratingViewState.collectAsState(RatingViewState())
    // These flags are pulled out as effect keys, so the effect below restarts only when a dialog
    // flag changes, not on rating or comment edits.
    val showPikRatingDialog = state.showPikRatingDialog
    val showRatingSuccessDialog = state.showRatingSuccessDialog
    // Leave the screen once neither rating dialog is shown any more
    LaunchedEffect(showPikRatingDialog, showRatingSuccessDialog) {
        if (!state.showPikRatingDialog && !state.showRatingSuccessDialog) {
            navigator.navigateBack()
        }
    }
    // This call resolves to the imported overload from the rating package through its different
    // parameter list.
    RatingScreen(
        state = state,
        onRatingSelected = { rating -> viewModel.onEvent(MainEvents.SetRating(rating)) },
        onSuggestionToggle = { suggestion -> viewModel.onEvent(MainEvents.ToggleSuggestion(suggestion)) },
        onCommentChanged = { comment -> viewModel.onEvent(MainEvents.SetRatingComment(comment)) },
        onSubmit = { viewModel.onEvent(MainEvents.SubmitRating) },
        suggestions = state.suggestions,
        onDismissRatingPrompt = { viewModel.onEvent(MainEvents.DismissPikRatingDialog) },
        onRatingSuccessDismiss = { viewModel.onEvent(MainEvents.DismissRatingSuccessDialog) }
    )
}
