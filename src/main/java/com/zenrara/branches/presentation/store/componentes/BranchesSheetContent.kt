/*
 * Renders a branch picker: a title, divider and subtitle, then a scrolling list of branches, then
 * a Save button. The chosen branch is held locally as a branch id. Tapping a row only changes that
 * id. onBranchSelected fires only on Save, with the branch whose id matches. The same list seeds
 * the starting selection and is searched on Save. isPrime is handed unchanged to every row.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.UiBranchItem
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.theme.spacing

@Composable
fun BranchesSheetContent(
    branches: List<UiBranchItem.UiAvailableBranch>,
    isPrime: Boolean,
    onBranchSelected: (UiBranchItem.UiAvailableBranch) -> Unit,
) {
    // Keyed on branches, so a new list resets the selection to the first branch flagged
    // isSelected. With none flagged it falls back to 0L, and no row shows as selected until one is
    // tapped. rememberSaveable keeps the chosen id across configuration changes.
    var selectedBranch by rememberSaveable(branches) {
        mutableLongStateOf(branches.firstOrNull { it.isSelected }?.branchId ?: 0L)
    }

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.select_branch),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(modifier = Modifier.height(5.dp))
        PikDivider()
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.branch_selection_subtitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The list grows with its rows up to 300dp and scrolls past that, so the Save button stays
        // below a block of bounded height.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(0.dp, 300.dp),
        ) {
            // A row counts as selected when its id equals the stored id. If two branches share an
            // id, both highlight, and Save picks the first of them.
            itemsIndexed(branches) { index, item ->
                val isSelected = item.branchId == selectedBranch
                // Every row except the last gets a divider. With 3 branches, index 0 and 1 get one
                // (2 > 0, 2 > 1), while index 2 does not (2 > 2 is false).
                val isNotLast = branches.size - 1 > index
                BranchSelectorItem(
                    item = item,
                    isPrime = isPrime,
                    isSelected = isSelected,
                    addDivider = isNotLast,
                    onClick = {
                        selectedBranch = item.branchId
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Save does nothing until selectedBranch matches a branch id.
        PikMainButton(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            text = stringResource(com.zenrara.core.designSystem.R.string.lbl_save),
            onClick = {
                branches.firstOrNull { it.branchId == selectedBranch }?.let(onBranchSelected)
            },
        )
    }
}
