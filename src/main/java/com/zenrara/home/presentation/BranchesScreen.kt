/*
 * Renders a full-screen list of store branches under an app bar whose back icon navigates back.
 * Each branch becomes a Store card that opens that store by its id, and dividers separate the
 * cards. A null title or a null branch list falls back to empty, so the screen then shows only the
 * bar.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.data.UiBranchItem

@Composable
fun BranchesScreen(
    navigator: HomeNavigator,
    title: String? = "",
    branches: ArrayList<UiBranchItem>? = arrayListOf()
) {
    // The list state is remembered, so the scroll position survives recomposition.
    val listState = rememberLazyListState()

    Column(modifier = Modifier.fillMaxSize()) {
        PikAppBar(
            title = title.orEmpty(),
            showNavigationBarIcon = true,
            onNavigationIconClick = { navigator.navigateBack() },
        )
        Column {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = safeNavigationBarPaddingValues(
                    start = 20.dp
                )
            ) {
                itemsIndexed(
                    items = branches.orEmpty()
                ) { index, item ->
                    Store(
                        modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
                        name = item.storeName,
                        logo = item.logoURL,
                        distance = item.distance,
                        isOpen = item.isOpen,
                        onClick = {
                            navigator.navigateToStore(item.id)
                        }
                    )
                    // Every row except the last gets a divider: with three branches, indices 0 and
                    // 1 get one and index 2 does not, and an empty list renders no rows.
                    if (index < branches.orEmpty().lastIndex) {
                        PikDivider()
                    }
                }
            }
        }

    }

}
