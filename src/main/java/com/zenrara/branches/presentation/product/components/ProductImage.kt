/*
 * Shows a product picture loaded from a URL inside a fixed-height box that reports any tap to the
 * caller's onClick.
 */
package com.zenrara.branches.presentation.product.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage

@Composable
fun ProductImage(modifier: Modifier, imageUrl: String, onClick: () -> Unit) {
    // The caller's modifier comes first in the chain, then the fixed height and a click area
    // covering the whole box.
    Box(
        modifier = modifier
            .height(364.dp)
            .clickable { onClick() }, contentAlignment = Alignment.TopStart
    ) {
        // fillMaxSize stretches the image over that whole box.
        LoadImage(
            model = imageUrl,
            modifier = Modifier.fillMaxSize(),
            contentDescription = ""
        )
    }
}
