/*
 * Shares HomeViewModel with the home screen and shows the liveVideo list from the same state. In
 * this code the screen starts no load of its own; it renders whatever list the view model last
 * emitted.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.home.HomeNavigator
import com.zenrara.home.R
import com.zenrara.home.presentation.data.HomeViewState

/**
 * The live videos the home row opens: each one's picture, title and time, as the view model
 * holds them.
 */
@Composable
fun LiveVideosScreen(navigator: HomeNavigator, viewModel: HomeViewModel) {
    // Starts from an empty HomeViewState, so the list is empty until the flow emits.
    val uiState by viewModel.homeViewState.collectAsState(HomeViewState())
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The navigation icon only calls navigator.navigateBack().
        PikAppBar(
            showNavigationBarIcon = true,
            title = stringResource(R.string.live_videos),
            onNavigationIconClick = { navigator.navigateBack() },
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A null list shows as empty. No key is given, so rows are keyed by their position.
            items(uiState.liveVideo.orEmpty()) { video ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The title doubles as the image's content description for screen readers.
                    LoadImage(
                        model = video.imageUrl,
                        modifier = Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)),
                        contentDescription = video.title,
                    )
                    Column {
                        Text(text = video.title, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onBackground)
                        // Builds the date text plus a zero-padded 24-hour time with no formatter,
                        // locale or time zone. For example, hour 9 and minute 5 give "09:05", and
                        // hour 21 and minute 30 give "21:30".
                        Text(
                            text = "${video.dateTime.date} ${video.dateTime.hour.toString().padStart(2, '0')}:${video.dateTime.minute.toString().padStart(2, '0')}",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                    }
                }
            }
        }
    }
}
