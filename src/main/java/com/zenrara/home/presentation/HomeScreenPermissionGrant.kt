package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.home.presentation.data.HomeEvents

internal class HomeScreenPermissionGrant(
    private val handleEvent: (HomeEvents) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Granting sends GetCurrentLocation with addResolves = false. Dismissing sends
        // UserDeniedLocationPermissions rather than a resolvable-exception dismissal.
        GrantLocationPermission(onClick = { handleEvent(HomeEvents.GetCurrentLocation(addResolves = false)) }, onDismiss = { handleEvent(HomeEvents.UserDeniedLocationPermissions) })
    }
}
