/*
 * Shows live tracking for one order: a map with customer, store and driver markers, under a bottom
 * sheet listing the delivery and driver details. TrackOrderScreen asks the view model for the
 * order once and collects its state. It then picks one branch: a loading indicator, a redirect to
 * login, navigating back on error, or the map scaffold. When the state's WhatsApp or call flag is
 * set, the screen fires the matching intent for the driver's phone and reports it handled.
 * TrackOrderMap moves its camera back to the state's map position on every recomposition that has
 * one.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.ui.common.components.map.MapMarker
import com.zenrara.core.utilities.callIntent
import com.zenrara.core.utilities.whatsAppIntent
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderEvent
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderState
import kotlinx.coroutines.launch

@Composable
fun TrackOrderScreen(navigator: OrderNavigator, viewModel: TrackOrderViewModel, orderId: Long) {
    // Held as an Activity because the WhatsApp and call intent helpers at the bottom of the screen
    // receive this context.
    val context = LocalContext.current as Activity
    // Until the view model's flow emits, a default TrackOrderState() is rendered, so the first
    // frame shows whatever that default describes.
    val state = viewModel.trackOrderState.collectAsState(TrackOrderState()).value
    // The sheet starts partially expanded and cannot be swiped, so it opens further only through
    // code such as the isLoading effect below.
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            initialValue = SheetValue.PartiallyExpanded
        )
    )
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the details are requested once when the screen enters composition, not on
    // each recomposition; a new orderId alone would not request them again.
    LaunchedEffect(Unit) {
        viewModel.onEvent(TrackOrderEvent.GetOrderDetails(orderId))
    }

    // Restarts whenever isLoading changes and expands the sheet each time it becomes false,
    // including on first composition if the state starts out not loading. Launching in the
    // remembered scope, not in the effect's own coroutine, keeps the expansion running when
    // isLoading flips again and this effect is cancelled.
    LaunchedEffect(state.isLoading) {
        if (!state.isLoading) {
            scope.launch { expandDeliverInfoSheet(sheetState) }
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        PikAppBar(
            showNavigationBarIcon = true,
            title = stringResource(R.string.lbl_track_order),
            onNavigationIconClick = { navigator.navigateBack() })

        // The branch order sets priority: loading hides everything, an auth failure wins over a
        // general error, and only a state with neither shows the map.
        when {
            state.isLoading -> {
                ShowLoadingIndicator()
            }
            state.authException != null -> {
                // Keyed on the exception, so navigation to login fires once for each distinct
                // exception rather than on every recomposition.
                state.authException?.let { authException ->
                    LaunchedEffect(authException) {
                        navigator.navigateToLogin(authException)
                    }
                }
            }
            state.error != null -> {
                // Any error simply leaves the screen; nothing about the error is shown here.
                LaunchedEffect(state.error) {
                    navigator.navigateBack()
                }
            }

            else -> {
                // The drag handle is a plain 40 by 4 dp bar; because sheetSwipeEnabled is false,
                // dragging it does not move the sheet.
                BottomSheetScaffold(
                    sheetContent = {
                        TrackOrderSheetContent(state, viewModel)
                    },
                    sheetContainerColor = MaterialTheme.colorScheme.background,
                    sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    sheetShadowElevation = 8.dp,
                    sheetDragHandle = {
                        Spacer(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .width(40.dp)
                                .height(4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(MaterialTheme.colorScheme.border)
                        )
                    },
                    content = {
                        if (state.driverLocation != null) {
                            // The map appears only once a driver location is known; until then the
                            // sheet sits over empty content. Missing customer or store coordinates
                            // fall back to 0.0, so with no order data those markers sit at
                            // latitude 0, longitude 0 instead of being hidden.
                            val customerLocation = LatLng(
                                state.data?.customerLocation?.latitude ?: 0.0,
                                state.data?.customerLocation?.longitude ?: 0.0
                            )
                            val storeLocation = LatLng(
                                state.data?.storeLocation?.latitude ?: 0.0,
                                state.data?.storeLocation?.longitude ?: 0.0
                            )
                            val driverLocation = LatLng(
                                state.driverLocation?.latitude ?: 0.0,
                                state.driverLocation?.longitude ?: 0.0
                            )

                            // The camera target and zoom come from mapPosition and mapZoomLevel in
                            // state, separate from the three marker positions.
                            TrackOrderMap(
                                customerLocation,
                                storeLocation,
                                driverLocation,
                                LatLng(
                                    state.mapPosition.latitude,
                                    state.mapPosition.longitude
                                ),
                                state.mapZoomLevel
                            )

                        }
                    },
                    scaffoldState = sheetState,
                    sheetSwipeEnabled = false,

                )
            }
        }
    }
    // Runs during composition, not in an effect, and both intents dial it.driverPhone. WhatsApp
    // wins when both flags are set. The matching Handled event is sent straight after the intent
    // so the view model can clear the flag. While a flag stays set, every recomposition would fire
    // its intent again.
    state.data?.let {
        if (state.isWhatsAppClicked) {
            whatsAppIntent(it.driverPhone, context)
            viewModel.onEvent(TrackOrderEvent.OnWhatsAppClickHandled)

        } else if (state.isCallDriverClicked) {
            callIntent(it.driverPhone, context)
            viewModel.onEvent(TrackOrderEvent.OnCallDriverClickHandled)
        }
    }
}

/**
 * Draws the three markers on a Google map and keeps the camera on mapPosition. Each location
 * parameter is optional, and a null one omits its marker; zoomLevel is required.
 */
