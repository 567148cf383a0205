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
        // Granting sends GetCurrentLocation with isNearby = false. Dismissing sends
        // UserDeniedLocationPermissions rather than a resolvable-exception dismissal.
        GrantLocationPermission(onGranted = { handleEvent(HomeEvents.GetCurrentLocation(isNearby = false)) }, onDenied = { handleEvent(HomeEvents.UserDeniedLocationPermissions) })
    }
}
