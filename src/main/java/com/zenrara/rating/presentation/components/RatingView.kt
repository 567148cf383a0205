/*
 * Draws a row of five tappable stars and fills the first `rating` of them. A tap reports the
 * 1-based star number through onClick. The row keeps no state, so the caller must pass the new
 * rating back in for the stars to change.
 */
package com.zenrara.rating.presentation.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.utils.bounceClick

@Composable
fun RatingView(
    modifier: Modifier = Modifier,
    rating: Int,
    onClick: (Int) -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(),
        horizontalArrangement = Arrangement.spacedBy(18.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Index runs 0 to 4. With rating 3, stars 0–2 are filled and stars 3–4 are outlined. A
        // rating of 0 or less shows all stars outlined, and 5 or more fills them all.
        repeat(5) { index ->
            val icon =
                if (index < rating) R.drawable.ic_star_filled else R.drawable.ic_star_outlined

            LoadImage(
                model = icon,
                modifier = Modifier
                    .requiredSize(26.dp)
                    .bounceClick { onClick(index + 1) },
                contentDescription = "Star"
            )
        }
    }
}
