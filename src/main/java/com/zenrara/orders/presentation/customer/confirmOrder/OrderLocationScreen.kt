/*
 * Lets a customer choose where an order is delivered or picked up. OrderLocationScreen reads
 * CreateOrderState from the view model and turns each UI callback into a CreateOrderEvent sent
 * through model.onEvent; only the back action goes to the navigator instead. OrderLocationContent
 * draws everything from that state: a top bar, a map or a gift placeholder, confirm buttons by
 * order type, an order-type list, location permission and services prompts, and three bottom
 * sheets. Only the saved-addresses sheet keeps its visibility locally. The add and edit sheets
 * open and close only when the view model changes their state flags, so closing them has to go
 * through the dismiss events.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.maps.model.LatLng
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.confirmOrder.components.AddAddressContent
import com.zenrara.orders.presentation.customer.confirmOrder.components.EditAddressContent
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderLocationTopBar
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderTypeList
import com.zenrara.orders.presentation.customer.confirmOrder.components.SavedAddressesView
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem
import com.zenrara.orders.presentation.customer.createOrder.data.UiOrderType
import kotlinx.coroutines.launch

@Composable
fun OrderLocationScreen(
    navigator: OrderNavigator,
    model: CreateOrderViewModel,
) {
    // The initial CreateOrderState() lets the first composition draw a default screen before the
    // flow emits anything.
    val createOrderState by model.createOrderState.collectAsState(initial = CreateOrderState())

    // The store tap is wired to an empty lambda, so it has no effect here. The main map and the
    // address sheets use different events: map taps in the add and edit sheets send
    // CreateUpdateAddressEvents.SetLocation, which changes the address being edited, while taps on
    // the main map send CreateOrderEvent.SetLocation for the order itself.
    OrderLocationContent(
        createOrderState = createOrderState,
        onStoreClicked = {
        },
        onOrderTypeSelected = { orderType ->
            model.onEvent(CreateOrderEvent.SetOrderType(orderType))
        },
        onMapClicked = { latLng ->
            model.onEvent(CreateOrderEvent.SetLocation(latLng.latitude, latLng.longitude))
        },
        onMyLocationButtonClicked = {
            model.onEvent(CreateOrderEvent.GetCurrentLocation)
        },
        onGetCurrentLocationClicked = {
            model.onEvent(CreateOrderEvent.GetCurrentLocation)
        },
        onAddressClicked = { address ->
            model.onEvent(CreateOrderEvent.SetAddress(address))
        },
        onEditAddressClicked = { address ->
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.OnEditAddressClicked(address))
        },
        onAddAddressClicked = {
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.OnAddNewAddressClicked)
        },
        onAddressTypeSelected = { type ->
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.SetType(type))
        },
        onSetAddressName = { name ->
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.SetName(name))
        },
        onSetAddressDetails = { details ->
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.SetDetails(details))
        },
        onAddressMapClicked = { latLng ->
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.SetLocation(latLng.latitude, latLng.longitude))
        },
        onAddressCurrentLocationClicked = {
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.GetCurrentUserLocation)
        },
        onSaveAddressClicked = {
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.SaveAddress)
        },
        onDismissAddNewAddressClicked = {
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.OnDismissAddNewAddressClicked)
        },
        onDismissEditAddressClicked = {
            model.onEvent(CreateOrderEvent.CreateUpdateAddressEvents.OnDismissEditAddressClicked)
        },
        onBackClicked = {
            navigator.navigateBack()
        }
    )
}

/**
 * Holds no order data of its own; every change goes out through a callback, and the screen redraws
 * only when a new state comes back.
 */
