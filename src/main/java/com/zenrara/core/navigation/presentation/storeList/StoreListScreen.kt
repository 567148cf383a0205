package com.zenrara.core.navigation.presentation.storeList

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.presentation.BranchesViewModel
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult

/**
 * A composable function that displays the store list screen and forwards the
 * location update and shipping type selection navigation results to it.
 *
 * @param navController The navigation controller for managing navigation.
 * @param branchesNavigator The navigator for the branches module.
 * @param model The view model for the store list screen.
 */
@Composable
fun StoreListScreen(
    navController: NavController,
    branchesNavigator: BranchesNavigator,
    model: BranchesViewModel = viewModel()
) {
    // Holds the delivery-tab callback that the inner screen registers; it starts as a no-op, so a
    // "locationUpdated" result arriving before registration is dropped.
    val onLocationIconClickByDeliveryTab = remember {
        mutableStateOf<((Boolean) -> Unit)>({})
    }
    // Same pattern for "selectedShippingType" results; remembered so the registered handler
    // survives recomposition.
    val locationValidity = remember {
        mutableStateOf<((BranchesViewState.ShippingType) -> Unit)>({})
    }

    // Handle the location update result
    HandleNavigationResult(
        navController,
        "locationUpdated"
    ) { hasUpdatedLocation: Boolean ->
        onLocationIconClickByDeliveryTab.value(hasUpdatedLocation)
    }

    // Handle the shipping type selection result
    HandleNavigationResult(
        navController,
        "selectedShippingType"
    ) { shippingType: BranchesViewState.ShippingType ->
        locationValidity.value(shippingType)
    }

    com.zenrara.branches.presentation.storeList.StoreListScreen(
        branchesNavigator,
        model,
        {
            // Overwrites the holder, so later results go to the handler the inner screen
            // registered last.
            onLocationIconClickByDeliveryTab.value = it
        },
        {
            locationValidity.value = it
        }
    )
}
