package com.zenrara.branches.presentation.digitalCards

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.zenrara.core.designSystem.components.ListLoadingIndicator

// Grid item that shows the loading indicator while the list is loading
internal val lambda1: @Composable LazyGridItemScope.() -> Unit = { ListLoadingIndicator() }
