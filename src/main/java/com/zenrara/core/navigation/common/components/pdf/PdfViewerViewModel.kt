/*
 * Downloads a PDF from a URL into the app cache and exposes the result as state for a viewer. An
 * event records the URL and sets loading, then an IO coroutine writes the file. The file is
 * published only if that URL is still the latest one requested.
 */
package com.zenrara.core.navigation.common.components.pdf

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import io.ktor.client.HttpClient
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PdfViewerViewModel (
    private val app: Application,
) : AndroidViewModel(app) {

    private val _uiState = MutableStateFlow(PdfViewState())
    val uiState: StateFlow<PdfViewState> = _uiState.asStateFlow()

    fun onEvent(event: PdfEvents){
        when (event){
            is PdfEvents.SetPdfUrl -> {
                downloadPdf(event.pdfUrl)
            }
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

            // Each request gets its own temp file in the cache, so overlapping downloads never
            // write to the same file.
            val file = File.createTempFile("pdf_file", ".pdf", app.cacheDir)
            val httpClient = HttpClient()

            // Blocks this IO thread until downloadFile has returned.
            // The stream is closed once written, so the file holds every byte.
            try {
                runBlocking {
                    FileOutputStream(file).use {
                        httpClient.downloadFile(
                            url = pdfUrl,
                            output = it,
                        )
                    }
                }
            } catch (e: Exception) {
                // On any failure, including a non-success status, the state is left as it was,
                // with isLoading still true.
                return@launch
            } finally {
                httpClient.close()
            }

            _uiState.update {
                // Drops a stale result: if A and then B were requested, A finishing leaves B's
                // loading state untouched.
                if (it.pdfUrl != pdfUrl) it else it.copy(
                    pdfFile = file,
                    isLoading = false
                )
            }
        }
    }


}
