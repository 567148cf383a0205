/*
 * Draws a product card: a rounded image with an optional status tag and favorite button layered
 * over it, then a text column with subtitle, name and price. The card keeps no state of its own.
 * Every flag comes in as a parameter, and taps are reported only through onProductClick and
 * onFavoriteClick. A sold-out state overrides the discount styling on the tag and the image. The
 * price layout depends on hasDiscount alone.
 */
package com.zenrara.core.ui.common.components.product

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.transform.Transformation
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.GrayscaleTransformation
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikTag
import com.zenrara.core.designSystem.theme.borderActive
import com.zenrara.core.designSystem.theme.disabledContent
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.ui.R

/**
 * The caller owns isFavorite and isLoading. After onFavoriteClick fires, the icon and spinner
 * change only when the caller passes new values back in.
 */
@Composable
fun Product(
    productName: String,
    price: String,
    imageUrl: String,
    isFavorite: Boolean,
    showFavorite: Boolean,
    hasDiscount: Boolean,
    discountLabel: String,
    originalPrice: String,
    isSoldOut: Boolean,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    subtitle: String = "-",
    aspectRatio: Float = 0.8f,
    contentScale: ContentScale = ContentScale.Crop,
    onProductClick: () -> Unit = {},
    onFavoriteClick: () -> Unit = {},
) {
    // Taps anywhere on the card, including the text area, call onProductClick without a ripple.
    // The image adds its own clickable, so taps on the image show a ripple and call the same
    // callback.
    Column(
        modifier = modifier.noRippleClickable { onProductClick() },
    ) {
        // A Box draws its children in declaration order, so the tag and the favorite button are
        // painted over the image.
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // With matchHeightConstraintsFirst the size is fitted to the height constraint first.
            // For example, with the default 0.8 ratio, a 200dp height gives a 160dp width. The
            // clip comes before the background so the surface fill follows the 12dp corners.
            // Sold-out items load through a grayscale transformation.
            LoadImage(
                model = imageUrl,
                modifier =
                    Modifier
                        .aspectRatio(aspectRatio, matchHeightConstraintsFirst = true)
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .clickable { onProductClick() },
                contentScale = contentScale,
                transformation = if (isSoldOut) GrayscaleTransformation() else null,
            )
            // When both flags are true, the sold-out branch wins each choice below. The tag then
            // shows the sold_out string in disabled colors with no promotion icon, and
            // discountLabel is ignored.
            if (hasDiscount || isSoldOut) {
                val tagBackgroundColor = if (isSoldOut) MaterialTheme.colorScheme.disabledContent else MaterialTheme.colorScheme.negativeContent
                // The discount tag's text color is a fixed value, not taken from the color scheme.
                val tagContentColor = if (isSoldOut) MaterialTheme.colorScheme.borderActive else Color(0xFF9B1D3D)
                val shouldShowIcon = !isSoldOut
                val tagText = if (isSoldOut) stringResource(R.string.sold_out) else discountLabel

                PikTag(
                    modifier =
                        Modifier
                            .align(Alignment.TopStart)
                            .padding(12.dp),
                    containerColor = tagBackgroundColor,
                    contentColor = tagContentColor,
                    startIcon = if (shouldShowIcon) DesignSystemR.drawable.ic_promotion_outlined else null,
                    text = tagText,
                )
            }

            // Modifier order sets the button's geometry. The first 12dp padding insets it from the
            // image corner. The clip makes the ripple and the background circular. The inner 6dp
            // padding makes a circle of about 28dp around the 16dp icon.
            if (showFavorite) {
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp)
                            .clip(CircleShape)
                            .clickable { onFavoriteClick() }
                            .background(MaterialTheme.colorScheme.background)
                            .padding(6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The lambda parameter shadows the outer isLoading. Each frame renders the
                    // state the crossfade is currently drawing, so the spinner and the heart can
                    // both show during a transition.
                    PikCrossfade(
                        targetState = isLoading,
                    ) { isLoading ->
                        if (isLoading) {
                            // The transparent background lets the circular button background show
                            // through behind the 14dp spinner.
                            PikLoadingIndicator(
                                modifier = Modifier.size(14.dp),
                                backgroundColor = Color.Transparent,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            // A filled heart means favorited and an outlined heart means not
                            // favorited. The content description is a fixed literal rather than a
                            // string resource.
                            Icon(
                                painter =
                                    painterResource(
                                        if (isFavorite) {
                                            DesignSystemR.drawable.ic_heart
                                        } else {
                                            DesignSystemR.drawable.ic_heart_outlined
                                        },
                                    ),
                                contentDescription = "Favorite",
                                modifier = Modifier.size(16.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        }
        // Separates the image block from the text column by 8dp.
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Both an empty string and the default "-" hide the subtitle row, so callers can pass
            // either to mean no subtitle.
            if (subtitle.isNotEmpty() && subtitle != "-") {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.outline,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The name is limited to one ellipsized line, which keeps cards in a grid the same
            // height whatever the name length.
            Text(
                text = productName,
                color = MaterialTheme.colorScheme.onBackground,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.fillMaxWidth(),
            )
            // The discounted layout shows the current price in the negative color next to the
            // original price with a strikethrough. Only the original price is truncated, so the
            // current price stays fully visible. isSoldOut does not affect this row.
            if (hasDiscount) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = price,
                        color = MaterialTheme.colorScheme.negativeContent,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Text(
                        text = originalPrice,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style =
                            MaterialTheme.typography.labelMedium.copy(
                                textDecoration = TextDecoration.LineThrough,
                            ),
                    )
                }
            } else {
                // Without a discount, originalPrice and discountLabel are not read anywhere in the
                // card.
                Text(
                    text = price,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
