package com.zenrara.branches.presentation.store.componentes

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * ContentConstraint is a class used to set the constraints for an item placed below the content next
 * to a radio button in a ConstraintLayout.
 * It connects its top to the content's bottom, its start to the radio's end and its end to the parent,
 * and fills the width between these constraints.
 */
@Suppress("unused")
private class ContentConstraint(
    private val content: ConstrainedLayoutReference,
    private val radio: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Set the constraints for the item below the content.
     *
     * @param constrainScope The [ConstrainScope] to apply the constraints to.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            // With no bottom link, the item sits directly under the content and keeps its own
            // height.
            top.linkTo(content.bottom)
            start.linkTo(radio.end, margin = 12.dp)
            end.linkTo(parent.end)
            // The width spans from the radio's end plus 12.dp to the parent's end. Without this,
            // the item keeps its own width and is centred between the two links.
            width = Dimension.fillToConstraints
        }
    }
}
