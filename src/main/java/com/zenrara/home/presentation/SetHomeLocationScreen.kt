/*
 * Shows a map where the user picks a home location. When it first enters composition it asks the
 * view model to load the user's addresses and check for a saved location, then draws everything
 * from the view model's location state. Map taps, the locate button, address picks and the confirm
 * button each send an event back to the view model, which updates the state this screen reads.
 * Loading, the location-services prompt and errors are composed alongside the map layout, which is
 * always drawn. A true navigateBack returns home with locationUpdated = true, while the app bar's
 * back icon passes false.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.home.HomeNavigator
import com.zenrara.home.R
import com.zenrara.home.presentation.components.UserAddresses
import com.zenrara.home.presentation.data.HomeLocationEvents
import com.zenrara.home.presentation.data.LocationViewState

@Composable
fun SetHomeLocationScreen(
    navigator: HomeNavigator,
    viewModel: HomeLocationViewModel
) {
    // Keyed on Unit, so the two loads run once when the screen enters composition and not on each
    // recomposition; GetAddresses is sent before CheckSavedLocation.
    LaunchedEffect(Unit) {
        viewModel.onEvent(HomeLocationEvents.GetAddresses)
        viewModel.onEvent(HomeLocationEvents.CheckSavedLocation)
    }

    GetHomeLocationState(navigator, viewModel)
}

@Composable
fun GetHomeLocationState(
    navigator: HomeNavigator,
    viewModel: HomeLocationViewModel
) {
    // LocationViewState() is the value used until the view model's flow emits its first state.
    val state by viewModel.locationState.collectAsState(LocationViewState())

    // Only the first matching branch runs, so loading hides navigation, the prompt and errors, and
    // navigateBack is handled before any exception or error.
    when {
        state.isLoading -> {
            ShowLoadingIndicator()
        }

        state.navigateBack -> {
            // This runs during composition whenever the state has navigateBack set and is not
            // loading.
            navigator.navigateBackToHome(locationUpdated = true)
        }

        // The exception is cast again inside the branch because the type check on the state
        // property does not narrow it there. Enabling services retries the current-location
        // lookup, and declining sends UserDismissResolvableException.
        state.exception is ResolvableApiException -> {
            ShowLocationServicesPrompt(
                exception = state.exception as ResolvableApiException,
                onLocationServicesEnabled = { viewModel.onEvent(HomeLocationEvents.GetCurrentUserLocation) },
                onLocationServicesDisabled = { viewModel.onEvent(HomeLocationEvents.UserDismissResolvableException) }
            )
        }

        state.error != null -> {
            state.error?.let { error ->
                ShowError(error.errorMessage, error.positiveAction, error.negativeAction)
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PikAppBar(
            showNavigationBarIcon = true,
            title = stringResource(R.string.lbl_set_location),
            onNavigationIconClick = { navigator.navigateBackToHome(locationUpdated = false) }
        )

        Box(modifier = Modifier.fillMaxSize()) {
            // Marker and camera positions become LatLng only when present, and a null position is
            // passed through as null. The address lines show only once fullAddressText is set.
            // When the address list has at least one entry, 100.dp of top padding leaves room for
            // the UserAddresses list, which is composed later in the same Box and so drawn over
            // the map.
            BaseGoogleMap(
                modifier = Modifier,
                mapZoomLevel = state.mapState.mapZoomLevel,
                location = state.mapState.markerPosition?.let { pos -> LatLng(pos.latitude, pos.longitude) },
                mapPosition = state.mapState.mapPosition?.let { pos -> LatLng(pos.latitude, pos.longitude) },
                onMapClicked = { latLng ->
                    viewModel.onEvent(HomeLocationEvents.SetLocation(latLng.latitude, latLng.longitude))
                },
                onLocateClick = { viewModel.onEvent(HomeLocationEvents.GetCurrentUserLocation) },
                addressVisible = state.fullAddressText != null,
                addressLine1 = state.name,
                addressLine2 = state.fullAddressText,
                contentPadding = if (state.addresses.isNullOrEmpty().not()) PaddingValues(top = 100.dp) else PaddingValues()
            )

            // A null list composes nothing. An empty list still composes UserAddresses, but
            // without the extra map padding.
            state.addresses?.let { addresses ->
                UserAddresses(addresses) { address ->
                    viewModel.onEvent(HomeLocationEvents.SetAddress(address))
                }
            }

            // Bottom-aligned column holding the confirm button
            Column(
                modifier = Modifier.align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.Start
            ) {
                // Both the colour and enabled follow confirmButtonEnabled, so when it is false the
                // button takes outlineVariant and ignores clicks.
                PikMainButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = MaterialTheme.spacing.contentSpacing),
                    containerColor = if (state.confirmButtonEnabled) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.outlineVariant
                    },
                    onClick = { viewModel.onEvent(HomeLocationEvents.ConfirmLocation) },
                    enabled = state.confirmButtonEnabled,
                    text = stringResource(R.string.lbl_confirm_location)
                )

                // Leaves a fixed 47.dp gap between the button and the bottom of the Box.
                Spacer(modifier = Modifier.height(47.dp))
            }

        }
    }

}
