/*
 * Reusable Compose buttons for the design system, built on Material 3 components with fixed
 * shapes, colours and padding. Most button styles come as a pair: a slot overload wraps the
 * Material component, and a text overload delegates to it and shows a loading indicator when
 * isLoading is set. The text overloads hold no state of their own, so callers own isLoading and
 * enabled and recompose with new values. annotateString tags every case-insensitive match of a
 * phrase, and PikClickableText uses those tags to call onClick only when a tap lands on a
 * highlighted match.
 */
package com.zenrara.core.designSystem.components

import android.annotation.SuppressLint
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.animation.PikAnimatedContent
import com.zenrara.core.designSystem.theme.disabledContent

/**
 * The lint suppression covers the CompositionLocalProvider in the body.
 */
@SuppressLint("ComposeCompositionLocalUsage")
@Composable
fun PikOutlinedButton(
    modifier: Modifier = Modifier,
    borderColor: Color = MaterialTheme.colorScheme.primary,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = borderColor,
    enabled: Boolean = true,
    shape: Shape = CircleShape,
    borderWidth: Dp = 1.dp,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Turning off minimum interactive enforcement stops Material 3 from padding the button out to
    // its minimum touch-target size, so a small contentPadding really gives a small button; only
    // this overload does this.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = containerColor,
                contentColor = contentColor,
            ),
            border = BorderStroke(borderWidth, borderColor),
            contentPadding = contentPadding,
            content = content
        )
    }
}

@Composable
fun PikOutlinedButton(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge,
    borderColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = borderColor,
    containerColor: Color = MaterialTheme.colorScheme.background,
    enabled: Boolean = true,
    shape: Shape = CircleShape,
    borderWidth: Dp = 1.dp,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // Delegates to the slot overload; note that this text variant defaults containerColor to
    // background while the slot overload defaults to surface, and contentColor follows borderColor
    // unless given.
    PikOutlinedButton(
        modifier = modifier,
        borderColor = borderColor,
        containerColor = containerColor,
        contentColor = contentColor,
        enabled = enabled,
        shape = shape,
        borderWidth = borderWidth,
        contentPadding = contentPadding,
        onClick = onClick,
    ) {
        // Filling the width the button gives its content keeps the spinner and the text centred in
        // the same place, so the swap does not shift the content sideways.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // The branch is chosen by isLoading: true shows only the indicator, false shows only
            // the text, so the label is hidden while loading.
            PikAnimatedContent(isLoading) { loading ->
                if (loading) {
                    // The spinner takes borderColor so it matches the outline rather than the text
                    // colour.
                    PikLoadingIndicator(
                        Modifier.size(24.dp),
                        borderColor,
                    )
                } else {
                    Text(
                        text = text,
                        style = textStyle,
                        color = contentColor,
                    )
                }
            }
        }
    }
}

@Composable
fun PikMainButton(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    enabled: Boolean = true,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Always circular and flat (zero default elevation); when disabled the container uses the
    // theme's disabledContent colour and the content uses background.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = MaterialTheme.colorScheme.disabledContent,
            disabledContentColor = MaterialTheme.colorScheme.background,
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
        ),
        contentPadding = contentPadding,
        content = content
    )
}

@Composable
fun PikMainButton(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    iconColor: Color = MaterialTheme.colorScheme.onPrimary,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    enabled: Boolean = true,
    text: String,
    leadingIcon: Int? = null,
    trailingIcon: Int? = null,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // Passes no shape or elevation, so the pill shape and flat look of the slot overload apply.
    PikMainButton(
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColor,
        contentPadding = contentPadding,
        enabled = enabled,
        onClick = onClick
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            PikAnimatedContent(isLoading) { loading ->
                if (loading) {
                    // Unlike the outlined variant, the indicator here gets both contentColor and
                    // containerColor and is 26dp rather than 24dp.
                    PikLoadingIndicator(
                        Modifier.size(26.dp),
                        contentColor,
                        containerColor,
                    )
                } else {
                    if (leadingIcon != null) {
                        // Tinted by contentColor unless it equals containerColor, where that tint
                        // would vanish into the container; for example primary on primary switches
                        // the icon to the theme outline colour.
                        Icon(
                            painter = painterResource(id = leadingIcon),
                            contentDescription = "Search",
                            modifier = Modifier.size(ButtonDefaults.IconSize),
                            tint = if (containerColor == contentColor) {
                                MaterialTheme.colorScheme.outline
                            } else {
                                contentColor
                            },
                        )
                    }
                    // No colour is set, so the text takes the content colour the Material Button
                    // provides from contentColor.
                    Text(text = text)
                    if (trailingIcon != null) {
                        // The trailing icon always uses iconColor and skips the equal-colour check
                        // the leading icon makes.
                        Icon(
                            painterResource(trailingIcon),
                            contentDescription = "Arrow",
                            modifier = Modifier.size(ButtonDefaults.IconSize),
                            tint = iconColor
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun PikTextButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            contentColor = contentColor
        ),
        content = content
    )
}

@Composable
fun PikTextButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    contentColor: Color = MaterialTheme.colorScheme.primary,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // animateContentSize animates the width change when the spinner is added or removed beside the
    // text.
    PikTextButton(
        modifier = modifier.animateContentSize(),
        enabled = enabled,
        contentColor = contentColor,
        onClick = onClick,
    ) {
        Text(text = text, style = textStyle)
        // Here loading does not replace the text: a 16dp spinner is appended after an 8dp gap, and
        // the button stays clickable unless enabled is false.
        if (isLoading) {
            Spacer(Modifier.width(8.dp))
            PikLoadingIndicator(
                Modifier.size(16.dp),
            )
        }
    }
}

@Composable
fun PikFloatingButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    content: @Composable (() -> Unit)
) {
    // Always circular; any shape in the modifier chain does not replace the button shape.
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        containerColor = containerColor,
        contentColor = contentColor,
        content = content
    )
}

