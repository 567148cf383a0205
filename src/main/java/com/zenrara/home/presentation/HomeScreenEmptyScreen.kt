package com.zenrara.home.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.home.R

/**
 * Shown when the location has no sections or branches to offer.
 */
@Composable
internal fun HomeScreenEmptyScreen() {
    PikEmptyView(title = stringResource(R.string.no_branches))
}
