package com.zenrara.branches.presentation.product.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R

// Content of the decrease button
internal val lambda1: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(
        painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_minus),
        contentDescription = "minus",
        modifier = androidx.compose.ui.Modifier.size(16.dp),
        tint = androidx.compose.material3.MaterialTheme.colorScheme.primary
    )
}

// Content of the increase button
internal val lambda2: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(
        painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_plus),
        contentDescription = "plus",
        modifier = androidx.compose.ui.Modifier.size(16.dp),
        tint = androidx.compose.material3.MaterialTheme.colorScheme.primary
    )
}
