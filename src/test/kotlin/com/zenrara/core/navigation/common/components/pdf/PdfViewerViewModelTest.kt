/*
 * Checks that the PDF viewer model saves the whole document behind a URL. 600 generated
 * certificate lines make the PDF longer than one read, and the saved file must match a direct
 * download of the same URL byte for byte.
 */
package com.zenrara.core.navigation.common.components.pdf

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.zenrara.testing.awaitState
import java.net.URI
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
class PdfViewerViewModelTest {

    @Test
    fun aPdfLongerThanOneReadIsDownloadedWhole() {
        // 600 quoted strings joined by commas become the JSON array of certificate lines.
        val lines = (1..600).joinToString(",") { "\"Line $it of the certificate\"" }
        StubBackend("""{"vatCertificate": {"company": "Pik", "lines": [$lines]}}""", port = 0).use { backend ->
            val url = "${backend.baseUrl}/generals/vat-certificate.pdf"
            val model = PdfViewerViewModel(ApplicationProvider.getApplicationContext<Application>())

            model.onEvent(PdfEvents.SetPdfUrl(url))

            // The test waits until the model has a saved file.
            val file = model.uiState.asCommonFlow().awaitState { it.pdfFile != null }.pdfFile!!
            // The URL is downloaded again directly to get the expected bytes.
            assertArrayEquals(URI(url).toURL().readBytes(), file.readBytes())
        }
    }
}
