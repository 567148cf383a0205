package com.zenrara.core.navigation.presentation.storeList

import androidx.compose.runtime.Composable

import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.presentation.data.BranchesViewState

/**
 * A composable function that displays the shipping type screen.
 *
 * @param branchesNavigator The navigator for the branches module.
 * @param selectedShippingType The currently selected shipping type.
 */
@Composable
fun ShippingTypeScreen(
    branchesNavigator: BranchesNavigator,
    selectedShippingType: BranchesViewState.ShippingType
) {
    // Fully qualified so the call reaches the branches module screen; the unqualified name
    // resolves to this same function and would recurse.
    com.zenrara.branches.presentation.storeList.ShippingTypeScreen(
        branchesNavigator,
        selectedShippingType
    )
}
