package com.zenrara.core.designSystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Holds the light theme's fixed colors as internal values, so code outside this module reaches
 * them only through PikLightColors or the ColorScheme extensions. Several roles share one value:
 * primary, secondary, onBackground and selectedBorder are the same color. Tertiary equals brand,
 * and border equals divider. Background, onPrimary, onSecondary and surfaceVariant are also one
 * shared value, so changing one of them here leaves the others as they are.
 */
object PikLightThemeColors {
    internal val background = Color(0xFFFFFFFF)
    internal val primary = Color(0xFF1A1A1A)
    internal val secondary = Color(0xFF1A1A1A)
    internal val tertiary = Color(0xFF5914AB)
    internal val onBackground = Color(0xFF1A1A1A)
    internal val outline = Color(0xFF575758)
    internal val outlineVariant = Color(0xFF9F9F9F)

    internal val onPrimary = Color(0xFFFFFFFF)
    internal val surface = Color(0xFFF3F3F3)
    internal val surfaceVariant = Color(0xFFFFFFFF)
    internal val onSecondary = Color(0xFFFFFFFF)
    internal val negativeContent = Color(0xFFDE1135)
    internal val warningContent = Color(0xFFD19F1F)
    internal val positiveContent = Color(0xFF018748)
    internal val disabledContent = Color(0xFFA6A6A6)
    internal val infoContent = Color(0xFF076FCE)

    internal val border = Color(0xFFE7E7E8)
    internal val disabledBorder = Color(0xFFDBDBDB)
    internal val selectedBorder = Color(0xFF1A1A1A)
    internal val divider = Color(0xFFE7E7E8)

    internal val secondaryDivider = Color(0xFFCFCFCF)
    internal val brand = Color(0xFF5914AB)

    internal val borderActive =
        Color(0xFF868687)
}
