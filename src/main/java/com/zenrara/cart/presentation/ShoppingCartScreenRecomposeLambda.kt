/*
 * Stores every argument of one ShoppingCartScreen call so that Compose can call it again. Compose
 * passes a Composer and a fresh changed value to invoke. Invoke forwards them after the stored
 * callbacks and the three stored changed values. The fields are passed by position, so their order
 * must line up with the screen's parameters.
 */
package com.zenrara.cart.presentation

import androidx.compose.runtime.Composer
import com.zenrara.cart.presentation.data.CartsViewState

// Re-runs the screen with the captured arguments when its scope is recomposed.
class ShoppingCartScreenRecomposeLambda(
    val cartsViewState: CartsViewState,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onAction5: () -> Unit,
    val onEvent6: (Any?) -> Unit,
    val onEvent7: (Any?) -> Unit,
    val onEvent8: (Any?) -> Unit,
    val onEvent9: (Any?, Any?) -> Unit,
    val onEvent10: (Any?, Any?, Any?) -> Unit,
    val onEvent11: (Any?) -> Unit,
    val onEvent12: (Any?) -> Unit,
    val onEvent13: (Any?, Any?) -> Unit,
    val onEvent14: (Any?) -> Unit,
    val onEvent15: (Any?) -> Unit,
    val onEvent16: (Any?, Any?) -> Unit,
    val onEvent17: (Any?, Any?) -> Unit,
    val onAction18: () -> Unit,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Adding, removing or reordering a field without editing this call would send values to the
   * wrong parameters.
   */
  public override operator fun invoke(composer: Composer, changed: Int): Unit =
      ShoppingCartScreen(cartsViewState,
      onAction1, onAction2, onAction3, onAction4, onAction5, onEvent6, onEvent7, onEvent8, onEvent9,
      onEvent10, onEvent11, onEvent12, onEvent13, onEvent14, onEvent15, onEvent16, onEvent17,
      onAction18, changed1, changed2, changed3, composer, changed)
}
