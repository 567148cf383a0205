/*
 * Draws a rounded, bordered, 40dp-high search field on top of BasicTextField. It comes in two
 * public forms that differ only in what shows while the field is empty: a placeholder string, or
 * composable content supplied by the caller. Both forms set focus from the `focused` flag, show or
 * hide the soft keyboard as focus changes, and send every IME action to onSearch after dropping
 * focus. The text is hoisted: the caller owns `value` and must feed the results of onValueChange
 * back in. The string decoration wraps its text in a composable and delegates to the content
 * decoration, so one Row layout serves both forms.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.clearFocusOnKeyboardDismiss
import com.zenrara.core.designSystem.utils.noRippleClickable

/**
 * A customizable search bar, supporting placeholder and clearable input.
 *
 * @param modifier Modifier for the search bar.
 * @param value Current input value.
 * @param onValueChange Callback when input changes.
 * @param placeholder Placeholder text string.
 * @param showPlaceholder Whether to show placeholder.
 * @param enabled Enables or disables input.
 * @param focused Whether the input field should request focus.
 * @param values PaddingValues for the search bar.
 * @param onSearch Callback when search is triggered.
 * @param onClearClick Callback when clear button is clicked.
 * @param onClick Callback when search bar is clicked.
 */
@Composable
fun PikSearchBar(
    modifier: Modifier = Modifier,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    placeholder: String? = null,
    showPlaceholder: Boolean = false,
    enabled: Boolean = true,
    focused: Boolean = false,
    values: PaddingValues = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
    onSearch: (String) -> Unit = {},
    onClearClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // The controller can be null when no software keyboard controller is provided, which is why
    // every use below goes through a safe call.
    val controller = LocalSoftwareKeyboardController.current
    val interactionSource = remember { MutableInteractionSource() }
    // This is remembered so the same requester survives recomposition and stays bound to the
    // focusRequester modifier further down, which must be attached before requestFocus can take
    // effect.
    val focusRequester = remember { FocusRequester() }

    // This is the same focus manager the IME action uses, so the effect below and a search submit
    // clear focus in the same way.
    val focusManager = LocalFocusManager.current

    // Keyed on `focused`, so this reruns only when the flag changes, and once on first
    // composition. With focused = true the field grabs focus. With false, focus is cleared
    // forcibly for the whole focus manager, not just this field, including on first composition.
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        } else {
            focusManager.clearFocus(force = true)
        }
    }
    val colorScheme = MaterialTheme.colorScheme

    // The modifier order sets the geometry. padding(values) comes first, so the clip, background,
    // border and click area are all inset by the caller's padding. The border shares the clip's
    // 8dp shape, so it lines up with the clipped corners.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(values)
            .clearFocusOnKeyboardDismiss()
            .clip(RoundedCornerShape(8.dp))
            .background(colorScheme.background)
            .border(1.dp, colorScheme.border, RoundedCornerShape(8.dp))
            // Clickable without ripple indication
            .composed {
                // This interaction source is remembered inside `composed` so each use of the
                // modifier keeps its own. Combined with indication = null, taps draw no ripple.
                // The empty onLongClick means long presses are recognised but do nothing.
                val clickInteractionSource = remember { MutableInteractionSource() }
                combinedClickable(
                    interactionSource = clickInteractionSource,
                    indication = null,
                    onLongClick = {},
                    onClick = onClick
                )
            }
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // Keyboard visibility follows focus. Gaining focus, whether by tap or through
                    // the `focused` flag, shows it, and losing focus hides it.
                    controller?.show()
                } else {
                    controller?.hide()
                }
            },
        enabled = enabled,
        readOnly = !enabled,
        textStyle = MaterialTheme.typography.bodyMedium.copy(color = colorScheme.onBackground),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onAny = {
                focusManager.clearFocus(force = true)
                controller?.hide()
                onSearch(value)
            }
        ),
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colorScheme.primary),
        decorationBox = { innerTextField ->
            PikSearchBarDecoration(
                showPlaceholder,
                value,
                placeholder,
                onClearClick,
                innerTextField
            )
        }
    )
}

/**
 * Variant of [PikSearchBar] that renders custom [content] instead of placeholder text.
 */
