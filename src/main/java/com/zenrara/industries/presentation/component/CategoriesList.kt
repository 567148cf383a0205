/*
 * Renders one industry detail entry as a square, clickable card with the entry's name centred
 * above its image, and passes each tap to the caller's onClick.
 */
package com.zenrara.industries.presentation.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.industries.presentation.data.UiIndustryDetailsItem

@Composable
fun CategoryItem(
    item: UiIndustryDetailsItem,
    onClick: () -> Unit
) {
    // aspectRatio(1f) makes the card's height equal to the width it is given, so a 150dp-wide grid
    // cell yields a 150dp-square card.
    PikCard(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        onClick = { onClick() }
    ) {
        // Children stack from the top and are centred horizontally within the card's full width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // The 8dp horizontal padding keeps the centred name from touching the card's edges.
            Text(
                modifier = Modifier
                    .padding(horizontal = 8.dp),
                text = item.name,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The image box is fixed at 116dp square whatever the card's size, and
            // ContentScale.Fit scales the picture to fit inside that box without cropping it.
            LoadImage(
                model = item.imagePath,
                contentDescription = "Category Image",
                contentScale = ContentScale.Fit,
                modifier = Modifier.size(116.dp)
            )
        }
    }
}
