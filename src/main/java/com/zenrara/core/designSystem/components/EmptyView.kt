/*
 * Two Compose overloads draw an empty-state view: a centred column with a title and, when given, a
 * subtitle that ends in an inline forward-arrow icon. The first overload fills all available
 * space, paints the theme background and adds an underlined action label whose tap calls onAction.
 * The second has no action and lets the caller choose between filling the screen and taking only
 * the full width. Both build the subtitle the same way, and the placeholder key in the annotated
 * string must match the key in the inlineContent map.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenrara.core.designSystem.utils.noRippleClickable

/**
 * Full-screen variant with a tappable action. onAction defaults to a no-op, so the label still
 * shows but does nothing if no handler is passed.
 */
@Composable
fun PikEmptyView(
  modifier: Modifier = Modifier,
  title: String,
  subtitle: String? = null,
  action: String,
  onAction: () -> Unit = {}
) {
    // The caller's modifier comes first and background comes before padding, so the background
    // also covers the 32dp side margins.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The first child gets the column's whole height, so on an 800dp column this gap is 160dp
        // and pushes the title down from the top.
        Spacer(modifier = Modifier.fillMaxHeight(0.2f))
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium
        )
        // When subtitle is null, both the 4dp gap and the subtitle text are skipped, and the title
        // sits directly above the next spacer.
        subtitle?.let {
            Spacer(modifier = Modifier.height(4.dp))
            val subTitleText = buildAnnotatedString {
                append(subtitle)
                // Marks where the icon goes at the end of the subtitle. The id must equal the
                // inlineContent key below, or the icon is not drawn.
                appendInlineContent(
                    "iconPlaceHolder",
                    "[icon]"
                )
            }
            // The placeholder is sized in sp, so the 20sp slot grows with the font scale. The icon
            // sits in it with 4dp of padding on each side.
            Text(
                text = subTitleText,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                inlineContent = mapOf(
                    "iconPlaceHolder" to InlineTextContent(
                        placeholder = Placeholder(
                            width = 20.sp,
                            height = 20.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        ),
                        children = {
                            Icon(
                                imageVector = Icons.Default.ArrowForward,
                                contentDescription = "Arrow",
                                tint = Color.Blue,
                                modifier = Modifier.padding(4.dp)
                            )
                        }
                    )
                )
            )
        }
        Spacer(modifier = Modifier.fillMaxHeight(0.2f))
        Text(
            text = action,
            modifier = Modifier.noRippleClickable {
                // Tapping the label runs the caller's callback through noRippleClickable.
                onAction()
            },
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Variant without an action. With the default fillMaxScreen of false, it takes the full width and
 * its height wraps the content.
 */
@Composable
fun PikEmptyView(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    fillMaxScreen: Boolean = false
) {
    // Sizing starts from a fresh Modifier, and the caller's modifier is chained after it, so the
    // caller can add to the chosen size. This variant sets no background.
    Column(
        modifier = Modifier
            .run {
                if (fillMaxScreen) {
                    this.fillMaxSize()
                } else {
                    this.fillMaxWidth()
                }
            }
            .then(modifier)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top gap is added only in full-screen mode, so the compact form starts directly with
        // the title.
        if (fillMaxScreen) {
            Spacer(modifier = Modifier.fillMaxHeight(0.2f))
        }
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium
        )
        // Same subtitle handling as the full-screen variant: nothing is drawn when subtitle is
        // null.
        subtitle?.let {
            Spacer(modifier = Modifier.height(4.dp))
            val subTitleText = buildAnnotatedString {
                append(subtitle)
                appendInlineContent(
                    "iconPlaceHolder",
                    "[icon]"
                )
            }
            Text(
                text = subTitleText,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                inlineContent = mapOf(
                    "iconPlaceHolder" to InlineTextContent(
                        placeholder = Placeholder(
                            width = 20.sp,
                            height = 20.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        ),
                        children = {
                            Icon(
                                imageVector = Icons.Default.ArrowForward,
                                contentDescription = "Arrow",
                                tint = Color.Blue,
                                modifier = Modifier.padding(4.dp)
                            )
                        }
                    )
                )
            )
        }
    }
}
