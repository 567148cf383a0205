/*
 * Builds the app's type scale: each of the fifteen Material 3 styles keeps its default size, line
 * height and weight and takes the IBM Plex Sans Arabic family instead. Two extension properties
 * add smaller styles derived from titleSmall and bodySmall.
 */
package com.zenrara.core.designSystem.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zenrara.core.designSystem.R

/**
 * Only three weights are bundled, so a style that asks for another weight is drawn with whichever
 * of these the font matching picks.
 */
private val IbmPlexSansArabic = FontFamily(
    Font(R.font.ibm_plex_sans_arabic_regular, FontWeight.Normal),
    Font(R.font.ibm_plex_sans_arabic_medium, FontWeight.Medium),
    Font(R.font.ibm_plex_sans_arabic_bold, FontWeight.Bold),
)

/**
 * The default Typography is the source of each style's size, line height, weight and letter
 * spacing; only the family is replaced.
 */
private val DefaultTypography = Typography()

/**
 * The Material 3 type scale with every style set in IBM Plex Sans Arabic.
 */
val PikTypography = Typography(
    displayLarge = DefaultTypography.displayLarge.copy(fontFamily = IbmPlexSansArabic),
    displayMedium = DefaultTypography.displayMedium.copy(fontFamily = IbmPlexSansArabic),
    displaySmall = DefaultTypography.displaySmall.copy(fontFamily = IbmPlexSansArabic),
    headlineLarge = DefaultTypography.headlineLarge.copy(fontFamily = IbmPlexSansArabic),
    headlineMedium = DefaultTypography.headlineMedium.copy(fontFamily = IbmPlexSansArabic),
    headlineSmall = DefaultTypography.headlineSmall.copy(fontFamily = IbmPlexSansArabic),
    titleLarge = DefaultTypography.titleLarge.copy(fontFamily = IbmPlexSansArabic),
    titleMedium = DefaultTypography.titleMedium.copy(fontFamily = IbmPlexSansArabic),
    titleSmall = DefaultTypography.titleSmall.copy(fontFamily = IbmPlexSansArabic),
    bodyLarge = DefaultTypography.bodyLarge.copy(fontFamily = IbmPlexSansArabic),
    bodyMedium = DefaultTypography.bodyMedium.copy(fontFamily = IbmPlexSansArabic),
    bodySmall = DefaultTypography.bodySmall.copy(fontFamily = IbmPlexSansArabic),
    labelLarge = DefaultTypography.labelLarge.copy(fontFamily = IbmPlexSansArabic),
    labelMedium = DefaultTypography.labelMedium.copy(fontFamily = IbmPlexSansArabic),
    labelSmall = DefaultTypography.labelSmall.copy(fontFamily = IbmPlexSansArabic),
)

/**
 * One step below titleSmall and bodySmall, in the same family and weight as the style it comes from.
 */
val Typography.titleExtraSmall: TextStyle
    get() = titleSmall.copy(fontSize = 12.sp, lineHeight = 16.sp)

/**
 * With the Material default bodySmall of 12sp on a 16sp line, this gives 10sp on a 14sp line.
 */
val Typography.bodyExtraSmall: TextStyle
    get() = bodySmall.copy(fontSize = 10.sp, lineHeight = 14.sp)
