package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState

internal class HomeScreenLocationPrompt(
    private val uiState: HomeViewState,
    private val handleEvent: (HomeEvents) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Proceeding sends the same GetCurrentLocation(addResolves = false) event as the
        // permission prompt. Dismissing reports that the resolvable exception was dismissed.
        ShowLocationServicesPrompt(exception = uiState.exception, onProceed = { handleEvent(HomeEvents.GetCurrentLocation(addResolves = false)) }, onDismiss = { handleEvent(HomeEvents.UserDismissResolvableException) })
    }
}
