/*
 * Shows a titled, horizontally scrolling strip of store logos taken from the section's branches,
 * and passes the id of a tapped logo to onStoreClick. The pager has far more pages than there are
 * logos and maps each page back to a logo by modulo. A coroutine keeps nudging the pager forward
 * until the first drag clears a saveable flag, which stops that loop for good. If the pager can no
 * longer move forward, it jumps back to the middle page and carries on.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomeTrendingStoresSection(sectionContent: UiSectionItem, onStoreClick: (Long) -> Unit) {
    val content = sectionContent.branches
    // A large page count starting in the middle, with modulo indexing, gives an endless carousel
    val brandPagerCount = 3000
    // Starting at page 1500 leaves room to scroll either way. With 4 logos, 1500 % 4 = 0, so the
    // first logo leads; with 7 logos, 1500 % 7 = 2, so the third logo leads.
    val brandInitialPage = brandPagerCount / 2
    val brandPagerState = rememberPagerState(
        initialPage = brandInitialPage,
        pageCount = { brandPagerCount })

    // Used both as the fixed page width and as the image size, so each page holds exactly one
    // logo.
    val ItemSize = 82.dp
    // Pixels added on each animation step, not pages.
    val brandScrollSpeed = 5
    val interactionSource = brandPagerState.interactionSource
    val isDragged by interactionSource.collectIsDraggedAsState()
    // Saveable, so a stopped carousel stays stopped when the composable's state is restored.
    val shouldScroll = rememberSaveable { mutableStateOf(true) }

    // Auto-scrolling stops for good once the user drags the pager
    LaunchedEffect(isDragged) {
        if (isDragged) {
            shouldScroll.value = false
        }
    }
    // The key is the state holder itself, which does not change, so this effect starts once; the
    // loop re-reads the flag after every suspended step.
    LaunchedEffect(shouldScroll) {
        while (shouldScroll.value) {
            if (brandPagerState.canScrollForward) {
                // currentPageOffsetFraction lies between -0.5 and 0.5, so each 50 ms step moves
                // roughly 4.5 to 5.5 pixels.
                brandPagerState.animateScrollBy(
                    value = brandPagerState.currentPageOffsetFraction + brandScrollSpeed,
                    animationSpec = tween(50)
                )
            } else {
                // Reached only after about 1500 pages of forward scrolling; this jumps back to the
                // middle page without animation.
                brandPagerState.scrollToPage(brandInitialPage)
            }

        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.primary)
            .padding(vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.contentSpacing, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            sectionContent.name,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onPrimary,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            textAlign = TextAlign.Start
        )

        HorizontalPager(
            brandPagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            pageSize = PageSize.Fixed(ItemSize),
            pageSpacing = MaterialTheme.spacing.itemSpacing
        ) { currentPage ->
            if (content.isEmpty()) return@HorizontalPager
            // With 4 logos, page 1503 maps to index 3; the empty check above keeps this from
            // taking a modulo by zero.
            val brand = content[currentPage % content.size]
            LoadImage(
                model = brand.logoURL,
                modifier = Modifier
                    .size(ItemSize)
                    .clip(RoundedCornerShape(8.dp))
                    .border(0.5.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp))
                    .clickable { onStoreClick(brand.id) }
            )
        }
    }
}
