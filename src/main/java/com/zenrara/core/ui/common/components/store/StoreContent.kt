/*
 * Holds every argument of one Store call, including the callbacks and the three change-flag ints,
 * so the call can be replayed as a (Composer, Int) function. Each invoke passes the stored values
 * unchanged, followed by the composer and change mask supplied at that moment. The replay
 * therefore renders with exactly the arguments captured when the object was built.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class StoreContent(
    private val modifier: Modifier,
    private val name: String,
    private val description: String,
    private val price: String,
    private val isSelected: Boolean,
    private val isEnabled: Boolean,
    private val isVisible: Boolean,
    private val isLoading: Boolean,
    private val isDiscounted: Boolean,
    private val hasDivider: Boolean,
    private val label: String,
    private val isPrimary: Boolean,
    private val isSecondary : Boolean,
    private val onClick: () -> Unit,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val changedFlags2: Int
): Function2<Composer, Int, Unit> {
    /**
     * Only composer and changed differ between invocations. Rendering different arguments requires
     * building a new instance.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        Store(
            modifier,
            name,
            description,
            price,
            isSelected,
            isEnabled,
            isVisible,
            isLoading,
            isDiscounted,
            hasDivider,
            label,
            isPrimary,
            isSecondary,
            onClick,
            onAction,
            changedFlags,
            changedFlags1,
            changedFlags2,
            composer,
            changed
        )
    }
}
