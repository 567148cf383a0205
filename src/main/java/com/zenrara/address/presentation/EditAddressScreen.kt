/*
 * Builds the add-or-edit address form and connects it to AddressViewModel. The stateful overload
 * seeds the view model once with either the given item or a new-address marker. It then collects
 * the create, update, delete and geocode state flows and passes the create or update values down,
 * depending on whether an item was supplied. The stateless overload draws the form, keeps local
 * copies of the typed values and reports each user action through callbacks that the stateful
 * overload turns into view model events. Navigation back happens only after a create, update or
 * delete state sets its navigateBack flag.
 */
package com.zenrara.address.presentation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.LatLng
import com.zenrara.address.AddressNavigator
import com.zenrara.address.R as addresR
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.presentation.components.mapIcon
import com.zenrara.address.presentation.components.mapTitle
import com.zenrara.address.presentation.data.AddressEvent
import com.zenrara.address.presentation.data.AddressEvent.CreateUpdateAddressEvents
import com.zenrara.address.presentation.data.CreateAddressState
import com.zenrara.address.presentation.data.DeleteAddressState
import com.zenrara.address.presentation.data.GeocodeAddressState
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.address.presentation.data.UpdateAddressState
import com.zenrara.core.designSystem.R as coreDesignR
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikOutlinedTextField
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.core.utilities.error.UiError
import com.zenrara.location.presentation.data.MapState

/**
 * Stateful entry point; a null item means add mode and a non-null item means edit mode for that
 * address.
 */
@Composable
fun EditOrAddAddressScreen(
    navigator: AddressNavigator,
    addressViewModel: AddressViewModel,
    item: UiAddressItem? = null
) {

    // Keyed on Unit, so the view model is seeded once when the screen enters composition and
    // recompositions do not reset what the user has entered.
    LaunchedEffect(Unit) {
        if (item != null) {
            addressViewModel.onEvent(CreateUpdateAddressEvents.SetAddress(item))
        } else {
            addressViewModel.onEvent(CreateUpdateAddressEvents.SetIsNewAddress)
        }
    }

    // The initial values stand in until each flow emits, so the first frame shows default,
    // non-loading state.
    val createAddressState by addressViewModel.createAddressState.collectAsState(initial = CreateAddressState())
    val updateAddressState by addressViewModel.updateAddressState.collectAsState(initial = UpdateAddressState())
    val deleteAddressState by addressViewModel.deleteAddressState.collectAsState(
        initial = DeleteAddressState()
    )
    val geocodeAddressState by addressViewModel.geocodeAddressState.collectAsState(
        initial = GeocodeAddressState()
    )
    // The mode comes only from the argument, not from view model state, so it cannot change while
    // the screen is shown.
    val isNewAddress = item == null

    // The effect restarts whenever any of the three flags changes; a restart where all three are
    // false does nothing, so only a flag turning true leads to navigation.
    LaunchedEffect(
        createAddressState.navigateBack,
        updateAddressState.navigateBack,
        deleteAddressState.navigateBack
    ) {
        if (
            createAddressState.navigateBack || updateAddressState.navigateBack || deleteAddressState.navigateBack
        ) {
            addressViewModel.onEvent(AddressEvent.NavigateBackHandled)
            navigator.navigateBack()
        }
    }


    // Create and update states each carry their own map state, and the current mode picks which
    // one drives the map.
    val mapState = if (isNewAddress) {
        createAddressState.mapState
    } else {
        updateAddressState.mapState
    }

    val geoAddress = geocodeAddressState.data

    // Geocoded values win over the item's own values, e.g. an existing address shows
    // item.fullAddressText and item.province until a map tap produces geocode data, after which
    // the geocoded text and area replace them.
    EditOrAddAddressScreen(
        item = item,
        mapState = mapState,
        fullAddressText = geoAddress?.fullAddressText ?: item?.fullAddressText,
        area = geoAddress?.area ?: item?.province,
        isGeocodeLoading = geocodeAddressState.isLoading,
        isLoading = if (isNewAddress) createAddressState.isLoading
        else updateAddressState.isLoading,
        isDeleteLoading = deleteAddressState.isLoading,
        isAddButtonEnabled = if (isNewAddress) createAddressState.addButtonEnabled
        else updateAddressState.addButtonEnabled,
        error = if (isNewAddress) createAddressState.error
        else updateAddressState.error,
        showDelete = !isNewAddress,
        onDismissSheet = navigator::navigateBack,
        onSaveAddress = {
            addressViewModel
                .onEvent(CreateUpdateAddressEvents.SaveAddress)
        },
        onDeleteAddress = {
            updateAddressState.updateAddressRequest.addressId
                ?.let {
                    // The delete event is sent only when the update request holds an addressId;
                    // with a null id the tap does nothing.
                    addressViewModel
                        .onEvent(AddressEvent.DeleteAddress(it))
                }
        },
        onMapClicked = { lat, lng ->
            addressViewModel
                .onEvent(CreateUpdateAddressEvents.SetLocation(lat, lng))
        },
        onGetCurrentLocation = {
            addressViewModel
                .onEvent(CreateUpdateAddressEvents.GetCurrentUserLocation)
        },
        onAddressNameChange = {
            addressViewModel
                .onEvent(CreateUpdateAddressEvents.SetName(it))
        },
        onAddressDetailsChange = {
            addressViewModel
                .onEvent(CreateUpdateAddressEvents.SetDetails(it))
        },
        onAddressTypeChange = {
            addressViewModel
                .onEvent(CreateUpdateAddressEvents.SetType(it))
        }
    )
}


