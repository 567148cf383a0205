/*
 * Builds the Material 3 light color scheme from the fixed palette in PikLightThemeColors and adds
 * extension properties on ColorScheme for extra colors such as dividers, borders, brand and status
 * colors. Every extension getter ignores the receiver scheme and reads PikLightThemeColors, so it
 * returns the same color whichever ColorScheme it is called on. Each container color is its
 * matching content color at 10% alpha.
 */
@file:JvmName("ColorKt")

package com.zenrara.core.designSystem.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Roles not passed here, such as error or primaryContainer, keep the default values of
 * lightColorScheme.
 */
val PikLightColors = lightColorScheme(
    primary = PikLightThemeColors.primary,
    onPrimary = PikLightThemeColors.onPrimary,
    secondary = PikLightThemeColors.secondary,
    onSecondary = PikLightThemeColors.onSecondary,
    tertiary = PikLightThemeColors.tertiary,
    background = PikLightThemeColors.background,
    onBackground = PikLightThemeColors.onBackground,
    surface = PikLightThemeColors.surface,
    surfaceVariant = PikLightThemeColors.surfaceVariant,
    outline = PikLightThemeColors.outline,
    outlineVariant = PikLightThemeColors.outlineVariant,
)

/**
 * The gradient runs from the first color on the left to the second on the right, across the width
 * of the area it fills.
 */
val PurpleToYellowGradient: Brush = Brush.horizontalGradient(
    listOf(
        Color(0xFFD5B5FF),
        Color(0xFFF9FFBB)
    )
)

val ColorScheme.divider: Color
    @Composable
    get() = PikLightThemeColors.divider

val ColorScheme.secondaryDivider: Color
    @Composable
    get() = PikLightThemeColors.secondaryDivider

val ColorScheme.border: Color
    @Composable
    get() = PikLightThemeColors.border

val ColorScheme.borderActive: Color
    @Composable
    get() = PikLightThemeColors.borderActive

val ColorScheme.disabledBorder: Color
    @Composable
    get() = PikLightThemeColors.disabledBorder

val ColorScheme.selectedBorder: Color
    @Composable
    get() = PikLightThemeColors.selectedBorder

val ColorScheme.positiveContent: Color
    @Composable
    get() = PikLightThemeColors.positiveContent

val ColorScheme.positiveContainer: Color
    /**
     * copy(alpha = 0.1f) keeps the red, green and blue of positiveContent and sets the opacity to
     * 10%, so the visible tint depends on what is drawn behind it.
     */
    @Composable
    get() = PikLightThemeColors.positiveContent.copy(alpha = 0.1f)

val ColorScheme.warningContainer: Color
    @Composable
    get() = PikLightThemeColors.warningContent.copy(alpha = 0.1f)

val ColorScheme.warningContent: Color
    @Composable
    get() = PikLightThemeColors.warningContent

val ColorScheme.negativeContent: Color
    @Composable
    get() = PikLightThemeColors.negativeContent

val ColorScheme.negativeContainer: Color
    @Composable
    get() = PikLightThemeColors.negativeContent.copy(alpha = 0.1f)

val ColorScheme.infoContent: Color
    @Composable
    get() = PikLightThemeColors.infoContent

val ColorScheme.infoContainer: Color
    @Composable
    get() = PikLightThemeColors.infoContent.copy(alpha = 0.1f)


/**
 * The type is inferred as Color from the getter, because no type is declared.
 */
val ColorScheme.disabledContent
    @Composable
    get() = PikLightThemeColors.disabledContent

val ColorScheme.brand
    @Composable
    get() = PikLightThemeColors.brand
