/*
 * Holds one shared composable lambda, run with a BoxScope receiver, that draws the ic_pacakge
 * design-system icon labelled "Orders" and tinted with the theme onBackground color.
 */
package com.zenrara.profile.presentation.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

internal object ComposableSingletonsOrdersAndWishlistLayoutKt {
  /**
   * wrapContentWidth lets the icon keep its own width inside the box.
   */
  internal val lambda1: @Composable BoxScope.() -> Unit = {
      Icon(painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_pacakge),
          contentDescription = "Orders", modifier = Modifier.wrapContentWidth(),
          tint = MaterialTheme.colorScheme.onBackground)
  }
}
