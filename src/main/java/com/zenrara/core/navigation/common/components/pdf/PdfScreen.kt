/*
 * Shows a PDF downloaded by PdfViewerViewModel under a centred app bar. The URL is handed to the
 * view model once per pdfUrl, and a loading indicator shows until the state holds a file and
 * loading has ended. The file is then opened with PdfRenderer, which stays open until it leaves
 * composition or the file changes. Each page is rendered into its own bitmap in a LazyColumn, so
 * only the rows being composed hold bitmaps.
 */
package com.zenrara.core.navigation.common.components.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import java.io.File

/**
 * Downloads the PDF at pdfUrl (PdfViewerViewModel) and shows its pages one under the other.
 */
@Composable
fun PdfScreen(
    pdfUrl: String,
    title: String,
    navigator: DestinationsNavigator,
    viewModel: PdfViewerViewModel = viewModel()
) {
    // The screen recomposes on each new uiState, and any of them can move it between the indicator
    // and the pages.
    val viewState by viewModel.uiState.collectAsState()

    // This runs again only when pdfUrl changes, so recompositions do not start a second download.
    LaunchedEffect(pdfUrl) {
        viewModel.onEvent(PdfEvents.SetPdfUrl(pdfUrl))
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = title,
            onNavigationIconClick = { navigator.navigateUp() }
        )
        val pdfFile = viewState.pdfFile
        // A finished load with no file also stays on the indicator.
        if (viewState.isLoading || pdfFile == null) {
            ShowLoadingIndicator(backgroundColor = MaterialTheme.colorScheme.background)
        } else {
            PdfPages(file = pdfFile, title = title)
        }
    }
}

@Composable
private fun PdfPages(file: File, title: String) {
    // The renderer stays open while the pages show, and closes the file with itself.
    val renderer = remember(file) {
        // The renderer takes ownership of the read-only descriptor, and closing the renderer
        // closes the descriptor too.
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
    }
    // The renderer is closed when PdfPages leaves composition, or when a new file gives a new
    // renderer.
    DisposableEffect(renderer) { onDispose { renderer.close() } }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(renderer.pageCount) { index ->
            // Each page is drawn into a bitmap, on white, at twice its size in points, only while
            // its row is shown.
            val page = remember(renderer, index) {
                // use closes the page right after rendering; PdfRenderer allows only one open page
                // at a time.
                renderer.openPage(index).use { page ->
                    Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
            Image(
                bitmap = page.asImageBitmap(),
                contentDescription = "$title ${index + 1}/${renderer.pageCount}",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
