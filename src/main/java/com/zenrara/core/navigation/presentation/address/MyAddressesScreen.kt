/*
 * Forwards to the address module's MyAddressesScreen, passing the navigator and a view model that
 * defaults to viewModel().
 */
package com.zenrara.core.navigation.presentation.address

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.address.AddressNavigator
import com.zenrara.address.presentation.AddressViewModel

@Composable
fun MyAddressesScreen (
    navigator: AddressNavigator,
    model: AddressViewModel = viewModel()
) = com.zenrara.address.presentation.MyAddressesScreen(navigator,model)