@Composable
fun TrackOrderMap(
    customerLocation: LatLng? = null,
    storeLocation: LatLng? = null,
    driverLocation: LatLng? = null,
    mapPosition: LatLng? = null,
    zoomLevel: Float
) {
    val context = LocalContext.current
    // This marker state is never drawn. It only holds the latest mapPosition, so the camera
    // initialiser and the update below read one value. When mapPosition is null, it keeps its
    // previous position.
    val markerState = rememberMarkerState()
    if (mapPosition != null) {
        markerState.position = mapPosition
    }
    // This initialiser runs only on first composition; later camera moves come from the assignment
    // below.
    val cameraPositionState = rememberCameraPositionState {
        this.position = CameraPosition.fromLatLngZoom(markerState.position, zoomLevel)
    }
    if (mapPosition != null) {
        // Reassigned on every recomposition with a non-null mapPosition. Any pan or zoom the user
        // made is therefore replaced by mapPosition and zoomLevel as soon as a state change
        // recomposes the map.
        cameraPositionState.position = CameraPosition.fromLatLngZoom(markerState.position, zoomLevel)

    }
    // Kept in remembered state but never changed here, so the map keeps these properties for as
    // long as this composable stays in composition.
    val mapProperties =
        remember {
            mutableStateOf(
                MapProperties(
                    mapType = MapType.NORMAL,
                    isMyLocationEnabled = false,
                    isBuildingEnabled = true,
                    isIndoorEnabled = true
                )
            )
        }
    val mapUiSettings = remember {
        mutableStateOf(
            MapUiSettings(
                zoomControlsEnabled = true,
                scrollGesturesEnabled = true,
                zoomGesturesEnabled = true
            )
        )
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        GoogleMap(
            properties = mapProperties.value,
            cameraPositionState = cameraPositionState,
            uiSettings = mapUiSettings.value,
        ) {
            // Each marker gets a fresh MarkerState built from its LatLng on every composition, so
            // markers follow the parameters directly rather than remembered positions.
            if (customerLocation != null) {
                MapMarker(
                    context = context,
                    state = MarkerState(customerLocation),
                    iconResourceId = com.zenrara.core.designSystem.R.drawable.customer_icon
                )
            }
            if (driverLocation != null) {
                MapMarker(
                    context = context,
                    state = MarkerState(driverLocation),
                    iconResourceId = com.zenrara.core.designSystem.R.drawable.driver_icon
                )
            }
            if (storeLocation != null) {
                MapMarker(
                    context = context,
                    state = MarkerState(storeLocation),
                    iconResourceId = com.zenrara.core.designSystem.R.drawable.shope_icon
                )
            }
        }
    }
}

