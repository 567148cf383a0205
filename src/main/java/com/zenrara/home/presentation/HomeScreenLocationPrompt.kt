package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState

internal class HomeScreenLocationPrompt(
    private val uiState: HomeViewState,
    private val handleEvent: (HomeEvents) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Proceeding sends the same GetCurrentLocation(isNearby = false) event as the
        // permission prompt. Dismissing reports that the resolvable exception was dismissed.
        ShowLocationServicesPrompt(exception = uiState.exception as ResolvableApiException, onLocationServicesEnabled = { handleEvent(HomeEvents.GetCurrentLocation(isNearby = false)) }, onLocationServicesDisabled = { handleEvent(HomeEvents.UserDismissResolvableException) })
    }
}
