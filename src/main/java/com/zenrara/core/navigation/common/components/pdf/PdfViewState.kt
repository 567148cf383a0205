/*
 * Viewer state: the requested URL, the downloaded file once it is ready, and a loading flag.
 */
package com.zenrara.core.navigation.common.components.pdf

import java.io.File

data class PdfViewState(
    val pdfFile: File? = null,
    val pdfUrl: String = "",
    val isLoading: Boolean = false
)
