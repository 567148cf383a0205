/*
 * Immutable viewer state: the requested URL, the downloaded file and a loading flag.
 */
package com.zenrara.core.ui.common.components.pdf

import java.io.File

data class PdfViewState(
    val pdfFile: File? = null,
    val pdfUrl: String = "",
    val isLoading: Boolean = false
)
