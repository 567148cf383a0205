/*
 * Renders the body of a sort sheet: a header with a close action, then one selectable row per
 * price-sort option. A tap reports that row's FilterTyp through onSelected and records the row's
 * index here, so the highlighted row is tracked by this composable rather than passed in.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.branches.R
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.sheet.SheetHeader

@Composable
fun FilterSheetContent(
    onClose: () -> Unit,
    onSelected: (FilterTyp) -> Unit
) {
    // Each entry pairs a label, an icon drawable and the FilterTyp sent on tap; list order sets
    // the indices compared against selectedIndex.
    val buttons = listOf(
        Buttons(stringResource(R.string.lbl_to_hight_price), DesignSystemR.drawable.ic_low_to_high, FilterTyp.LOWEST_PRICE),
        Buttons(stringResource(R.string.lbl_to_lowest_price), DesignSystemR.drawable.ic_high_to_low, FilterTyp.HEIGHT_PRICE),
    )

    // -1 means no row is highlighted when the sheet first opens; rememberSaveable keeps the chosen
    // index across configuration changes such as rotation.
    val selectedIndex = rememberSaveable { mutableStateOf(-1) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .navigationBarsPadding()
            .padding(MaterialTheme.spacing.contentSpacing)
    ) {
        Spacer(Modifier.height(8.dp))
        SheetHeader(onClose,stringResource(R.string.lbl_sort),MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(28.dp))

        buttons.forEach {
            // A row is highlighted when its position in buttons equals the stored index, so
            // tapping the second row stores 1 and highlights it.
            val selected = buttons.indexOf(it) == selectedIndex.value
            // onSelected runs before the index update, so the caller hears every tap, including a
            // repeat tap on the row already selected.
            PikSelector (selected = selected, onClick = {
                onSelected(it.filterTyp)
                selectedIndex.value = buttons.indexOf(it)
            }){
                Icon(
                    painter = painterResource(it.icon!!),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 15.dp)
                )
                Spacer(Modifier.width(12.dp))
                // A selected row switches to labelLarge in the primary color; weight(1f) lets the
                // label take the width left after the icon.
                Text(
                    text = it.name,
                    style = if (selected) MaterialTheme.typography.labelLarge else MaterialTheme.typography.bodyLarge,
                    color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.weight(1f)
                )
            }
            Spacer(Modifier.height(12.dp))
        }
    }
}
