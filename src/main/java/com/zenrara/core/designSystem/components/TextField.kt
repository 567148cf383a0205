package com.zenrara.core.designSystem.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.clearFocusOnKeyboardDismiss

/**
 * A custom composable function that displays a text field with various customization options.
 *
 * @param modifier The modifier to apply to the text field.
 * @param value The current value of the text field.
 * @param placeholder An optional placeholder to display when the text field is empty.
 * @param onValueChange The event that triggers when the value of the text field changes.
 * @param isError Whether the text field is in error state which changes color and reveals supporting text
 * @param supportingText An optional text to reveal if field is in error state
 * @param floatingLabel An optional label to display above the text field.
 * @param keyboardOptions Options that provides finer control over keyboard
 * @param onImeAction The event to trigger on any keyboard IME action
 * @param leadingIcon placed at the start of the field, if not null
 *
 */
@Composable
fun PikTextField(
    modifier: Modifier = Modifier,
    value: String,
    placeholder: String? = null,
    prefix: String? = null,
    onValueChange: (String) -> Unit = {},
    isError: Boolean = false,
    supportingText: String? = null,
    floatingLabel: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    onImeAction: () -> Unit = {},
    focused: Boolean = false,
    showCount: Boolean = false,
    limitLength: Boolean = false,
    maxLength: Int = Int.MAX_VALUE,
    @DrawableRes leadingIcon: Int? = null
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // The requester is remembered so the LaunchedEffect and the modifier refer to the same
    // instance across recompositions. The effect runs after the modifier is attached, so
    // requestFocus has a target.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // This runs on first composition as well as on each change of focused. Focus is cleared only
    // when focused turns false after the first run, so a field created with focused = false
    // leaves the screen's focus alone.
    val effectStarted = remember { mutableStateOf(false) }
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        } else if (effectStarted.value) {
            focusManager.clearFocus(force = true)
        }
        effectStarted.value = true
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
        ) {
        // Any IME action, Next included, hides the keyboard and clears focus before onImeAction
        // runs. Focus therefore never moves on to the next field by itself.
        TextField(
            value = value,
            onValueChange = {
                if (limitLength.not()) {
                    // With limitLength set, an edit that would exceed maxLength is dropped whole,
                    // not cut short. With maxLength 5 and value "abc", pasting "defg" gives 7
                    // characters, so the callback never fires and the field keeps "abc". With
                    // limitLength off, maxLength only feeds the counter.
                    onValueChange(it)
                } else if (it.length <= maxLength) {
                    onValueChange(it)
                }
            },
            modifier = modifier
                .clearFocusOnKeyboardDismiss()
                .focusRequester(focusRequester )
                .onFocusChanged {
                    // Moving focus in code, including through the focused flag, also shows or
                    // hides the soft keyboard, not only tapping the field.
                    if(it.isFocused){
                        keyboardController?.show()
                    } else {
                        keyboardController?.hide()
                    }
                },
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                textDirection = TextDirection.Content
            ),
            placeholder = {
                placeholder?.let { Text(it, color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.bodyLarge) }
            },
            leadingIcon = leadingIcon?.let {
                {
                    Icon(
                        painter = painterResource(id = it),
                        contentDescription = "Add Note",
                        tint = MaterialTheme.colorScheme.outlineVariant
                    )
                }
            },
            prefix = {
                prefix?.let { Text(it, color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.bodyLarge) }
            },
            isError = isError,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(
                onAny = {
                    keyboardController?.hide()
                    focusManager.clearFocus(force = true)
                    onImeAction()
                }
            ),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                errorContainerColor = Color.Transparent,
                focusedIndicatorColor = MaterialTheme.colorScheme.primary,
                unfocusedIndicatorColor = MaterialTheme.colorScheme.border
            )
        )

        // The counter shows value.length over maxLength, for example "3/20". When maxLength is
        // left at its default it reads "3/2147483647".
        if (showCount) {
            Text(
                text = "${value.length}/$maxLength",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.align(Alignment.End)
            )
        }

        // Supporting text shows only when isError is true and text is given. Either one alone
        // shows nothing.
        if (isError && supportingText != null) {
            Text(
                text = supportingText,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.offset(x = MaterialTheme.spacing.contentSpacing)
            )
        }
    }

    // The label is emitted after the Column rather than inside it, so where it lands depends on
    // the caller's layout. Offset moves only the drawing, 13dp right and 10dp up, and leaves the
    // measured size unchanged.
    if (floatingLabel != null) {
        Text(
            modifier = Modifier.offset(x = 13.dp , y = -(10).dp),
            text = floatingLabel,
            color = if (isError) MaterialTheme.colorScheme.negativeContent else MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * A custom composable function that displays an outlined text field with various customization options.
 *
 * @param modifier The modifier to apply to the text field.
 * @param value The current value of the text field.
 * @param placeholder An optional placeholder to display when the text field is empty.
 * @param onValueChange The event that triggers when the value of the text field changes.
 * @param isError Whether the text field is in error state which changes color and reveals supporting text
 * @param supportingText An optional text to reveal if field is in error state
 * @param floatingLabel An optional label to display above the text field.
 * @param keyboardOptions Options that provides finer control over keyboard
 * @param readOnly Whether the text field is read-only or can be edited
 * @param onImeAction The event to trigger on any keyboard IME action
 * @param trailingIcon placed at the end of the field, if not null
 *
 */
@Composable
fun PikOutlinedTextField(
    modifier: Modifier = Modifier,
    value: String,
    label: String? = null,
    placeholder: String? = null,
    prefix: String? = null,
    @DrawableRes trailingIcon: Int? = null,
    onValueChange: (String) -> Unit = {},
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    supportingText: String? = null,
    floatingLabel: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    onImeAction: () -> Unit = {},
    focused: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.onBackground)
) {

    val keyboardController = LocalSoftwareKeyboardController.current
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // This also runs on first composition. Focus is cleared only when focused turns false after
    // the first run, so a field created with focused = false leaves the screen's focus alone.
    val effectStarted = remember { mutableStateOf(false) }
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        } else if (effectStarted.value) {
            focusManager.clearFocus(force = true)
        }
        effectStarted.value = true
    }

    // Focus is read from the interactionSource that is also passed to the TextField below. Without
    // that shared source the border would never see focus.
    val isFocused = interactionSource.collectIsFocusedAsState()

    // The border color moves to its new target over 500 ms instead of switching at once.
    val borderColor = animateColorAsState(
        targetValue = when {
            // Error is checked before focus, so the error border stays while the field is focused.
            isError -> MaterialTheme.colorScheme.negativeContent
            isFocused.value -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.border
        },
        animationSpec = tween(durationMillis = 500), label = ""
    )
    // The same radius shapes both the drawn border and the field, so the two outlines coincide.
    val cornerRadius = 8.dp

    // animateContentSize smooths the height change when the supporting text appears or goes away.
    Column(
        modifier = Modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // readOnly is folded into enabled, so a read-only field is disabled and cannot take focus
        // or open the keyboard. Its disabled container stays transparent, while a plain disabled
        // field is filled with the border color.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier
                .clearFocusOnKeyboardDismiss()
                .focusRequester(focusRequester )
                .onFocusChanged {
                    // Moving focus in code, including through the focused flag, also shows or
                    // hides the soft keyboard.
                    if(it.isFocused){
                        keyboardController?.show()
                    } else {
                        keyboardController?.hide()
                    }
                }
                .border(1.dp, borderColor.value, RoundedCornerShape(cornerRadius)),
            enabled = enabled && !readOnly,
            textStyle = textStyle,
            label = label?.let {
                { Text(it, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall) }
            },
            placeholder = placeholder?.let {
                { Text(it, color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.bodyLarge) }
            },
            prefix = {
                prefix?.let { Text(it, style = MaterialTheme.typography.bodyLarge) }
            },
            trailingIcon = trailingIcon?.let {
                {
                    // The label doubles as the icon's content description. With no label it is
                    // null and the image is treated as decorative.
                    Image(
                        painter = painterResource(id = trailingIcon),
                        contentDescription = label
                    )
                }
            },
            isError = isError,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(
                onAny = {
                    keyboardController?.hide()
                    focusManager.clearFocus(force = true)
                    onImeAction()
                }
            ),
            interactionSource = interactionSource,
            shape = RoundedCornerShape(cornerRadius),
            // The border is drawn by the modifier, so all indicators stay transparent
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = if (readOnly) Color.Transparent else MaterialTheme.colorScheme.border,
                errorContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent
            )
        )

        // Supporting text shows only when isError is true and text is given, and is shifted in by
        // the theme's content spacing.
        if (isError && supportingText != null) {
            Text(
                text = supportingText,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.offset(x = MaterialTheme.spacing.contentSpacing)
            )
        }
    }

    if (floatingLabel != null) {
        Text(
            modifier = Modifier.offset(x = 13.dp, y = -(10).dp),
            text = floatingLabel,
            color = if (isError) MaterialTheme.colorScheme.negativeContent else MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 *
 * A custom composable function that displays an underlined text field with various customization options.
 *
 * @param modifier The modifier to apply to the text field.
 * @param value The current value of the text field.
 * @param onValueChange The event that triggers when the value of the text field changes.
 * @param label An optional label to display in the text field.
 * @param style TextStyle to apply to the text field value
 * @param keyboardOptions Options that provides finer control over keyboard
 * @param onImeAction The event to trigger on any keyboard IME action
 * @param leadingIcon placed at the start of the field, if not null
 *
 */
@Composable
fun PikUnderLinedTextField(
    modifier: Modifier = Modifier,
    value: String,
    label: String? = null,
    prefix: String? = null,
    @DrawableRes leadingIcon: Int? = null,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    onImeAction: () -> Unit = {},
    focused: Boolean = false,
    onValueChange: (String) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // This also runs on first composition. Focus is cleared only when focused turns false after
    // the first run, so a field created with focused = false leaves the screen's focus alone.
    val effectStarted = remember { mutableStateOf(false) }
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        } else if (effectStarted.value) {
            focusManager.clearFocus(force = true)
        }
        effectStarted.value = true
    }

    // Error state is fixed to false, and both indicator colors are primary, so the underline looks
    // the same focused or not.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .clearFocusOnKeyboardDismiss()
            .focusRequester(focusRequester )
            .onFocusChanged {
                // Moving focus in code, including through the focused flag, also shows or hides
                // the soft keyboard.
                if(it.isFocused){
                    keyboardController?.show()
                } else {
                    keyboardController?.hide()
                }
            },
        textStyle = style,
        placeholder = null,
        label = label?.let {
            { Text(it, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodyLarge) }
        },
        leadingIcon = leadingIcon?.let {
            {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = "Add Note",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        },
        prefix = {
            prefix?.let { Text(it, color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.bodyLarge) }
        },
        isError = false,
        keyboardOptions = keyboardOptions,
        keyboardActions = KeyboardActions(
            onAny = {
                keyboardController?.hide()
                focusManager.clearFocus(force = true)
                onImeAction()
            }
        ),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            focusedIndicatorColor = MaterialTheme.colorScheme.primary,
            unfocusedIndicatorColor = MaterialTheme.colorScheme.primary
        )
    )
}

