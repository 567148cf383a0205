/*
 * Shows a Google map with a fixed pin and an address card over its centre, and reports the chosen
 * point through onMapClicked. An outside caller moves the camera by changing mapPosition. When the
 * user drags the map, the code tells the parent to stop scrolling, marks the map as user-moved,
 * and reports the camera target once the camera settles. When location permission is requested and
 * granted, a floating locate button is shown. contentPadding is applied to the map and also shifts
 * the pin column.
 */
package com.zenrara.pikapp.presentations.googlemap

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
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
import com.zenrara.core.ui.common.components.map.CurrentMapAddress

@Composable
fun BaseGoogleMap(
    modifier: Modifier,
    initialPosition: LatLng? = null,
    mapPosition: LatLng? = null,
    mapZoomLevel: Float,
    scrollGesturesEnabled: Boolean = true,
    shouldRequestLocationPermission: Boolean = true,
    zoomGesturesEnabled: Boolean = true,
    onMapClicked: (LatLng) -> Unit = {},
    onLocationButtonClick: () -> Unit = {},
    onAddressClick: () -> Unit = {},
    isAddressLoading: Boolean = false,
    address: String? = null,
    addressDetail: String? = null,
    isCompact: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(),
    floatingButtonAlignment: Alignment = Alignment.TopEnd,
    onParentScrollingChanged: (Boolean) -> Unit = {}
) {

    // rememberSaveable keeps this flag across configuration changes. Once it is true, later
    // mapPosition updates keep the user's current zoom instead of resetting to mapZoomLevel.
    val userMovedMap = rememberSaveable { mutableStateOf(false) }
    val cameraPositionState = rememberCameraPositionState()

    // This re-runs whenever mapPosition changes, and a null value leaves the camera alone. For
    // example, if the user has pinch-zoomed to 18 and mapZoomLevel is 15, a new mapPosition is
    // centred at zoom 18.
    LaunchedEffect(mapPosition) {
        mapPosition?.let {
            if (userMovedMap.value) {
                cameraPositionState.position = CameraPosition.fromLatLngZoom(it, cameraPositionState.position.zoom)
            } else {
                cameraPositionState.position = CameraPosition.fromLatLngZoom(it, mapZoomLevel)
            }
        }
    }

    // Keyed on the camera position, this runs again after each change. When the camera is not
    // moving it returns scrolling to the parent with true, undoing the false sent when a gesture
    // starts.
    LaunchedEffect(cameraPositionState.position) {
        if (!cameraPositionState.isMoving) onParentScrollingChanged(true)
    }

    // This state is never reassigned here, so the built-in my-location layer stays off and the
    // custom button below is the only locate control.
    val mapProperties = remember {
        mutableStateOf(
            MapProperties(
                isBuildingEnabled = true,
                isIndoorEnabled = true,
                isMyLocationEnabled = false,
                mapType = MapType.NORMAL
            )
        )
    }

    // This is rebuilt on every composition, so changes to the gesture flags take effect at once.
    val uiSettings = MapUiSettings(
        scrollGesturesEnabled = scrollGesturesEnabled,
        zoomControlsEnabled = false,
        zoomGesturesEnabled = zoomGesturesEnabled
    )

    // Only the permission callbacks set this, and it starts false. The locate button stays hidden
    // until permission is granted, and it never appears when shouldRequestLocationPermission is
    // false.
    val shouldRequestPermissions = remember {
        mutableStateOf(false)
    }

    if (shouldRequestLocationPermission) {
        GrantLocationPermission(
            onPermissionGranted = { shouldRequestPermissions.value = true },
            onPermissionDenied = { shouldRequestPermissions.value = false }
        )
    }

    // Start and end padding are resolved against the current layout direction before they are
    // combined with the navigation bar insets.
    val navigationBarPadding = safeNavigationBarPaddingValues(
        contentPadding.calculateTopPadding(),
        contentPadding.calculateStartPadding(LocalLayoutDirection.current),
        contentPadding.calculateBottomPadding(),
        contentPadding.calculateEndPadding(LocalLayoutDirection.current)
    )

    Box(modifier = modifier) {
        GoogleMap(
            cameraPositionState = cameraPositionState,
            properties = mapProperties.value,
            uiSettings = uiSettings,
            onMapClick = { onMapClicked(it) },
            onMyLocationButtonClick = { onLocationButtonClick.invoke(); true },
            onMyLocationClick = { onMapClicked(LatLng(it.latitude, it.longitude)) },
            onPOIClick = { poi -> onMapClicked(poi.latLng) },
            contentPadding = navigationBarPadding,
            content = {
                MapEffect { map ->
                    map.setOnCameraMoveStartedListener { cause ->
                        when (cause) {
                            // 1 is REASON_GESTURE: the user moved the map
                            1 -> {
                                // Turning off parent scrolling lets a drag pan the map instead of
                                // moving an enclosing scroll container.
                                onParentScrollingChanged(false)
                                userMovedMap.value = true
                                // The idle listener is installed only for gesture moves, so only
                                // the point where the user's drag settles is reported.
                                map.setOnCameraIdleListener {
                                    onMapClicked(map.cameraPosition.target)
                                }
                            }
                            else -> {
                                // For non-gesture moves, such as those driven by mapPosition, the
                                // listener is cleared so those camera updates do not echo back
                                // through onMapClicked.
                                map.setOnCameraIdleListener(null)
                            }
                        }
                    }
                }
            }
        )

        // The offset is half the top padding minus 65dp. With a top padding of 40dp that gives 20
        // − 65 = −45dp, so the pin column is raised 45dp above the centre of the box.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = ((contentPadding.calculateTopPadding() / 2) - 65.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // A null address or detail is shown as an empty string.
            CurrentMapAddress(
                currentAddress = address ?: "",
                currentAddressDetail = addressDetail ?: "",
                isCompact = isCompact,
                isAddressLoading = isAddressLoading,
                onAddressClick = { onAddressClick() }
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Color.Unspecified keeps the drawable's own colours instead of tinting it.
            Icon(
                painter = painterResource(id = R.drawable.ic_location),
                contentDescription = "",
                modifier = Modifier.size(40.dp),
                tint = Color.Unspecified
            )
        }

        if (shouldRequestPermissions.value) {

            // padding(contentPadding) keeps the button clear of the same insets given to the map,
            // and the 12dp padding adds a margin inside them.
            PikFloatingButton(
                modifier = Modifier
                    .align(floatingButtonAlignment)
                    .padding(contentPadding)
                    .padding(12.dp),
                icon = R.drawable.ic_location_pointer,
                backgroundColor = MaterialTheme.colorScheme.background,
                iconColor = MaterialTheme.colorScheme.onBackground,
                onClick = onLocationButtonClick
            )
        }
    }
}
