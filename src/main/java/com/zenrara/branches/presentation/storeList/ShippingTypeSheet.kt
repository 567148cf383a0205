/*
 * Shows a picker sheet of shipping types with a title, a close icon, one selectable row per type
 * and a confirm button. ShippingTypeScreen lists every shipping type and connects the navigator to
 * ShippingTypeContent's two callbacks. ShippingTypeContent holds a local pending choice that
 * starts at the passed-in type and changes when a row is tapped. Only the confirm button hands
 * that choice out, through navigateBackToStoreList, while the close icon calls navigateBack and
 * passes no choice.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.components.PikSheetDivider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable

@Composable
internal fun ShippingTypeScreen(navigator: BranchesNavigator, selectedShippingType: BranchesViewState.ShippingType) {
    // entries holds every enum constant in declaration order, so the sheet shows one row per
    // shipping type in that order.
    val shippingTypes = BranchesViewState.ShippingType.entries
    // The first lambda receives the confirmed type and returns to the store list with it; the
    // second is the close action and carries no selection.
    ShippingTypeContent(
        shippingTypes,
        selectedShippingType,
        { navigator.navigateBackToStoreList(it) },
        { navigator.navigateBack() },
    )
}

@Composable
internal fun ShippingTypeContent(
    shippingTypes: List<BranchesViewState.ShippingType>,
    selectedShippingType: BranchesViewState.ShippingType,
    onSelectShippingType: (BranchesViewState.ShippingType) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so this keeps the first selectedShippingType for as long as the
    // composable stays in composition, and a later different argument does not reset it. Row taps
    // change only this state, so nothing leaves the sheet until confirm is pressed.
    val currentSelectedShippingType = remember { mutableStateOf(selectedShippingType) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
        horizontalAlignment = Alignment.Start
    ) {

        // The column aligns children to the start, so the divider overrides that to sit centered.
        PikSheetDivider(modifier = Modifier.align(Alignment.CenterHorizontally))

        // Title and icon share one Box, so the title centers across the full width no matter where
        // the icon sits.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {

            Text(
                text = stringResource(id = R.string.lbl_shipping_type),
                modifier = Modifier.align(Alignment.TopCenter),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )
            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                contentDescription = "close",
                modifier = Modifier.align(Alignment.TopEnd).noRippleClickable { onDismiss() },
                tint = MaterialTheme.colorScheme.primary
            )
        }

        // navigationBarsPadding keeps the list, including the trailing confirm button, clear of
        // the system navigation bar.
        LazyColumn(modifier = Modifier.navigationBarsPadding(),
            state = rememberLazyListState(),
            contentPadding = PaddingValues(top = MaterialTheme.spacing.itemVerticalSpacing),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing)) {

            // The index is ignored; rows are matched by value against the pending choice.
            itemsIndexed(shippingTypes) { _, currentShippingType ->
                val selected = currentShippingType == currentSelectedShippingType.value
                PikSelector(
                    modifier = Modifier.fillMaxWidth(),
                    selected = selected,
                    onClick = { currentSelectedShippingType.value = currentShippingType }
                ) {
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                        // Only Instant gets the instant label; every other constant, including any
                        // added later, is shown with the global shipping label.
                        Text(text = if (currentShippingType == BranchesViewState.ShippingType.Instant) stringResource(
                            R.string.lbl_instant_delivery) else stringResource(R.string.lbl_global_shipping),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelLarge)

                        // The weighted spacer takes all leftover width, pushing the check icon to
                        // the row's right edge, and it appears only on the selected row.
                        if (selected) {
                            Spacer(modifier = Modifier.weight(1f))
                            Icon(painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_check),
                                contentDescription = "selected shipping type",
                                tint = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.align(Alignment.CenterVertically))
                        }
                    }
                }
            }

            // The button is the last lazy item, so it scrolls with the rows rather than staying
            // pinned.
            item {
                // Confirm button
                PikMainButton(modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.lbl_confirm),
                    onClick = { onSelectShippingType(currentSelectedShippingType.value)})
            }
        }


    }
}
