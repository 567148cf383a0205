package com.zenrara.core.designSystem.components

import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

/**
 * A static radio button.
 */
@Composable
fun PikRadio(
    modifier: Modifier = Modifier,
    selected: Boolean,
    onClick: () -> Unit = {},
) {
    /*
    Removes the extra padding around the radio button.
     */
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentEnforcement provides false,
    ) {
        // Being disabled, the button ignores taps and never calls onClick itself. The shown state
        // follows only `selected`, so the caller must change that value.
        RadioButton(
            selected = selected,
            onClick = onClick,
            modifier = modifier,
            enabled = false, // Important! Always disable it for a static radio button.
            colors = RadioButtonDefaults.colors(
                selectedColor = MaterialTheme.colorScheme.primary,
                unselectedColor = MaterialTheme.colorScheme.primary,
            ),
        )
    }
}
