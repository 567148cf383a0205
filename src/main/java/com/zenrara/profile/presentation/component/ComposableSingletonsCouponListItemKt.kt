/*
 * Holds one shared composable lambda that draws a 16dp icon tinted with the theme primary color,
 * choosing its drawable from the Boolean the caller passes in.
 */
package com.zenrara.profile.presentation.component

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R

/**
 * The lambda is a val on an object, so one instance is built once and reused by every caller.
 */
internal object ComposableSingletonsCouponListItemKt {
  // Shows a check mark once the coupon has been copied, otherwise a copy icon
  internal val lambda1: @Composable (Boolean) -> Unit = { isSelected ->
    Icon(painter = painterResource(id = if (isSelected)
        {
            R.drawable.ic_check
        }
        else
        {
            R.drawable.ic_copy
        }), contentDescription = "copy", modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
  }
}
