/*
 * Renders a 450 dp scrollable sheet of industry groups, each with a heading, a divider and its
 * selectable entries. IndustriesSheet walks the groups and hands each entry to IndustryItem along
 * with whether it equals the current selection. A tap passes the tapped entry to the caller's
 * onClick. The sheet keeps no selection state, so the highlight moves only when the caller passes
 * the new item back in.
 */
package com.zenrara.branches.presentation.storeList.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenrara.branches.presentation.data.UiGroupedIndustries
import com.zenrara.branches.presentation.data.UiIndustryItem
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.spacing

@Composable
fun IndustriesSheet(
    industries: List<UiGroupedIndustries>,
    item: UiIndustryItem? = null,
    onClick: (UiIndustryItem) -> Unit
) {
    // Modifier order matters here. The horizontal padding sits outside verticalScroll, so the side
    // insets stay fixed. The 10 dp vertical padding and the navigation-bar padding come after the
    // scroll, so they scroll with the content inside the fixed height.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxWidth()
            .height(450.dp)
            .padding(
                horizontal = MaterialTheme.spacing.contentSpacing,
                vertical = 0.dp
            )
            .verticalScroll(rememberScrollState())
            .padding(vertical = 10.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        industries.forEach { industry ->
            Text(
                text = industry.name,
                modifier = Modifier.padding(horizontal = 8.dp),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onBackground
            )
            // A 4 dp spacer on each side of the divider keeps the heading and the first entry off
            // the line.
            Spacer(modifier = Modifier.height(4.dp))
            PikDivider(
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(4.dp))
            industry.industries.forEach {
                // Selection is compared with ==, that is equals. When item is null, no entry is
                // highlighted.
                val selected = it == item
                IndustryItem(
                    name = it.name,
                    selected = selected,
                    onClick = {
                        onClick(it)
                    }
                )
            }
        }
    }
}

@Composable
fun IndustryItem(
    modifier: Modifier = Modifier,
    name: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // A selected entry switches from bodyMedium to labelMedium and gets the surface colour instead
    // of a transparent background.
    val textStyle = if (selected)
        MaterialTheme.typography.labelMedium
    else MaterialTheme.typography.bodyMedium

    val bg =
        if (selected) MaterialTheme.colorScheme.surface else Color.Transparent

    // clip comes before background and clickable, so both the fill and the press feedback keep the
    // 2 dp rounded corners. padding comes last, so the 8 dp inset lies inside the tappable area.
    Text(
        text = name,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(2.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(8.dp),
        style = textStyle,
        color = MaterialTheme.colorScheme.onBackground
    )
}
