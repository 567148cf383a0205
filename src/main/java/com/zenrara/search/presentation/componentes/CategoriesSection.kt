/*
 * Renders a titled grid of category tiles, two per row, that shows the first six at first and can
 * expand to the full list through a toggle button. CategoriesSection holds a saved collapsed flag
 * and the list currently on screen. A LaunchedEffect keyed on the flag and the incoming list
 * recomputes that list, while an animated angle turns the button's arrow icon. Each tile is a
 * CategoryItem that keeps one random background colour while it stays in composition and passes
 * taps to the caller's onClick with its item.
 */
package com.zenrara.search.presentation.componentes

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikOutlinedButton
import com.zenrara.core.designSystem.theme.titleExtraSmall
import com.zenrara.search.R
import com.zenrara.search.presentation.categoriesColors
import com.zenrara.search.presentation.data.UiCategoryItem

@Composable
fun CategoriesSection(
    modifier: Modifier = Modifier,
    categories: List<UiCategoryItem>,
    onClick: (UiCategoryItem) -> Unit
) {
    // Seeded with the first six of each new list, and rewritten by the effect below, which runs
    // on first composition and whenever isCollapsed flips or the list changes.
    var shownCategories by remember(categories) {
        mutableStateOf(categories.take(6))
    }
    // rememberSaveable keeps the expanded or collapsed choice across activity recreation, while
    // shownCategories uses plain remember and is rebuilt from the flag by the effect.
    var isCollapsed by rememberSaveable { mutableStateOf(true) }

    // The angle is 0f while collapsed and 180f while expanded, reached by a linear 300 ms tween
    // each time isCollapsed flips.
    val rotationAnimation by animateFloatAsState(
        targetValue = if (isCollapsed) 0f else 180f,
        animationSpec = tween(
            durationMillis = 300,
            easing = LinearEasing,
            delayMillis = 0
        ),
        label = ""
    )
    // For example, with 10 categories a collapsed section shows items 0 to 5 and an expanded one
    // shows all 10, while a list of 4 shows all 4 either way because take(6) never pads.
    LaunchedEffect(isCollapsed, categories) {
        shownCategories = if (isCollapsed) {
            categories.take(6)
        } else categories
    }
    Column(
        modifier = modifier
            .animateContentSize()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.search_categories),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleExtraSmall
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Each tile gets weight(1f), so the two tiles in a row share its width equally, and an odd
        // last tile fills its row alone.
        FlowRow(
            modifier = Modifier
                .animateContentSize()
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            maxItemsInEachRow = 2
        ) {
            shownCategories.forEach {
                // Keyed on onClick and the item, so a tile keeps the same lambda instance across
                // recompositions until either of them changes.
                val onCategoryClick = remember(onClick,it){
                    {onClick(it)}
                }

                CategoryItem(
                    modifier = Modifier
                        .weight(1f),
                    category = it,
                    onClick = onCategoryClick
                )
            }
        }
        // The toggle is shown once the list holds six or more categories, for example for a list
        // of exactly 6.
        if (categories.size > 5) {
            Spacer(Modifier.height(8.dp))
            val outline = MaterialTheme.colorScheme.outline
            // Built once without keys, the lambda writes through the state delegate, so every tap
            // flips the current value and triggers the effect above.
            val onToggleCollapse = remember {
                {isCollapsed = !isCollapsed}
            }
            PikOutlinedButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                borderColor = outline,
                onClick = onToggleCollapse
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The collapsed label is formatted with the total list size, for example 10
                    // for a ten-item list, not with the number of hidden items.
                    val buttonText = if (isCollapsed) {
                        stringResource(
                            R.string.search_categories_show_more,
                            categories.size
                        )
                    } else {
                        stringResource(R.string.search_show_less)
                    }

                    Text(
                        text = buttonText,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,

                        )
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_down),
                        contentDescription = "arrow",
                        modifier = Modifier
                            .size(16.dp)
                            .rotate(rotationAnimation),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }
}

@Composable
fun CategoryItem(
    modifier: Modifier = Modifier,
    category: UiCategoryItem,
    onClick: () -> Unit
) {
    // Chosen on this tile's first composition and kept afterwards; tiles added on expanding get
    // new random colours, colours can repeat between tiles, and re-expanding after a collapse
    // draws fresh ones for the extra tiles.
    var backgroundColor by remember {
        mutableStateOf(categoriesColors.random())
    }

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight lets the centred text span the tile's width, so long names wrap inside the
        // tile.
        Text(
            text = category.name,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}