/**
 * Stateless form that draws only what its parameters describe and reports every user action
 * through the callbacks.
 */
@Composable
fun EditOrAddAddressScreen(
    item: UiAddressItem?,
    mapState: MapState,
    fullAddressText: String?,
    area: String?,
    isGeocodeLoading: Boolean,
    isLoading: Boolean,
    isDeleteLoading: Boolean,
    isAddButtonEnabled: Boolean,
    error: UiError?,
    showDelete: Boolean,
    onDismissSheet: () -> Unit,
    onSaveAddress: () -> Unit,
    onDeleteAddress: () -> Unit,
    onMapClicked: (Double, Double) -> Unit,
    onGetCurrentLocation: () -> Unit,
    onAddressNameChange: (String) -> Unit,
    onAddressDetailsChange: (String) -> Unit,
    onAddressTypeChange: (AddressDetails.AddressType) -> Unit
) {

    // These values are remembered without keys, so they are read from item only on first
    // composition. Each edit below is sent to its callback and also stored here, so the fields
    // show new input at once without waiting for the view model.
    var addressType by remember { mutableStateOf(item?.type ?: AddressDetails.AddressType.HOME) }
    var addressName by remember { mutableStateOf(item?.name ?: "") }
    var addressDetails by remember { mutableStateOf(item?.details ?: "") }

    // ShowError is called on every composition while an error is present.
    error?.let { ShowError(it.errorMessage, it.positiveAction, it.negativeAction) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title uses the same edit label in both modes, while the main button further down
            // switches its text.
            Text(
                stringResource(addresR.string.lbl_edit_address),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )
            // Closing calls onDismissSheet, which in the stateful overload navigates back without
            // saving.
            Icon(
                painter = painterResource(coreDesignR.drawable.ic_x_close),
                contentDescription = "Close",
                modifier = Modifier.noRippleClickable { onDismissSheet() },
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(addresR.string.lbl_location_info),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // One selector is drawn per AddressType entry, in declaration order; its icon and text
            // colour animate over 500 ms between primary when selected and outlineVariant when
            // not.
            AddressDetails.AddressType.entries.forEach { type ->
                val isSelected = addressType == type
                val contentColor by animateColorAsState(
                    targetValue = if (isSelected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.outlineVariant,
                    animationSpec = tween(500),
                    label = ""
                )
                // The caller is told of the new type before the local selection changes, so the
                // highlight and the view model stay in step.
                PikSelector(
                    selected = isSelected,
                    onClick = {
                        onAddressTypeChange(type)
                        addressType = type
                    },
                    content = {
                        Icon(
                            painter = painterResource(type.mapIcon),
                            contentDescription = type.name,
                            tint = contentColor
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            stringResource(type.mapTitle),
                            color = contentColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    })
            }
        }
        Spacer(Modifier.height(12.dp))
        PikOutlinedTextField(
            value = addressName,
            label = stringResource(addresR.string.lbl_location_name),
            modifier = Modifier.fillMaxWidth(),
            onValueChange = {
                onAddressNameChange(it)
                addressName = it
            }
        )
        // In the details field below, the stored value may still be "-" from the item while the
        // field shows empty; typing "a" then sends "a" to the callback and replaces the stored
        // value with "a".
        Spacer(Modifier.height(12.dp))
        // A details value of "-" is shown as an empty field
        PikOutlinedTextField(
            value = addressDetails.takeIf { it != "-" }.orEmpty(),
            label = stringResource(addresR.string.lbl_location_details),
            modifier = Modifier.fillMaxWidth(),
            onValueChange = {
                onAddressDetailsChange(it)
                addressDetails = it
            }
        )
        Spacer(Modifier.height(12.dp))
        // Marker and camera positions are converted to Google Maps LatLng values and stay null
        // when the map state has none.
        val selectedLatLng = mapState.markerPosition?.run {
            LatLng(this.latitude, this.longitude)
        }
        val mapLatLng = mapState.mapPosition?.run {
            LatLng(this.latitude, this.longitude)
        }
        // weight(1f, fill = false) lets the map use the leftover height without being forced to
        // fill it. The address card shows only when fullAddressText is non-null, with area on the
        // first line and the full text on the second.
        BaseGoogleMap(
            modifier = Modifier
                .weight(1f, fill = false)
                .clip(RoundedCornerShape(8.dp)),
            location = selectedLatLng,
            mapPosition = mapLatLng,
            mapZoomLevel = mapState.mapZoomLevel,
            onMapClicked = { onMapClicked(it.latitude, it.longitude) },
            onLocateClick = onGetCurrentLocation,
            addressLine2 = fullAddressText,
            addressLine1 = area,
            addressVisible = fullAddressText != null,
            isAddressLoading = isGeocodeLoading,
            buttonAlignment = Alignment.BottomEnd
        )
        Spacer(Modifier.height(16.dp))
        // The label reads Save when editing an item and Add otherwise, and the enabled and loading
        // flags come from whichever create or update state the stateful overload selected.
        PikMainButton(
            text = stringResource(
                if (item != null) addresR.string.lbl_save
                else addresR.string.lbl_add
            ),
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            enabled = isAddButtonEnabled,
            isLoading = isLoading,
            onClick = { onSaveAddress() }
        )
        // The delete action appears only in edit mode, as decided by the caller.
        if (showDelete) {
            Spacer(Modifier.height(12.dp))
            // animateContentSize makes the button resize smoothly when the loading indicator is
            // added or removed.
            PikTextButton(
                onClick = { onDeleteAddress() },
                contentColor = MaterialTheme.colorScheme.negativeContent,
                modifier = Modifier
                    .animateContentSize()
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    stringResource(addresR.string.lbl_delete_this_addresss),
                    color = MaterialTheme.colorScheme.negativeContent,
                    style = MaterialTheme.typography.labelLarge.copy(
                        textDecoration = TextDecoration.Underline
                    )
                )
                // While a delete is in progress, a 22 dp indicator sits to the right of the label,
                // vertically centred in the button's row.
                if (isDeleteLoading) {
                    Spacer(Modifier.width(8.dp))
                    PikLoadingIndicator(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(22.dp),
                    )
                }
            }
        }

    }
}
