package com.zenrara.branches.presentation.store.componentes

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * RadioConstraint is a class used to set the constraints for an item placed next to a radio button
 * in a ConstraintLayout.
 * It aligns the top and bottom of the item with the radio and connects its start to the radio's end.
 */
@Suppress("unused")
private class RadioConstraint(
    private val radio: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Set the constraints for the item next to the radio.
     *
     * @param constrainScope The [ConstrainScope] to apply the constraints to.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            // Linking top and bottom to the radio centres the item on it vertically, even when
            // their heights differ.
            top.linkTo(radio.top)
            bottom.linkTo(radio.bottom)
            // Same 12.dp gap from the radio as ContentConstraint uses, so both items share one
            // start edge.
            start.linkTo(radio.end, margin = 12.dp)
        }
    }
}
