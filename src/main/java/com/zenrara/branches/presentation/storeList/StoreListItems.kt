package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.BranchesEvents
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.branches.presentation.storeList.components.IndustriesSheet
import com.zenrara.branches.presentation.storeList.components.icon
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.core.ui.common.components.noLocation.NoLocationContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A featured industry's chip; tapping the selected one clears the filter. */
@Composable
internal fun FeaturedIndustryItem(
    viewState: BranchesViewState,
    handleEvent: (BranchesEvents) -> Unit,
    index: Int,
) {
    val industry = viewState.featuredIndustries[index]
    PikChip(
        selected = viewState.selectedIndustry == industry,
        onClick = { handleEvent(BranchesEvents.OnIndustrySelection(industry)) },
        label = { Text(text = industry.name) },
        leadingIcon = {
            Icon(painter = painterResource(id = industry.id.icon), contentDescription = null, modifier = Modifier.size(16.dp))
        },
    )
}

/** The chosen shipping type, as the shipping-type sheet names it. */
@Composable
internal fun ShippingTypeChipLabel(viewState: BranchesViewState) {
    Text(
        text = if (viewState.selectedShippingType == BranchesViewState.ShippingType.Instant) {
            stringResource(R.string.lbl_instant_delivery)
        } else stringResource(R.string.lbl_global_shipping)
    )
}

/** Opens the sheet of every industry; shows the chosen one when it is not among the featured. */
@Composable
internal fun ShowMoreIndustriesButton(
    viewState: BranchesViewState,
    showMoreIndustriesSheet: MutableState<Boolean>,
) {
    val selected = viewState.selectedIndustry?.takeIf { it !in viewState.featuredIndustries }
    PikChip(
        selected = selected != null,
        onClick = { showMoreIndustriesSheet.value = true },
        label = { Text(text = selected?.name ?: stringResource(R.string.bottom_nav_categories)) },
        leadingIcon = {
            Icon(painter = painterResource(id = R.drawable.ic_tune), contentDescription = null, modifier = Modifier.size(16.dp))
        },
    )
}

/** Every industry by group; picking one filters the stores and closes the sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun IndustriesSheetContent(
    state: BranchesViewState,
    handleEvent: (BranchesEvents) -> Unit,
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    showMoreIndustriesSheet: MutableState<Boolean>,
) {
    IndustriesSheet(industries = state.groupedIndustries, item = state.selectedIndustry) { industry ->
        handleEvent(BranchesEvents.OnIndustrySelection(industry))
        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion { showMoreIndustriesSheet.value = false }
    }
}

/** Location services are off: the phone's prompt to turn them on, whose refusal is reported. */
@Composable
internal fun ResolvableErrorItem(viewState: BranchesViewState, handleEvent: (BranchesEvents) -> Unit) {
    ShowLocationServicesPrompt(
        exception = viewState.exception as ResolvableApiException,
        onLocationServicesEnabled = { handleEvent(BranchesEvents.GetCurrentLocation) },
        onLocationServicesDisabled = { handleEvent(BranchesEvents.UserDismissResolvableException) },
    )
}

/** No location to search from: the user sets a home location, or lets the app find the phone. */
@Composable
internal fun LocationServicesItem(onSetHomeLocation: () -> Unit, isAskForPermissions: MutableState<Boolean>) {
    NoLocationContent(onSetLocation = onSetHomeLocation, onAskForLocationPermission = { isAskForPermissions.value = true })
}

/** No saved location: asks for the location permission, then finds where the phone is. */
@Composable
internal fun AskForPermissionsItem(handleEvent: (BranchesEvents) -> Unit) {
    GrantLocationPermission(
        onGranted = { handleEvent(BranchesEvents.GetCurrentLocation) },
        onDenied = { handleEvent(BranchesEvents.UserDeniedLocationPermissions) },
    )
}
