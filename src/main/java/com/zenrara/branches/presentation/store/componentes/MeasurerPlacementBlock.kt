package com.zenrara.branches.presentation.store.componentes

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

/**
 * Layout block invoked during the placement step; delegates the layout of the measurables to the
 * [Measurer].
 */
class MeasurerPlacementBlock(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is an extension on PlacementScope declared inside Measurer, so it can only
        // be called with the measurer as receiver.
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
}
