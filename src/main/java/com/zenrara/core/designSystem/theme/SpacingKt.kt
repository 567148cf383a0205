/*
 * Provides Spacing through a composition local that falls back to default values when no provider
 * is set. Both getters read the same local, and the MaterialTheme receiver is not used.
 */
@file:JvmName("SpacingKt")

package com.zenrara.core.designSystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

val LocalSpacing = compositionLocalOf { Spacing() }

val spacing: Spacing @Composable get() = LocalSpacing.current
val MaterialTheme.spacing: Spacing @Composable get() = LocalSpacing.current