@Composable
fun PikSearchBar(
    modifier: Modifier = Modifier,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
    showPlaceholder: Boolean = false,
    enabled: Boolean = true,
    focused: Boolean = false,
    values: PaddingValues = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
    onSearch: (String) -> Unit = {},
    onClearClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // This mirrors the placeholder form line for line. Only the value passed to the decoration
    // differs, so a change to focus, keyboard or styling logic has to be made in both bodies to
    // keep them matching.
    val controller = LocalSoftwareKeyboardController.current
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }

    val focusManager = LocalFocusManager.current

    // This behaves the same as the effect in the placeholder form: it reruns only when `focused`
    // changes, and false clears focus screen-wide.
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        } else {
            focusManager.clearFocus(force = true)
        }
    }
    val colorScheme = MaterialTheme.colorScheme

    // Here the decoration box receives the caller's BoxScope content directly, so it resolves to
    // the content overload of PikSearchBarDecoration without the Text wrapper.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(values)
            .clearFocusOnKeyboardDismiss()
            .clip(RoundedCornerShape(8.dp))
            .background(colorScheme.background)
            .border(1.dp, colorScheme.border, RoundedCornerShape(8.dp))
            // Clickable without ripple indication
            .composed {
                val clickInteractionSource = remember { MutableInteractionSource() }
                combinedClickable(
                    interactionSource = clickInteractionSource,
                    indication = null,
                    onLongClick = {},
                    onClick = onClick
                )
            }
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    controller?.show()
                } else {
                    controller?.hide()
                }
            },
        enabled = enabled,
        readOnly = !enabled,
        textStyle = MaterialTheme.typography.bodyMedium.copy(color = colorScheme.onBackground),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onAny = {
                focusManager.clearFocus(force = true)
                controller?.hide()
                onSearch(value)
            }
        ),
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colorScheme.primary),
        decorationBox = { innerTextField ->
            PikSearchBarDecoration(
                showPlaceholder,
                value,
                content,
                onClearClick,
                innerTextField
            )
        }
    )
}

/**
 * Search icon, then the placeholder text (when asked for and nothing is typed) under the input,
 * then a clear icon while there is text.
 */
@Composable
private fun PikSearchBarDecoration(
    showPlaceholder: Boolean,
    value: String,
    placeholder: String?,
    onClearClick: () -> Unit,
    innerTextField: @Composable () -> Unit,
) {
    // A null placeholder becomes an empty Text through orEmpty, so nothing visible is drawn, but
    // the slot is still composed.
    PikSearchBarDecoration(
        showPlaceholder,
        value,
        {
            // The text is limited to one line with an ellipsis, so a long placeholder is cut short
            // instead of wrapping past the field's fixed 40dp height.
            Text(
                text = placeholder.orEmpty(),
                color = MaterialTheme.colorScheme.outlineVariant,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        },
        onClearClick,
        innerTextField
    )
}

/**
 * Lays out a search icon, a weighted slot holding the empty-state content and the text input, and
 * a trailing clear icon. This one body serves both public search bar forms.
 */
@Composable
private fun PikSearchBarDecoration(
    showPlaceholder: Boolean,
    value: String,
    content: @Composable BoxScope.() -> Unit,
    onClearClick: () -> Unit,
    innerTextField: @Composable () -> Unit,
) {
    // fillMaxHeight fills whatever height the text field gives the decoration: the 40dp minus any
    // vertical padding from `values`.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = "Search",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.outline,
        )
        // weight(1f) lets the input take all width left between the two 20dp icons and their 8dp
        // gaps, so the clear icon stays pinned to the end.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The empty-state content is composed before innerTextField, so the input draws above
            // it in the Box. It needs both conditions. For example, showPlaceholder = true with
            // value = "" shows it, while showPlaceholder = true with value = "a" hides it.
            if (showPlaceholder && value.isEmpty()) {
                content()
            }
            innerTextField()
        }
        // The clear icon exists only while there is text. Tapping it calls only onClearClick and
        // never onValueChange, so the caller's callback must reset `value` itself for the text and
        // the icon to go away.
        if (value.isNotEmpty()) {
            Icon(
                painter = painterResource(R.drawable.ic_x_close),
                contentDescription = "Clear",
                modifier = Modifier
                    .size(20.dp)
                    .noRippleClickable(onClick = onClearClick),
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}