/**
 * Stacks the store, delivery address and customer phone rows above the driver card, 16dp apart,
 * with padding that keeps them clear of the navigation bar. Both click callbacks pass through
 * unchanged to DriverInfo.
 */
@Composable
fun DeliverInfoBottomSheetContent(
    storeName: String,
    customerPhone: String,
    branchName: String,
    deliverTo: String,
    driverName: String,
    driverPhone: String,
    onWhatsAppClicked: () -> Unit,
    onCallDriverClicked: () -> Unit
) {
    Column(
        Modifier
            .padding(16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // branchName follows the named detail argument positionally. Kotlin allows this because
        // detail is in its own position, so branchName lands in the fourth parameter, storeBranch.
        DeliverInfoSheetItem(
            title = stringResource(R.string.lbl_order_from),
            icon = com.zenrara.core.designSystem.R.drawable.ic_house_outlined,
            detail = storeName, branchName
        )
        DeliverInfoSheetItem(
            title = stringResource(R.string.lbl_deliver_to),
            icon = com.zenrara.core.designSystem.R.drawable.ic_cursor_outlined,
            detail = deliverTo
        )
        DeliverInfoSheetItem(
            title = stringResource(R.string.lbl_your_phone_number),
            icon = com.zenrara.core.designSystem.R.drawable.ic_call_outlined,
            detail = customerPhone
        )
        DriverInfo(
            driverName = driverName,
            driverPhone = driverPhone,
            { onWhatsAppClicked() },
            { onCallDriverClicked() }
        )
    }
}

/**
 * One label row: the title on the left, then a weighted spacer that takes the remaining width and
 * pushes the icon, detail and optional branch to the row's end.
 */
@Composable
fun DeliverInfoSheetItem(
    title: String,
    @DrawableRes icon: Int,
    detail: String,
    storeBranch: String? = null,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(
            modifier = Modifier
                .weight(1f)
        )

        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = detail,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium
        )

        // Skipped for both null and empty strings, so an empty branch adds no stray 4dp gap after
        // the detail.
        if (!storeBranch.isNullOrEmpty()) {
            Spacer(modifier = Modifier.width(4.dp))

            Text(
                text = storeBranch,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyExtraSmall
            )
        }


    }

}

/**
 * A bordered card with the driver label and phone on the left; the weighted spacer pushes the
 * WhatsApp and call buttons to the right edge.
 */
@Composable
fun DriverInfo(
    driverName: String,
    driverPhone: String,
    onWhatsAppClicked: () -> Unit,
    onCallDriverClicked: () -> Unit
) {
    Row(
        modifier = Modifier.border(
            width = 0.5.dp, color = MaterialTheme.colorScheme.border,
            shape = RoundedCornerShape(8.dp)
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The Row has no padding of its own, so these 11dp spacers plus the column's 4dp
            // spacing set the vertical inset: 11 + 4 = 15dp above the name and below the phone.
            Spacer(modifier = Modifier.height(11.dp))
           Text(
                text = stringResource(R.string.lbl_driver,driverName),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = driverPhone,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(11.dp))
        }
        Spacer(modifier = Modifier.weight(1f))
        // The second argument is inner padding, not icon size. Inside the 50dp circle, 10dp
        // padding leaves a 30dp WhatsApp image and 15dp leaves a 20dp phone image.
        CircleIcon(com.zenrara.core.designSystem.R.drawable.whatsapp, 10.dp, { onWhatsAppClicked() })
        Spacer(modifier = Modifier.width(14.dp))
        CircleIcon(com.zenrara.core.designSystem.R.drawable.driver_phone,15.dp, { onCallDriverClicked() })

        Spacer(modifier = Modifier.width(8.dp))
    }
}

@Composable
fun CircleIcon(icon: Int, size: Dp, onClick: () -> Unit) {
    // Clip comes before clickable so the press ripple stays inside the circle. The border is drawn
    // on the clipped shape, and size fixes the button at 50dp whatever the image's own size.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .clickable { onClick() }
            .border(1.dp, MaterialTheme.colorScheme.border, CircleShape)
            .size(50.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The image centres itself with align, so the Box's TopStart alignment has no effect on
        // it.
        Image(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(size),
            painter = painterResource(icon), contentDescription = ""
        )
    }
}
