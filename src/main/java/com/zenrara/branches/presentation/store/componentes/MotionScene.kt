package com.zenrara.branches.presentation.store.componentes

import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionScene
import androidx.compose.ui.unit.Dp

@OptIn(ExperimentalMotionApi::class)
@Composable
fun storeHeaderMotionScene(collapsedHeight: Dp, expandedHeight: Dp): MotionScene {
    return MotionScene {
        val (header, appbar) = createRefsFor("header", "appbar")
        transition(
            from = constraintSet {
                // At the start the header is pinned to the top at expandedHeight and fully
                // opaque.
                constrain(header) {
                    top.linkTo(parent.top)
                    width = Dimension.matchParent
                    height = Dimension.value(expandedHeight)
                    alpha = 1f
                }
                constrain(appbar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            },
            to = constraintSet {
                // At the end it shrinks to collapsedHeight with its bottom at the parent's top, so it
                // sits entirely above view and fades to alpha 0.
                constrain(header) {
                    width = Dimension.matchParent
                    height = Dimension.value(collapsedHeight)
                    bottom.linkTo(parent.top)
                    alpha = 0f
                }
                // appbar has the same constraints in both sets, so it stays fixed at the top.
                constrain(appbar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            },
            name = "default"
        ) {
        }
    }
}
