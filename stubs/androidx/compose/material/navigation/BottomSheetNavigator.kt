// Stand-in for androidx.compose.material:material-navigation, which is not available here: hands
// on to accompanist navigation-material 0.34.0, the same API in its own package (and the bottom
// sheet navigator compose-destinations 1.10.2 registers its sheet destinations with). Only the
// members the app calls.
@file:OptIn(ExperimentalMaterialNavigationApi::class)

package androidx.compose.material.navigation

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi

typealias BottomSheetNavigator = com.google.accompanist.navigation.material.BottomSheetNavigator

@Composable
fun rememberBottomSheetNavigator(animationSpec: AnimationSpec<Float>): BottomSheetNavigator =
    com.google.accompanist.navigation.material.rememberBottomSheetNavigator(animationSpec)

@Composable
fun ModalBottomSheetLayout(
    bottomSheetNavigator: BottomSheetNavigator,
    sheetShape: Shape,
    sheetBackgroundColor: Color,
    scrimColor: Color,
    content: @Composable () -> Unit,
) = com.google.accompanist.navigation.material.ModalBottomSheetLayout(
    bottomSheetNavigator = bottomSheetNavigator,
    sheetShape = sheetShape,
    sheetBackgroundColor = sheetBackgroundColor,
    scrimColor = scrimColor,
    content = content,
)
