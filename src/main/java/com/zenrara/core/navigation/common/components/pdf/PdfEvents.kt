/*
 * Events the PDF viewer model accepts; setting a URL starts its download.
 */
package com.zenrara.core.navigation.common.components.pdf

sealed interface PdfEvents {
    data class SetPdfUrl(val pdfUrl: String) : PdfEvents
}
