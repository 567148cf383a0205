/*
 * Maps the Material 3 shape slots to corner shapes. The medium slot is a full circle, and the
 * large slot has a smaller radius than extraSmall and small.
 */
@file:JvmName("ShapeKt")

package com.zenrara.core.designSystem.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val PikShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = CircleShape,
    large = RoundedCornerShape(4.dp),
    extraLarge = RoundedCornerShape(36.dp)
)
