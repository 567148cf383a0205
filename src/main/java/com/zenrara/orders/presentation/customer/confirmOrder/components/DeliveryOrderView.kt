/*
 * Shows the delivery-address part of order confirmation: a row of saved-address chips, the full
 * address text and a small map preview. DeliveryOrderView gets a CreateOrderViewModel, collects
 * its state and draws all three parts from it. A chip tap sends SetAddress and the locate button
 * sends GetCurrentLocation. Tapping the map's address opens the bottom sheet passed in, using the
 * caller's coroutine scope. UserAddressesCompact lays the chips out lazily, and
 * UserAddressItemCompact draws each one, marking the selected address in the primary color.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DeliveryOrderView(sheetState: SheetState, scope: CoroutineScope) {

    // viewModel() keeps one instance per ViewModelStoreOwner and key, so this factory runs only
    // when no CreateOrderViewModel exists yet; on later recompositions the new factory object is
    // ignored and the cached instance is returned.
    val viewModel: CreateOrderViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked because create is generic; it holds because
            // viewModel<CreateOrderViewModel> only asks for that class.
            return CreateOrderViewModel() as T
        }
    })
    // A fresh CreateOrderState() is the value used before the first emission, so the first frame
    // renders with default state.
    val state = viewModel.createOrderState.collectAsState(CreateOrderState()).value
    Column() {

        // A null address list skips the chip row entirely, while an empty list still composes an
        // empty LazyRow.
        state.addresses?.let { addresses ->
            UserAddressesCompact(
                listOfAddresses = addresses,
                onAddressClick = {
                    viewModel.onEvent(CreateOrderEvent.SetAddress(it))
                },
            )
        }
        Spacer(modifier = Modifier.height(8.dp))

        // A null full address renders as empty text instead of removing the Text.
        Text(
            text = state.fullAddressText?:"",
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.height(8.dp))

        BaseGoogleMap(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp),
            mapZoomLevel = state.mapState.mapZoomLevel,
            location = state.mapState.markerPosition?.let {
                LatLng(
                    it.latitude,
                    it.longitude
                )
            },
            mapPosition = state.mapState.mapPosition?.let {
                LatLng(
                    it.latitude,
                    it.longitude
                )
            },
            scrollGesturesEnabled = false,
            isAddressLoading = state.isAddressLoading,
            addressLine2 = state.fullAddressText,
            addressVisible = true,
            contentPadding = PaddingValues(),
            onAddressClick = {
                scope.launch {
                    // show() suspends while the sheet animates, so it has to run in a coroutine;
                    // the click lambda itself is not one, hence the launch in the caller's scope.
                    sheetState.show()
                }
            },
            onLocateClick = {
                viewModel.onEvent(CreateOrderEvent.GetCurrentLocation)
            }
        )

    }
}


@Composable
fun UserAddressesCompact(
    listOfAddresses: List<UiDeliveryAddressItem>,
    onAddressClick: (UiDeliveryAddressItem) -> Unit,
) {



    Column() {
        LazyRow() {
            // Each chip's callback captures its own addressItem, so a tap reports the whole item
            // rather than an index.
            items(listOfAddresses) { addressItem ->
                UserAddressItemCompact(
                    addressType = addressItem.type,
                    addressName = addressItem.name,
                    selected = addressItem.isSelected,
                    onAddressClick = { onAddressClick(addressItem) }
                )
                // The spacer follows every chip, the last included, so there is a 4 dp gap between
                // chips and 4 dp after the final one.
                Spacer(modifier = Modifier.width(4.dp))

            }

        }
    }
}

@Composable
fun UserAddressItemCompact(
    addressType: CreateOrderAddressType,
    addressName: String,
    selected: Boolean,
    onAddressClick: () -> Unit
) {
    // Because clickable comes after padding, the click area and ripple cover only the content
    // inside the 12 dp by 6 dp padding; the clip and border apply to the outer bounds.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .border(
                width = 1.dp,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable { onAddressClick() }
    ) {
        LoadImage(addressType.getMapIcon(), contentDescription = "")
        Spacer(modifier = Modifier.width(3.dp))
        // The text and the border both switch to the primary color when selected, so the selected
        // chip is marked in both places.
        Text(
            text = addressName,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .align(Alignment.CenterVertically),
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