/**
 * modifier has no default in this overload, so callers must pass one.
 */
@Composable
fun PikFloatingButton(
    modifier: Modifier,
    icon: Int,
    text: String? = null,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    // Arguments are passed by position in the order modifier, onClick, contentColor,
    // containerColor; both colours are Color, so reordering the slot overload's parameters would
    // still compile but swap the colours.
    PikFloatingButton(modifier, onClick, contentColor, containerColor) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "Get current location",
            )
            // With no text only the icon is shown; the label uses labelSmall to fit beside the
            // icon.
            if (text != null) {
                Text(
                    text = text,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

@Composable
fun PikIconButton(
    modifier: Modifier = Modifier,
    icon: Int,
    tint: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color = MaterialTheme.colorScheme.background.copy(alpha = 0.5f),
    contentDescription: String? = null,
    onClick: () -> Unit = {}
) {
    // Modifier order matters: clip comes first so the ripple and background are circular,
    // clickable comes before padding so the whole 28dp circle (6dp padding on each side of a 16dp
    // icon) takes taps.
    Icon(
        painter = painterResource(id = icon),
        contentDescription = contentDescription,
        modifier = modifier
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .background(backgroundColor)
            .padding(6.dp)
            .size(16.dp),
        tint = tint
    )
}

@Composable
fun PikClickableText(
    text: String,
    color: Color = MaterialTheme.colorScheme.outline,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    highlightText: String,
    highlightColor: Color,
    textAlign: TextAlign,
    onClick: () -> Unit
) {
    // The highlight phrase becomes both the annotation tag and its value, which the click handler
    // below relies on.
    val annotatedString = annotateString(text, highlightText, highlightColor)
    val inputTextStyle = style.copy(color = color, textAlign = textAlign)
    ClickableText(
        text = annotatedString,
        style = inputTextStyle,
        onClick = { offset ->
            val annotation = annotatedString.getStringAnnotations(
                highlightText, start = offset, end = offset
            ).firstOrNull()
            if (annotation?.tag == highlightText) {
                // Reached only when the tapped character lies inside a highlighted match; taps
                // elsewhere find no annotation and do nothing, and an empty or blank highlightText
                // means onClick never fires.
                onClick()
            }
        }
    )
}

/**
 * Walks the text left to right, matching textToHighlight case-insensitively; each match keeps the
 * text's own casing, gets the colour and is wrapped in an annotation tagged with textToHighlight.
 * Example with "Sign up or SIGN in" and "sign": match at 0 gives "" then styled "Sign" and
 * startIndex 4; match at 11 gives " up or " then styled "SIGN" and startIndex 15; the tail " in"
 * is added after the loop.
 */
fun annotateString(
    text: String,
    textToHighlight: String,
    color: Color
): AnnotatedString {
    val spanStyle = SpanStyle(color = color)
    var startIndex = 0
    val builder = AnnotatedString.Builder()
    // The isNotBlank check stops an endless loop: an empty phrase would match at startIndex with
    // length 0 every time. It also means a phrase made only of spaces is never highlighted.
    while (text.indexOf(textToHighlight, startIndex, true) != -1 &&
        textToHighlight.isNotBlank()
    ) {
        val highlightStartIndex =
            text.indexOf(textToHighlight, startIndex, true)
        val highlightEndIndex =
            highlightStartIndex + textToHighlight.length
        builder.append(text.substring(startIndex, highlightStartIndex))
        builder.pushStringAnnotation(
            tag = textToHighlight,
            annotation = textToHighlight
        )
        builder.withStyle(style = spanStyle) {
            builder.append(text.substring(highlightStartIndex, highlightEndIndex))
        }
        // Closes the annotation pushed above; withStyle pops its own style, so each push is
        // matched by one pop.
        builder.pop()
        // Resuming after the match means matches never overlap; "aa" in "aaa" is highlighted once.
        startIndex = highlightEndIndex
    }
    // Adds everything after the last match; with no match at all the whole text is added unstyled.
    builder.append(
        text.substring(startIndex, text.length)
    )
    return builder.toAnnotatedString()
}

@Composable
fun ViewAllButton(
    modifier: Modifier = Modifier,
    label: String,
    color: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit
) {
    // The whole row is the tap target; the passed color overrides any colour in bodyMedium, and
    // the underline marks the label as a link.
    Row(
        modifier = modifier.clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.bodyMedium.copy(
                textDecoration = TextDecoration.Underline
            )
        )
    }
}
