/*
 * Shows the pick-up details on order confirmation: the branch name, a fixed message that the
 * branch can't be changed, and a small map with the marker and address. The data comes from the
 * shared CreateOrderViewModel. Its createOrderState is collected into Compose state, so reading
 * state.value makes the view recompose on each emission.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel

import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState

@Composable
fun PickUpOrderView() {
    // viewModel returns the instance already stored for this ViewModelStoreOwner, if there is one.
    // The factory runs only when none exists, so this view reads the same order state as other
    // code using that owner.
    val createOrderViewModel: CreateOrderViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked because create is generic. It works because viewModel asks
                // for the class inferred from the declared CreateOrderViewModel type.
                @Suppress("UNCHECKED_CAST")
                return CreateOrderViewModel() as T
            }
        }
    )
    // A default CreateOrderState is shown until the flow first emits, so the branch name and
    // address start empty.
    val state = createOrderViewModel.createOrderState.collectAsState(CreateOrderState())

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Branch name
        Text(
            text = state.value.branchName.orEmpty(),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Start,
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Information
        Text(
            text = stringResource(R.string.msg_branch_cant_change),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodySmall,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The map is a fixed 150dp preview with scroll gestures turned off, so it stays at the
        // stored position and zoom.
        BaseGoogleMap(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp),
            location = state.value.mapState.markerPosition?.run {
                // run turns the state's position into a Maps LatLng. A null position skips the
                // conversion and passes null.
                LatLng(latitude, longitude)
            },
            mapPosition = state.value.mapState.mapPosition?.run {
                LatLng(latitude, longitude)
            },
            mapZoomLevel = state.value.mapState.mapZoomLevel,
            scrollGesturesEnabled = false,
            addressLine2 = state.value.fullAddressText,
            isAddressLoading = state.value.isAddressLoading,
            addressVisible = true,
            contentPadding = PaddingValues()
        )
    }
}
