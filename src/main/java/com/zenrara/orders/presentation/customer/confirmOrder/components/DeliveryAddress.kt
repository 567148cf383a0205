/*
 * Composables for picking a delivery address while confirming an order: a map fills three quarters
 * of the available height, and a horizontal row of saved addresses sits over its top.
 * DeliveryAddress reads the marker, camera position, zoom and address text from CreateOrderState
 * and passes map taps, locate taps and saved-address taps to the caller's callbacks. Each tap on
 * the map or on a saved address also calls onShowSheet(false), so picking a location closes the
 * sheet. UserAddresses builds the row, and UserAddressItem draws each tile.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem

@Composable
fun DeliveryAddress(
    state: CreateOrderState,
    onShowSheet: (Show: Boolean) -> Unit,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onAddressClicked: (UiDeliveryAddressItem) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.75f),
        contentAlignment = Alignment.TopStart
    ) {

        val zoom = state.mapState.mapZoomLevel
        // Marker and camera positions become LatLng only when present, so a missing position
        // reaches the map as null rather than as a default point.
        val latLng =
            state.mapState.markerPosition?.let { LatLng(it.latitude, it.longitude) }
        val mapPosition = state.mapState.mapPosition?.let { LatLng(it.latitude, it.longitude) }

        BaseGoogleMap(
            location = latLng,
            mapPosition = mapPosition,
            mapZoomLevel = zoom,
            modifier = Modifier,
            isAddressLoading = state.isAddressLoading,
            contentPadding = if (state.addresses.isNullOrEmpty().not()) {
                // The 100dp top padding keeps the map's content clear of the address row drawn
                // above it, and it applies only when the list is non-null and non-empty; an empty
                // but non-null list still draws the row, with no padding.
                PaddingValues(top = 100.dp)
            } else PaddingValues(),
            onMapClicked = {
                onMapClicked(it)
                onShowSheet(false)
            },
            onLocateClick = {
                onMyLocationButtonClicked()
            },
            addressLine2 = state.fullAddressText,
            addressVisible = true,
        )

        // Box draws its children in order, so the address row comes after the map and lies on top
        // of it at TopStart; null addresses skip the row entirely.
        state.addresses?.let {
            // As with map taps, the chosen address is reported first and the sheet is closed
            // afterwards.
            UserAddresses(listOfAddresses = it, onAddressClick = {
                onAddressClicked(it)
                onShowSheet(false)
            })
        }
    }
}

@Composable
fun UserAddresses(
    listOfAddresses: List<UiDeliveryAddressItem>, onAddressClick: (UiDeliveryAddressItem) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        LazyRow(
            contentPadding = PaddingValues(start = 17.dp),
        ) {
            // There is one tile per address, each followed by a 4dp gap, and the row begins 17dp
            // in from the left edge.
            items(listOfAddresses) {
                UserAddressItem(modifier = Modifier.fillParentMaxWidth(),
                    addressType = it.type,
                    addressName = it.name,
                    onAddressClick = {
                        onAddressClick(it)
                    })
                Spacer(modifier = Modifier.width(4.dp))
            }
        }
    }
}

@Composable
fun UserAddressItem(
    modifier: Modifier,
    addressType: CreateOrderAddressType,
    addressName: String,
    onAddressClick: () -> Unit
) {
    // The tile has a fixed size of 70 by 79dp. Clip comes before background so the fill takes the
    // rounded corners, and clickable comes after clip so the touch area is clipped to the same
    // shape.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.background)
            .height(70.dp)
            .width(79.dp)
            .clickable {
                onAddressClick()
            }, verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LoadImage(
            model = addressType.getMapIcon(),
            contentDescription = ""
        )
        Spacer(modifier = Modifier.height(3.dp))

        // The name fills the tile width less 4dp on each side, leaving 71dp of the 79dp, and is
        // centred, so long names wrap inside the tile.
        Text(
            text = addressName,
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .align(Alignment.CenterHorizontally),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }

}
