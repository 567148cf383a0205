package com.zenrara.branches.presentation.store.componentes

import androidx.constraintlayout.compose.ConstrainScope

/**
 * ItemEdgesConstraint is an object used to set the constraints for the edges of an item in a
 * ConstraintLayout. It connects the top, bottom, and start of the item to the parent layout.
 */
@Suppress("unused")
private object ItemEdgesConstraint : (ConstrainScope) -> Unit {
    /**
     * Set the constraints for the edges of the item.
     *
     * @param constrainScope The [ConstrainScope] to apply the constraints to.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(parent.top)
            // With both top and bottom linked to the parent, the item is centred vertically.
            bottom.linkTo(parent.bottom)
            // Only start is linked, so the item sits against the parent's start edge.
            start.linkTo(parent.start)
        }
    }
}
