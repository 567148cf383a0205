/*
 * Places an element 8 dp after the given image's end edge, stretches it to the parent's end, and
 * centers it vertically in the parent.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class StoreImageConstraint(
    private val image: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(image.end, margin = 8.dp)
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        // fillToConstraints makes the width span the gap between the image-plus-margin and the
        // parent's end, ignoring content width.
        scope.width = Dimension.fillToConstraints
    }
}
