/*
 * Builds the body of the delivery-address bottom sheet: a titled header, a 28dp gap, then the
 * DeliveryAddress section fed with the current CreateOrderState and the caller's map, location and
 * address callbacks. The showDeliveryAddressBottomSheet flag is shared state that two paths write.
 * The header's close action hides the sheet through the passed-in scope and sets the flag to false
 * only afterwards. DeliveryAddress can set the flag to either value through onShowSheet.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.confirmOrder.components.DeliveryAddress
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ConfirmOrderContent3(
    scope: CoroutineScope,
    deliveryAddressSheetState: SheetState,
    createOrderState: CreateOrderState,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onAddressClicked: (UiDeliveryAddressItem) -> Unit,
    showDeliveryAddressBottomSheet: MutableState<Boolean>
) {
    // The 16dp padding is applied first and the navigation-bar inset after it, so the content
    // stays clear of the system navigation bar.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // invokeOnCompletion also runs if the hide coroutine is cancelled, so the isVisible check
        // keeps the flag true while the sheet is still on screen.
        SheetHeader(
            onClose = {
                scope.launch { deliveryAddressSheetState.hide() }
                    .invokeOnCompletion {
                        // Remove the sheet only once the hide animation has finished
                        if (!deliveryAddressSheetState.isVisible) {
                            // Setting the flag to false hands the sheet's removal back to whoever
                            // owns this MutableState.
                            showDeliveryAddressBottomSheet.value = false
                        }
                    }
            },
            sheetTitle = stringResource(R.string.lbl_address),
            textStyle = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(28.dp))
        // DeliveryAddress gets only a setter for the shared flag and passes its Boolean through
        // unchanged. The remaining callbacks are forwarded as they are.
        DeliveryAddress(
            createOrderState,
            onShowSheet = {
                showDeliveryAddressBottomSheet.value = it
            },
            onMapClicked = onMapClicked,
            onMyLocationButtonClicked = onMyLocationButtonClicked,
            onAddressClicked = onAddressClicked
        )
    }
}
