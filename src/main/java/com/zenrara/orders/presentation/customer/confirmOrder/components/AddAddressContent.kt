/*
 * Renders the body of an add-address sheet: a header with a close action, an address-type picker,
 * name and details fields, a map for choosing the location, and an add button. The composable
 * holds no address data of its own. Every value comes in as a parameter, and every edit, map tap,
 * locate tap, save and close goes back out through a callback. The caller must therefore pass
 * updated state back in before any change appears on screen. When an error or loading state is
 * present, it is drawn above the form rather than in place of it.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextField
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.core.utilities.error.UiError
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType

@Composable
internal fun AddAddressContent(
    addressName: String?,
    addressDetails: String?,
    addressType: CreateOrderAddressType,
    mapTitle: String?,
    mapSubtitle: String?,
    mapState: MapState,
    isMapEnabled: Boolean,
    isButtonEnabled: Boolean,
    isButtonLoading: Boolean,
    isLoading: Boolean,
    error: UiError?,
    onAddressTypeSelected: (CreateOrderAddressType) -> Unit,
    onSetAddressName: (String) -> Unit,
    onSetAddressDetails: (String) -> Unit,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onSaveAddressClicked: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // The order of this list sets the order in which the type options appear. It is rebuilt on
    // each recomposition.
    val addressTypes = listOf(
        CreateOrderAddressType.HOME,
        CreateOrderAddressType.OFFICE,
        CreateOrderAddressType.OTHER
    )
    // The flag uses rememberSaveable, so its value survives configuration changes and saved-state
    // restoration. Other local state would be lost in those cases.
    var showLocationError by rememberSaveable {
        mutableStateOf(value = false)
    }

    Column(
        modifier = Modifier
            .padding(16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // At most one indicator shows because the branches are checked in order. With both an
        // error and isLoading true, only the error is shown. With neither, nothing is drawn here
        // and the form follows directly.
        when {
            error != null -> ShowError(
                errorMessage = error.errorMessage,
                positiveAction = error.positiveAction,
                negativeAction = error.negativeAction
            )

            isLoading -> ShowLoadingIndicator()
        }

        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            SheetHeader(
                onClose = { onCloseClick() },
                sheetTitle = stringResource(id = R.string.lbl_add_address),
                textStyle = MaterialTheme.typography.titleMedium,
                showClose = true,
            )

            Text(
                text = stringResource(id = R.string.lbl_location_info),
                style = MaterialTheme.typography.labelLarge
            )

            // The list only reports the tapped type. The highlighted option changes only when the
            // caller passes a new addressType back.
            AddressTypesList(
                addressButtonList = addressTypes,
                type = addressType,
                onSelect = { onAddressTypeSelected(it) }
            )

            // A null addressName is shown as an empty field. Each keystroke is forwarded to the
            // caller, which must supply the new value.
            PikTextField(
                modifier = Modifier.border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(8.dp)
                ),
                value = addressName.orEmpty(),
                floatingLabel = stringResource(id = R.string.lbl_location_name),
                onValueChange = { onSetAddressName(it) }
            )

            PikTextField(
                modifier = Modifier.border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(8.dp)
                ),
                value = addressDetails.orEmpty(),
                floatingLabel = stringResource(id = R.string.lbl_location_details),
                onValueChange = { onSetAddressDetails(it) }
            )

            // The weight with fill = false lets the map use leftover vertical space without
            // stretching beyond its own size. This keeps the fields and button visible inside the
            // Column.
            BaseGoogleMap(
                modifier = Modifier.weight(1f, fill = false),
                location = mapState.markerPosition?.let {
                    LatLng(it.latitude, it.longitude)
                },
                mapPosition = mapState.mapPosition?.let {
                    LatLng(it.latitude, it.longitude)
                },
                mapZoomLevel = mapState.mapZoomLevel,
                onMapClicked = { onMapClicked(it) },
                onLocateClick = { onMyLocationButtonClicked() },
                addressLine1 = mapTitle,
                addressLine2 = mapSubtitle,
                addressVisible = isMapEnabled
            )

            // The message is shown only while the locally saved flag is true.
            if (showLocationError) {
                Text(
                    text = "you should select location",
                    color = MaterialTheme.colorScheme.negativeContent
                )
            }

            // Whether the button can be pressed or shows a spinner is decided entirely by the
            // caller. A click only calls onSaveAddressClicked.
            PikMainButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.lbl_add),
                enabled = isButtonEnabled,
                isLoading = isButtonLoading,
                onClick = { onSaveAddressClicked() }
            )
        }
    }
}
