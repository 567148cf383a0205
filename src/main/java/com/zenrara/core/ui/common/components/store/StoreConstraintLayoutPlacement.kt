/*
 * Places the constrained children during layout by handing the placement scope and child
 * measurables to the measurer, which positions each child from the constraints it has solved.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class StoreConstraintLayoutPlacement(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables)
    }
}
