package com.zenrara.core.designSystem.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun PikTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) = MaterialTheme(
    colorScheme = PikLightColors,
    typography = PikTypography,
    shapes = PikShapes
) {
    // Read inside the MaterialTheme block so outline resolves from PikLightColors; every
    // indication-using clickable in content then ripples in that colour.
    val rippleEffect = ripple(
        color = MaterialTheme.colorScheme.outline
    )
    CompositionLocalProvider(LocalIndication provides rippleEffect) {
        content()
    }
}
