/*
 * Forwards to the address module's EditOrAddAddressScreen so navigation code can call it from this
 * package, passing navigator, view model and optional address straight through.
 */
package com.zenrara.core.navigation.presentation.address

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.address.AddressNavigator
import com.zenrara.address.presentation.AddressViewModel
import com.zenrara.address.presentation.data.UiAddressItem

/**
 * By default the model comes from viewModel(), scoped to the current ViewModelStoreOwner, and
 * uiAddressItem is null.
 */
@Composable
fun EditOrAddAddressScreen(
    addressNavigator: AddressNavigator,
    model: AddressViewModel = viewModel(),
    uiAddressItem: UiAddressItem? = null
)= com.zenrara.address.presentation.EditOrAddAddressScreen(addressNavigator,model,uiAddressItem)
