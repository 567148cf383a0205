/*
 * Event type the PDF viewer model accepts; one event carries a URL.
 */
package com.zenrara.core.ui.common.components.pdf

sealed interface PdfEvents {

    data class SetPdfUrl(val pdfUrl: String) : PdfEvents
}
