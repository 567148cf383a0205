/*
 * Downloads a PDF into a temp file in the cache directory and exposes progress through uiState.
 * onEvent hands each URL to downloadPdf, which marks that URL as loading, fetches it on a
 * background coroutine, then stores the file. The URL held in state marks the current request.
 */
package com.zenrara.core.ui.common.components.pdf

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import io.ktor.client.HttpClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PdfViewerViewModel(
    private val app: Application
) : AndroidViewModel(app) {

    private val _uiState = MutableStateFlow(PdfViewState())
    val uiState = _uiState.asStateFlow()

    fun onEvent(event: PdfEvents) {
        when (event) {
            is PdfEvents.SetPdfUrl -> downloadPdf(event.pdfUrl)
        }
    }

    private fun downloadPdf(pdfUrl: String) {
        _uiState.update {
            _uiState.value.copy(
                pdfUrl = pdfUrl,
                isLoading = true
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            val cacheDir = app.cacheDir
            // Each call gets a new, uniquely named file, so overlapping downloads never write to
            // the same output.
            val file = File.createTempFile("pdf_file", ".pdf", cacheDir)

            try {
                HttpClient().use { client ->
                    file.outputStream().use { output ->
                        runBlocking { client.downloadFile(pdfUrl, output) }
                    }
                }
            } catch (e: Exception) {
                // State changes only if this URL is still current. For example, after SetPdfUrl(A)
                // then SetPdfUrl(B), a late result for A is dropped.
                _uiState.update { if (it.pdfUrl == pdfUrl) it.copy(isLoading = false) else it }
                return@launch
            }

            _uiState.update {
                if (it.pdfUrl != pdfUrl) it else it.copy(
                    pdfFile = file,
                    isLoading = false
                )
            }
        }
    }
}