@Composable
fun OrderLocationContent(
    createOrderState: CreateOrderState,
    onStoreClicked: () -> Unit,
    onOrderTypeSelected: (UiOrderType) -> Unit,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onGetCurrentLocationClicked: () -> Unit,
    onAddressClicked: (UiDeliveryAddressItem) -> Unit,
    onEditAddressClicked: (UiDeliveryAddressItem) -> Unit,
    onAddAddressClicked: () -> Unit,
    onAddressTypeSelected: (CreateOrderAddressType) -> Unit,
    onSetAddressName: (String) -> Unit,
    onSetAddressDetails: (String) -> Unit,
    onAddressMapClicked: (LatLng) -> Unit,
    onAddressCurrentLocationClicked: () -> Unit,
    onSaveAddressClicked: () -> Unit,
    onDismissAddNewAddressClicked: () -> Unit,
    onDismissEditAddressClicked: () -> Unit,
    onBackClicked: () -> Unit,
) {
    // Sheet hide() is a suspend animation, so the close handlers launch it in this scope, which is
    // tied to the composition.
    val scope = rememberCoroutineScope()
    // With skipPartiallyExpanded set to true, each sheet opens fully and hide() goes straight to
    // hidden, with no half-open stop in between.
    val savedAddressesSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Because this flag uses remember, it is reset whenever OrderLocationContent leaves the
    // composition.
    val showSavedAddressesSheet = remember { mutableStateOf(false) }
    val addAddressSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val editAddressSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top bar takes non-null strings, so a missing store name, branch name or image URL is
        // passed as an empty string.
        OrderLocationTopBar(
            storeName = createOrderState.storeName ?: "",
            branchName = createOrderState.branchName ?: "",
            imageUrl = createOrderState.storeImageUrl ?: "",
            isPositive = createOrderState.isBranchOpened,
            flag = createOrderState.isExpress,
            onBackClick = { onBackClicked() },
            onStoreClick = { onStoreClicked() },
        )

        Column {
            // The error is shown only when the screen is not loading. In both cases the map Box
            // below is still drawn, so the indicator or error sits above the map in this column.
            if (createOrderState.isLoading) {
                ShowLoadingIndicator()
            } else if (createOrderState.error != null) {
                ShowError(
                    errorMessage = createOrderState.error?.errorMessage,
                    positiveAction = createOrderState.error?.positiveAction,
                    negativeAction = createOrderState.error?.negativeAction
                )
            }
            Box {
                // A gift order whose recipient location is unknown gets a placeholder in place of
                // the map. The bottom panel is still drawn over it, with its "deliver here"
                // button.
                if (
                    createOrderState.createOrderRequest.orderType == UiOrderType.GIFT &&
                    !createOrderState.createOrderRequest.giftInfo.isRecipientLocationKnown
                ) {
                    // show a message that the gift receiver's location is not set
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_gift_outlined),
                            contentDescription = "no gift address selected",
                            modifier = Modifier.size(124.dp)
                        )
                        Text(
                            text = stringResource(R.string.msg_have_recipient_location),
                            modifier = Modifier
                                .fillMaxWidth(),
                            color = MaterialTheme.colorScheme.onPrimary,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    // Marker and camera positions are copied into Google LatLng values; a null
                    // position in the state stays null here.
                    BaseGoogleMap(
                        modifier = Modifier.fillMaxHeight(),
                        location = createOrderState.mapState.markerPosition?.let {
                            LatLng(
                                it.latitude,
                                it.longitude
                            )
                        },
                        mapPosition = createOrderState.mapState.mapPosition?.let {
                            LatLng(
                                it.latitude,
                                it.longitude
                            )
                        },
                        mapZoomLevel = createOrderState.mapState.mapZoomLevel,
                        requestLocationPermission = createOrderState.createOrderRequest.orderType != UiOrderType.PICKUP,
                        onMapClicked = {
                            if (createOrderState.createOrderRequest.orderType != UiOrderType.PICKUP) {
                                onMapClicked(it)
                            }
                        },
                        onLocateClick = {
                            if (createOrderState.createOrderRequest.orderType != UiOrderType.PICKUP) {
                                onMyLocationButtonClicked()
                            }
                        },
                        onAddressClick = { onAddAddressClicked() },
                        addressEnabled = true,
                        addressLine2 = createOrderState.fullAddressText,
                        addressLine1 = createOrderState.shortAddressText,
                        isAddressLoading = createOrderState.isAddressLoading,
                        contentPadding = PaddingValues(top = 100.dp),
                        addressVisible = true
                    )
                }
                // This panel comes after the map inside the Box, so it is drawn over the bottom of
                // the map.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                        .background(color = MaterialTheme.colorScheme.background)
                        .padding(20.dp)
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each confirm button only calls onBackClicked. Map taps and address picks
                    // have already reached the view model as events, so confirming adds nothing
                    // new and just leaves the screen.
                    when (createOrderState.createOrderRequest.orderType) {
                        UiOrderType.PICKUP -> {
                            PikMainButton(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(id = R.string.pickup_there),
                                onClick = {
                                    onBackClicked()
                                }
                            )
                        }
                        UiOrderType.DELIVERY -> {
                            PikMainButton(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(id = R.string.deliver_here),
                                onClick = {
                                    onBackClicked()
                                }
                            )
                            // Only DELIVERY offers the saved-addresses sheet, and it is opened by
                            // setting the local flag.
                            PikTextButton(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(id = R.string.saved_address),
                                onClick = { showSavedAddressesSheet.value = true }
                            )
                        }
                        // GIFT gets the same confirm button as DELIVERY but no saved-addresses
                        // entry.
                        UiOrderType.GIFT -> {
                            PikMainButton(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(id = R.string.deliver_here),
                                onClick = {
                                    onBackClicked()
                                }
                            )
                        }
                    }
                }
                // Drawn last in the Box so it lies over the top of the map. It appears only when
                // the flag is true and orderOptions is not null; a null list shows nothing even if
                // the flag is set.
                if (createOrderState.showOrderOptionsLayout) {
                    createOrderState.orderOptions?.let { options ->
                        Column(
                            modifier = Modifier
                                .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(MaterialTheme.colorScheme.background)
                                .padding(bottom = 6.dp)
                        ) {
                            OrderTypeList(
                                orderTypeList = options,
                                onSelected = { onOrderTypeSelected(it) }
                            )
                        }
                    }
                }
            }
        }
        // When permission is granted, the current-location request is sent again. A denial does
        // nothing here, so whether the prompt comes back depends on what the view model does with
        // askForPermissions.
        if (createOrderState.askForPermissions) {
            GrantLocationPermission(
                onGranted = {
                    onGetCurrentLocationClicked()
                },
                onDenied = {

                },
            )
        }

        // A ResolvableApiException means location services can be switched on from a system
        // dialog. If the user enables them, the current location is requested again; if not,
        // nothing happens.
        if (createOrderState.exception is ResolvableApiException) {
            ShowLocationServicesPrompt(
                exception = createOrderState.exception as ResolvableApiException,
                onLocationServicesEnabled = {
                    onGetCurrentLocationClicked()
                },
                onLocationServicesDisabled = {

                }
            )
        }
    }

    // Unlike the add and edit sheets, this sheet's visibility lives only in local state, and
    // closing it sends no event to the view model.
    if (showSavedAddressesSheet.value) {
        PikModalBottomSheet(
            modalBottomSheetState = savedAddressesSheetState,
            onDismissRequest = { showSavedAddressesSheet.value = false }) {
            // A null address list is shown as an empty one.
            SavedAddressesView(
                addresses = createOrderState.addresses ?: listOf(),
                onAddressClicked = {
                    onAddressClicked(it)
                    scope.launch { savedAddressesSheetState.hide() }.invokeOnCompletion {
                        if (!savedAddressesSheetState.isVisible) {
                            showSavedAddressesSheet.value = false
                        }
                    }
                },

                onEditAddressClicked = {
                    onEditAddressClicked(it)
                },

                onAddAddressClicked = {
                    onAddAddressClicked()
                },

                onCloseClick = {
                    scope.launch { savedAddressesSheetState.hide() }
                        .invokeOnCompletion {
                            if (!savedAddressesSheetState.isVisible) {
                                showSavedAddressesSheet.value = false
                            }
                        }
                }
            )
        }
    }

    // The view model decides whether this sheet is shown. A swipe or scrim tap sends the dismiss
    // event at once, while the close button plays the hide animation first and sends the event
    // afterwards.
    if (createOrderState.showAddAddressSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = addAddressSheetState,
            onDismissRequest = { onDismissAddNewAddressClicked() }
        ) {
            // Maps the domain address type to the UI type, with every other value falling back to
            // HOME; for example OFFICE becomes OFFICE, and HOME or any other enum value becomes
            // HOME.
            val type = when (createOrderState.createAddressRequest.type) {
                AddressDetails.AddressType.OFFICE -> CreateOrderAddressType.OFFICE
                AddressDetails.AddressType.OTHER -> CreateOrderAddressType.OTHER
                else -> CreateOrderAddressType.HOME
            }

            // The sheet reads the same mapState, address texts, isLoading and error as the main
            // screen, so its map and messages follow the same fields that drive the main map.
            AddAddressContent(
                addressName = createOrderState.createAddressRequest.name,
                addressDetails = createOrderState.createAddressRequest.details,
                addressType = type,
                mapSubtitle = createOrderState.fullAddressText,
                mapTitle = createOrderState.shortAddressText,
                mapState = createOrderState.mapState,
                isMapEnabled = true,
                isButtonEnabled = createOrderState.addAddressButtonEnabled,
                isButtonLoading = createOrderState.addAddressButtonLoading,
                isLoading = createOrderState.isLoading,
                error = createOrderState.error,
                onAddressTypeSelected = { onAddressTypeSelected(it) },
                onSetAddressName = { onSetAddressName(it) },
                onSetAddressDetails = { onSetAddressDetails(it) },
                onMapClicked = { onAddressMapClicked(it) },
                onMyLocationButtonClicked = { onAddressCurrentLocationClicked() },
                onSaveAddressClicked = { onSaveAddressClicked() },
                onCloseClick = {
                    scope.launch { addAddressSheetState.hide() }.invokeOnCompletion {
                        // Same ordering as the saved-addresses sheet: dismiss is sent only after
                        // the hide animation ends with the sheet hidden, so the view model flag is
                        // not cleared while the sheet is still on screen.
                        if (!addAddressSheetState.isVisible) {
                            onDismissAddNewAddressClicked()
                        }
                    }
                }
            )
        }
    }

    // Works like the add sheet, but reads updateAddressRequest and the saveAddressButton flags in
    // place of createAddressRequest and the addAddressButton flags.
    if (createOrderState.showEditAddressSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = editAddressSheetState,
            onDismissRequest = { onDismissEditAddressClicked() }
        ) {
            // Uses the same fallback as the add sheet: any type other than OFFICE or OTHER is
            // shown as HOME.
            val type = when (createOrderState.updateAddressRequest.type) {
                AddressDetails.AddressType.OFFICE -> CreateOrderAddressType.OFFICE
                AddressDetails.AddressType.OTHER -> CreateOrderAddressType.OTHER
                else -> CreateOrderAddressType.HOME
            }

            // The save callback and the field setters are the same ones the add sheet uses; which
            // request they apply to is decided by the view model.
            EditAddressContent(
                addressName = createOrderState.updateAddressRequest.name,
                addressDetails = createOrderState.updateAddressRequest.details,
                addressType = type,
                markerSnippet = createOrderState.fullAddressText,
                markerTitle = createOrderState.shortAddressText,
                mapState = createOrderState.mapState,
                isMapEnabled = true,
                isSaveEnabled = createOrderState.saveAddressButtonEnabled,
                isSaveLoading = createOrderState.saveAddressButtonLoading,
                isLoading = createOrderState.isLoading,
                uiError = createOrderState.error,
                onAddressTypeSelected = { onAddressTypeSelected(it) },
                onSetAddressName = { onSetAddressName(it) },
                onSetAddressDetails = { onSetAddressDetails(it) },
                onMapClicked = { onAddressMapClicked(it) },
                onMyLocationButtonClicked = { onAddressCurrentLocationClicked() },
                onSaveAddressClicked = { onSaveAddressClicked() },
                onCloseClick = {
                    scope.launch { editAddressSheetState.hide() }
                        .invokeOnCompletion {
                            // The edit-dismiss event is sent only after the sheet has finished
                            // hiding, which matches the order used by the add sheet's close
                            // button.
                            if (!editAddressSheetState.isVisible) {
                                onDismissEditAddressClicked()
                            }
                        }
                }
            )
        }
    }
}
