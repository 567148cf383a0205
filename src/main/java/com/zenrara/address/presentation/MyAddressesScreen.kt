/*
 * Shows the user's saved addresses and lets them edit, delete or add one. The first overload
 * collects the view model's list state, asks for the list when it enters composition, and maps
 * navigator and view model calls onto callbacks. The second overload renders from that state
 * alone: a loading indicator, an empty view, the list, an error, or an auth-failure hook. Deleting
 * takes two steps: tapping delete stores the item and opens a confirmation sheet, and only
 * confirming passes that stored item to the delete callback.
 */
package com.zenrara.address.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zenrara.address.AddressNavigator
import com.zenrara.address.R
import com.zenrara.address.presentation.components.AddressListItem
import com.zenrara.address.presentation.data.AddressEvent
import com.zenrara.address.presentation.data.AddressListState
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.PikAlertSheetContent
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.ShowError

import kotlinx.coroutines.launch

/**
 * Stateful entry point; it owns no UI state and hands everything to the overload below.
 */
@Composable
fun MyAddressesScreen(navigator: AddressNavigator, viewModel: AddressViewModel) {
    // A default AddressListState is used until the view model's flow first emits.
    val viewState: AddressListState by viewModel.addressListState.collectAsState(AddressListState())
    // Keyed on Unit, so the list request runs once each time this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(AddressEvent.GetAddressList)
    }
    MyAddressesScreen(
        viewState = viewState,
        onBackPressed = navigator::navigateBack,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onEditAddress = { navigator.navigateToEditAddress(it) },
        onDeleteAddress = { viewModel.onEvent(AddressEvent.DeleteAddress(it.id)) },
        onAddNewAddress = { navigator.navigateToAddAddress() }
    )
}


/**
 * Stateless renderer; the sheet flag and the pending item are held here as local remembered state.
 */
@Composable
fun MyAddressesScreen(viewState: AddressListState, onBackPressed: () -> Unit, onAuthException: @Composable () -> Unit,
                      onEditAddress: (UiAddressItem) -> Unit, onDeleteAddress: (UiAddressItem) -> Unit, onAddNewAddress: () -> Unit) {

    val coroutineScope = rememberCoroutineScope()

    // Survives recreation through rememberSaveable; it starts true and, as written, only ever
    // changes to false.
    val isLoadingState = rememberSaveable { mutableStateOf(true) }

    // Re-runs whenever isLoading changes; a transition back to loading leaves the flag false.
    LaunchedEffect(
        key1 = viewState.isLoading,
        block = {
            if (viewState.isLoading.not()) {
                isLoadingState.value = false
            }
        }
    )

    // Plain remember, so an open confirmation sheet is not restored if the screen is recreated.
    val showDeleteAddressBottomSheet = remember { mutableStateOf(false) }
    // With skipPartiallyExpanded the sheet is either fully expanded or hidden, with no half-open
    // stop.
    val deleteAddressBottomSheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The address awaiting confirmation; it is set before the sheet opens and read on confirm.
    val addressItem = remember {
        mutableStateOf<UiAddressItem?>(null)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = stringResource(R.string.lbl_my_addresses),
            onNavigationIconClick = onBackPressed,
        )

        // The branch is chosen from the lambda's isLoading argument, not read again from
        // viewState.
        PikCrossfade(viewState.isLoading) { isLoading ->
            if (isLoading) {
                ShowLoadingIndicator(MaterialTheme.colorScheme.background)
            } else {

                // A null list is not equal to true here, so null falls to the else branch, where
                // let renders nothing; only a non-null empty list shows the empty view.
                if (viewState.data?.isEmpty() == true) {

                    PikEmptyView(
                        title = stringResource(R.string.lbl_no_saved_addresses),
                        subtitle = stringResource(R.string.lbl_no_saved_addresses_subtitle),
                        action = stringResource(R.string.lbl_add_new_address),
                        onAction = onAddNewAddress,
                    )

                } else {

                    viewState.data?.let { addresses ->

                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            Spacer(modifier = Modifier.height(56.dp))

                            Text(
                                text = stringResource(R.string.my_addresses_saved_addresses),
                                modifier = Modifier.padding(start = 12.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                style = MaterialTheme.typography.titleMedium,
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            // Every address is composed at once in a scrolling Column, and
                            // navigationBarsPadding keeps the last content clear of the system
                            // navigation bar.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .verticalScroll(rememberScrollState())
                                    .navigationBarsPadding(),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                addresses.forEach { address ->
                                    AddressListItem(
                                        item = address,
                                        onEdit = {
                                            onEditAddress(address)
                                        },
                                        onDelete = {
                                            addressItem.value = address
                                            coroutineScope.launch {
                                                showDeleteAddressBottomSheet.value = true
                                            }
                                        }
                                    )
                                }

                                // The add button sits inside the scrolling column, so it appears
                                // after the last address rather than pinned to the screen.
                                Spacer(modifier = Modifier.height(24.dp))

                                PikTextButton(
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    text = stringResource(R.string.lbl_add_new_address),
                                    textStyle = MaterialTheme.typography.labelLarge.copy(
                                        textDecoration = TextDecoration.Underline
                                    ),
                                    onClick = onAddNewAddress,
                                )

                            }
                        }
                    }
                }
            }
        }

        // The sheet exists in composition only while this flag is true; clearing the flag removes
        // it.
        if (showDeleteAddressBottomSheet.value) {
            PikModalBottomSheet(
                modalBottomSheetState = deleteAddressBottomSheetState,
                onDismissRequest = { showDeleteAddressBottomSheet.value = false },
            ) {
                PikAlertSheetContent(
                    alertMsg = stringResource(R.string.msg_delete_address),
                    confirmLabel = stringResource(R.string.lbl_delete_this_addresss),
                    cancelLabel = stringResource(R.string.lbl_cancel),
                    onConfirm = {
                        addressItem.value?.let { onDeleteAddress(it) }
                        coroutineScope.launch {
                            deleteAddressBottomSheetState.hide()
                        }
                            .invokeOnCompletion {
                                if (!deleteAddressBottomSheetState.isVisible) {
                                    showDeleteAddressBottomSheet.value = false
                                }
                            }
                    },
                    onCancel = {
                        coroutineScope.launch {
                            deleteAddressBottomSheetState.hide()
                        }
                            .invokeOnCompletion {
                                if (!deleteAddressBottomSheetState.isVisible) {
                                    showDeleteAddressBottomSheet.value = false
                                }
                            }
                    },
                )
            }
        }

        // Invoked on every composition while the exception is non-null; the caller's lambda
        // decides how often its effect actually runs.
        if (viewState.authException != null) {
            onAuthException()
        }

        // The dialog is composed as long as the state carries an error, so it stays until the view
        // model clears it.
        if (viewState.error != null) {
            ShowError(
                viewState.error?.errorMessage,
                viewState.error?.positiveAction,
                viewState.error?.negativeAction
            )
        }

    }
}
