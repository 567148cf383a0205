/*
 * Shows the home state's error as a lazy list item through ShowError. When uiState.error is null,
 * the message and both actions are passed as null.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenrara.core.ui.common.ShowError
import com.zenrara.home.presentation.data.HomeViewState

internal class HomeScreenErrorMessage(
    private val uiState: HomeViewState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ShowError(errorMessage = uiState.error?.errorMessage, positiveAction = uiState.error?.positiveAction, negativeAction = uiState.error?.negativeAction)
    }
}