/**
 * This overload takes a TextFieldValue, so the caller holds the selection and composition along
 * with the text. It also adds placeholder and leadingIconTint.
 */
@Composable
fun PikUnderLinedTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    label: String? = null,
    placeholder: String? = null,
    prefix: String? = null,
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color = MaterialTheme.colorScheme.onBackground,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    onImeAction: () -> Unit = {},
    focused: Boolean = false,
    onValueChange: (TextFieldValue) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // This also runs on first composition. Focus is cleared only when focused turns false after
    // the first run, so a field created with focused = false leaves the screen's focus alone.
    val effectStarted = remember { mutableStateOf(false) }
    LaunchedEffect(focused) {
        if (focused) {
            focusRequester.requestFocus()
        } else if (effectStarted.value) {
            focusManager.clearFocus(force = true)
        }
        effectStarted.value = true
    }

    // Error state is fixed to false, and both indicator colors are primary, so the underline looks
    // the same focused or not.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .clearFocusOnKeyboardDismiss()
            .focusRequester(focusRequester )
            .onFocusChanged {
                // Moving focus in code, including through the focused flag, also shows or hides
                // the soft keyboard.
                if(it.isFocused){
                    keyboardController?.show()
                } else {
                    keyboardController?.hide()
                }
            },
        textStyle = style,
        placeholder = placeholder?.let {
            { Text(it, color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.bodyMedium) }
        },
        label = label?.let {
            { Text(it, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodyLarge) }
        },
        leadingIcon = leadingIcon?.let {
            {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = "Add Note",
                    tint = leadingIconTint
                )
            }
        },
        prefix = {
            prefix?.let { Text(it, color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.bodyLarge) }
        },
        isError = false,
        keyboardOptions = keyboardOptions,
        keyboardActions = KeyboardActions(
            onAny = {
                keyboardController?.hide()
                focusManager.clearFocus(force = true)
                onImeAction()
            }
        ),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            focusedIndicatorColor = MaterialTheme.colorScheme.primary,
            unfocusedIndicatorColor = MaterialTheme.colorScheme.primary
        )
    )
}
