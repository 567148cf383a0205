/*
 * Draws the auth-exception content for a lazy list item inside the BoxScope captured at
 * construction, while the LazyItemScope passed to invoke goes unused.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class HomeScreenAuthException(
    private val onAuthException: @Composable (BoxScope) -> Unit,
    private val boxScope: BoxScope
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        onAuthException(boxScope)
    }
}
