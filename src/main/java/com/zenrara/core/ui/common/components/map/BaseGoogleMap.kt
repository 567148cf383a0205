/*
 * Draws a Google Map with a fixed pin at its centre, an optional address card above the pin, and a
 * locate button that appears once location permission is granted. The camera follows mapPosition,
 * keeping the user's own zoom after they have dragged the map. Map clicks, point-of-interest
 * clicks, my-location taps and the camera target after a drag settles are all reported through
 * onMapClicked. onParentScrollingChanged receives false when a drag starts and true when the
 * camera position changes while the camera is not moving, so a scrolling parent can stand aside
 * during drags.
 */
package com.zenrara.core.ui.common.components.map

import android.location.Location
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PointOfInterest
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapEffect
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikFloatingButton
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.GrantLocationPermission

@Composable
fun BaseGoogleMap(
    modifier: Modifier,
    location: LatLng? = null,
    mapPosition: LatLng? = null,
    mapZoomLevel: Float,
    scrollGesturesEnabled: Boolean = true,
    requestLocationPermission: Boolean = true,
    zoomGesturesEnabled: Boolean = true,
    onMapClicked: (LatLng) -> Unit = {},
    onLocateClick: () -> Unit = {},
    onAddressClick: () -> Unit = {},
    addressEnabled: Boolean = false,
    addressLine1: String? = null,
    addressLine2: String? = null,
    addressVisible: Boolean,
    isAddressLoading: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(),
    buttonAlignment: Alignment = Alignment.TopEnd,
    onParentScrollingChanged: (Boolean) -> Unit = {}
) {

    // Set only by the permission callbacks below, and it alone decides whether the locate button
    // is shown.
    var isLocationGranted by remember { mutableStateOf(false) }
    // Saveable, so it survives configuration changes. It turns true on the first user gesture and
    // is never reset here.
    var userMovedMap by rememberSaveable {
        mutableStateOf(false)
    }

    val cameraPositionState: CameraPositionState = rememberCameraPositionState()

    // Re-runs on each new mapPosition, and a null value leaves the camera alone. For example, if
    // the user zoomed to 17 and mapZoomLevel is 14, a new position is centred at 17 once the user
    // has moved the map, but at 14 before that.
    LaunchedEffect(mapPosition) {
        mapPosition?.let {
            if (userMovedMap) {
                cameraPositionState.position = CameraPosition.fromLatLngZoom(
                    it,
                    cameraPositionState.position.zoom
                )
            } else {
                cameraPositionState.position = CameraPosition.fromLatLngZoom(
                    it,
                    mapZoomLevel
                )
            }
        }
    }

    // Keyed on the position itself, so it runs on every camera change. It reports true only when
    // the camera is not moving, which lets the parent scroll again after a drag ends.
    LaunchedEffect(cameraPositionState.position) {
        if (!cameraPositionState.isMoving) {
            onParentScrollingChanged(true)
        }
    }

    // Built once and never reassigned here, so the built-in my-location layer stays off whatever
    // the permission result.
    var mapProperties by remember {
        mutableStateOf(
            MapProperties(
                isMyLocationEnabled = false,
                isBuildingEnabled = true,
                isIndoorEnabled = true,
                mapType = MapType.NORMAL,
            )
        )
    }

    // Rebuilt on each recomposition, so changes to the gesture flags take effect at once. The zoom
    // buttons are always hidden.
    val mapUiSettings = MapUiSettings(
        scrollGesturesEnabled = scrollGesturesEnabled,
        zoomControlsEnabled = false,
        zoomGesturesEnabled = zoomGesturesEnabled
    )

    // When requestLocationPermission is false, no request is made and isLocationGranted stays
    // false.
    if (requestLocationPermission)
        GrantLocationPermission(
            onGranted = {
                isLocationGranted = true
            },
            onDenied = {
                isLocationGranted = false
            }
        )

    Box(modifier = modifier) {

        // Start and end padding are resolved for the current layout direction before all four
        // sides go to safeNavigationBarPaddingValues.
        GoogleMap(
            cameraPositionState = cameraPositionState,
            properties = mapProperties,
            uiSettings = mapUiSettings,
            contentPadding = safeNavigationBarPaddingValues(
                contentPadding.calculateTopPadding(),
                contentPadding.calculateStartPadding(LocalLayoutDirection.current),
                contentPadding.calculateBottomPadding(),
                contentPadding.calculateEndPadding(LocalLayoutDirection.current)
            ),
            onMapClick = { latLng ->
                onMapClicked(latLng)
            },
            onMyLocationButtonClick = {
                onLocateClick()
                true
            },
            onMyLocationClick = { location: Location ->
                val newLatLng = LatLng(location.latitude, location.longitude)
                onMapClicked(newLatLng)
            },
            onPOIClick = { poi: PointOfInterest ->
                val latLng = poi.latLng
                onMapClicked(latLng)
            }
        ) {
            // Only gesture-driven moves install an idle listener, and that listener reports the
            // settled camera target as a click. Any other move reason clears the listener, so
            // moves made by code, such as the mapPosition effect, do not report a position.
            MapEffect { googleMap ->
                googleMap.setOnCameraMoveStartedListener { i ->
                    if (i == OnCameraMoveStartedListener.REASON_GESTURE) {
                        onParentScrollingChanged(false)
                        userMovedMap = true
                        googleMap.setOnCameraIdleListener {
                            onMapClicked(googleMap.cameraPosition.target)
                        }
                    } else {
                        googleMap.setOnCameraIdleListener(null)
                    }
                }
            }
        }

        // Shifted up by 65dp less half the top padding. For example, a top padding of 40dp gives y
        // = 20 - 65 = -45dp.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(
                    y = contentPadding.calculateTopPadding() / 2 - 65.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (addressVisible) {
                // addressLine2 supplies the full text and addressLine1 the short text. Null values
                // become empty strings, and addressEnabled controls the save button.
                CurrentMapAddress(
                    fullAddressText = addressLine2.orEmpty(),
                    shortAddressText = addressLine1.orEmpty(),
                    isLoading = isAddressLoading,
                    showSaveButton = addressEnabled
                ) {
                    onAddressClick()
                }
            }

            // Spacing between the address card and the pin icon.
            Spacer(Modifier.height(20.dp))

            // An unspecified tint keeps the drawable's own colours.
            Icon(
                modifier = Modifier.size(40.dp),
                painter = painterResource(R.drawable.ic_location),
                contentDescription = "",
                tint = Color.Unspecified,
            )
        }

        // Placed by buttonAlignment inside contentPadding plus 12dp, and it calls the same
        // onLocateClick as the map's my-location button.
        if (isLocationGranted) {
            PikFloatingButton(
                modifier = Modifier
                    .align(buttonAlignment)
                    .padding(contentPadding)
                    .padding(12.dp),
                icon = R.drawable.ic_location_pointer,
                containerColor = MaterialTheme.colorScheme.onBackground,
                contentColor = MaterialTheme.colorScheme.background,
                onClick = onLocateClick
            )
        }
    }
}
