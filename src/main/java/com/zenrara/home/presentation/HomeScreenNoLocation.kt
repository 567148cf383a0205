/*
 * Shows the no-location content as a lazy list item. Setting a location calls onLocationClick,
 * while asking for permission only sets the shared isAskForPermissions state.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zenrara.core.ui.common.components.noLocation.NoLocationContent

internal class HomeScreenNoLocation(
    private val onLocationClick: () -> Unit,
    private val isAskForPermissions: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The caller owns isAskForPermissions, and this item only ever sets it to true, never back
        // to false.
        NoLocationContent(onSetLocation = onLocationClick, onAskForLocationPermission = { isAskForPermissions.value = true })
    }
}
