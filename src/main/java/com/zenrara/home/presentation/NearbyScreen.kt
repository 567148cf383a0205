/*
 * Shows nearby stores by drawing the view from HomeViewModel's state and sending HomeEvents back
 * to it. On first composition it asks the view model to check the saved location, then recomposes
 * from each emitted HomeViewState. Below the app bar, at most one state branch is drawn, chosen by
 * the first matching flag, so loading hides everything else and the store list appears only when
 * no earlier flag, exception or error is set. A saveable local flag, raised from the no-location
 * content, starts a separate permission request whose outcome is forwarded as GetCurrentLocation
 * or UserDeniedLocationPermissions.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.core.ui.common.components.noLocation.NoLocationContent
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.home.HomeNavigator
import com.zenrara.home.R
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState

@Composable
fun NearbyScreen(
    navigator: HomeNavigator,
    viewModel: HomeViewModel,
    onLocationSet: (Function1<Boolean, Unit>) -> Unit,
    title: String = ""
) {
    // Keyed on Unit, so this check runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.onEvent(HomeEvents.CheckSavedLocation(true)) }

    // Until the flow emits, a default HomeViewState() is used, so the first frame reflects its
    // default flags.
    val viewState = viewModel.homeViewState.collectAsState(initial = HomeViewState()).value

    //region noLocationState
    var askForPermissions = rememberSaveable { mutableStateOf(false) }
    //endregion

    val listState = rememberLazyListState()

    // Called on each recomposition with a callback; when it receives true, the saved location is
    // checked again, the same as on entry.
    onLocationSet {
        if (it)
            viewModel.onEvent(HomeEvents.CheckSavedLocation(true))
    }

    Column(modifier = Modifier.fillMaxSize()) {
        PikAppBar(
            showNavigationBarIcon = true,
            title = title,
            onNavigationIconClick = { navigator.navigateBack() }
        )

        // Branch order is priority: for example, if isLoading and error are both set, only the
        // loading indicator shows.
        when {
            viewState.isLoading -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PikLoadingIndicator()
            }

            viewState.locationServicesTurnedOff -> NoLocationContent(
                onSetLocation = { navigator.navigateToSetLocation() },
                onAskForLocationPermission = { askForPermissions.value = true }
            )
            // Here the permission request comes from the view state itself, unlike the locally
            // flagged request at the end of the screen.
            viewState.askForPermissions -> GrantLocationPermission(
                onGranted = { viewModel.onEvent(HomeEvents.GetCurrentLocation(true)) },
                onDenied = { viewModel.onEvent(HomeEvents.UserDeniedLocationPermissions) }
            )
            // Only resolvable exceptions get the location services prompt; any other exception
            // falls through to the later branches.
            viewState.exception != null && viewState.exception is ResolvableApiException -> ShowLocationServicesPrompt(
                exception = viewState.exception as ResolvableApiException,
                onLocationServicesEnabled = { viewModel.onEvent(HomeEvents.GetCurrentLocation(true)) },
                onLocationServicesDisabled = { viewModel.onEvent(HomeEvents.UserDismissResolvableException) })
            // Keyed on the exception, so navigation to login fires once per distinct value rather
            // than on every recomposition.
            viewState.authException != null -> LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
            viewState.error != null -> ShowError(viewState.error?.errorMessage, viewState.error?.positiveAction,
                viewState.error?.negativeAction)
            viewState.isEmpty -> PikEmptyView(
                modifier = Modifier.fillMaxSize(),
                title = stringResource(id = R.string.no_branches)
            )
            viewState.nearByData != null -> {
                Column {
                    LazyColumn(modifier = Modifier.fillMaxSize(), listState, contentPadding =
                        safeNavigationBarPaddingValues(20.dp)
                    ) {
                        viewState.nearByData.also {
                            itemsIndexed(it ?: listOf()) { index, item ->
                                Store(modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
                                    name = item.storeName,
                                    logo = item.logoURL,
                                    distance = item.distance,
                                    isOpen = item.isOpen,
                                    onClick = { navigator.navigateToStore(item.id) })
                                // A divider goes only between rows: with three stores, lastIndex
                                // is 2, so dividers follow indices 0 and 1.
                                if (index < (it ?: listOf()).lastIndex) PikDivider()
                            }
                        }

                    }
                }
            }
        }
    }

    // Sits outside the when, so it runs whichever branch is active; clearing the flag on both
    // outcomes stops the request from starting again.
    if (askForPermissions.value) GrantLocationPermission(
        onGranted = {
            viewModel.onEvent(HomeEvents.GetCurrentLocation(true))
            askForPermissions.value = false
        },
        onDenied = {
            viewModel.onEvent(HomeEvents.UserDeniedLocationPermissions)
            askForPermissions.value = false
        }
    )
}
