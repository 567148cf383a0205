/*
 * Renders a stateless edit-address sheet. Every value arrives as a parameter and every user action
 * goes out through a callback, so the caller owns the state and must supply new values for the
 * screen to change. An optional error or loading indicator sits above a rounded column holding a
 * header, an address-type selector, name and details fields, a map and a save button. Map
 * coordinates from MapState are rebuilt as LatLng values, and null is passed when a position is
 * absent.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextField
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.core.utilities.error.UiError
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType

/**
 * Null name and details show as empty fields. isMapEnabled reaches the map only as addressVisible,
 * next to the marker title and snippet.
 */
@Composable
fun EditAddressContent(
    addressName: String?,
    addressDetails: String?,
    addressType: CreateOrderAddressType,
    markerTitle: String?,
    markerSnippet: String?,
    mapState: MapState,
    isMapEnabled: Boolean,
    isSaveEnabled: Boolean,
    isSaveLoading: Boolean,
    isLoading: Boolean,
    uiError: UiError?,
    onAddressTypeSelected: (CreateOrderAddressType) -> Unit,
    onSetAddressName: (String) -> Unit,
    onSetAddressDetails: (String) -> Unit,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onSaveAddressClicked: () -> Unit,
    onCloseClick: () -> Unit
) {
    // Fixed order of selector choices; a new CreateOrderAddressType reaches the selector only if
    // it is added to this list.
    val addressTypes = listOf(
        CreateOrderAddressType.HOME,
        CreateOrderAddressType.OFFICE,
        CreateOrderAddressType.OTHER
    )
    Column(
        modifier = Modifier
            .padding(16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The when takes only the first true branch, so an error hides the loading indicator when
        // both are set. Neither branch hides the form below, which is always drawn.
        when {
            uiError != null -> {
                ShowError(
                    uiError.errorMessage,
                    uiError.positiveAction,
                    uiError.negativeAction
                )
            }

            isLoading -> ShowLoadingIndicator()
        }

        // Children are spaced 12dp apart, and the top corners are rounded to 20dp to match a sheet
        // shape.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .clip(
                    RoundedCornerShape(
                        topStart = 20.dp,
                        topEnd = 20.dp
                    )
                ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            SheetHeader(
                onClose = { onCloseClick() },
                sheetTitle = stringResource(R.string.lbl_edit_address),
                textStyle = MaterialTheme.typography.titleMedium,
                showClose = true
            )

            Text(
                text = stringResource(R.string.lbl_location_info),
                style = MaterialTheme.typography.labelLarge
            )

            // The highlighted choice comes only from addressType; a tap just forwards the picked
            // type, so nothing changes until the caller passes it back.
            AddressTypesList(
                addressButtonList = addressTypes,
                type = addressType,
                onSelect = { onAddressTypeSelected(it) }
            )

            // Location Name
            PikTextField(
                modifier = Modifier.border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(8.dp)
                ),
                value = addressName ?: "",
                floatingLabel = stringResource(R.string.lbl_location_name),
                onValueChange = { onSetAddressName(it) },
            )

            // location details
            PikTextField(
                modifier = Modifier.border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(8.dp)
                ),
                value = addressDetails ?: "",
                floatingLabel = stringResource(R.string.lbl_location_details),
                onValueChange = { onSetAddressDetails(it) },
            )

            // weight(1f, false) gives the map the height left after the other children are
            // measured without forcing it to fill that space. requestLocationPermission is false,
            // so the map is told not to ask for location access itself.
            BaseGoogleMap(
                modifier = Modifier.weight(1f, false),
                location = if (mapState.markerPosition != null) {
                    // Example: a markerPosition at latitude 24.7 and longitude 46.7 becomes
                    // LatLng(24.7, 46.7).
                    LatLng(
                        mapState.markerPosition!!.latitude,
                        mapState.markerPosition!!.longitude
                    )
                } else {
                    // No marker position gives the map a null location.
                    null
                },
                mapPosition = if (mapState.mapPosition != null) {
                    // Same conversion for the camera target, kept separate from the marker so the
                    // view can differ from the selected point.
                    LatLng(
                        mapState.mapPosition!!.latitude,
                        mapState.mapPosition!!.longitude
                    )
                } else {
                    // No map position gives the map a null target.
                    null
                },
                mapZoomLevel = mapState.mapZoomLevel,
                requestLocationPermission = false,
                onMapClicked = { onMapClicked(it) },
                onLocateClick = { onMyLocationButtonClicked() },
                addressLine1 = markerTitle,
                addressLine2 = markerSnippet,
                addressVisible = isMapEnabled
            )

            // Enabled and loading states are both decided by the caller; a click only forwards the
            // save request.
            PikMainButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = isSaveEnabled,
                text = stringResource(R.string.lbl_save),
                isLoading = isSaveLoading,
                onClick = { onSaveAddressClicked() }
            )
        }
    }
}
