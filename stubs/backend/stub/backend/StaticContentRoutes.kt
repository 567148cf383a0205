// Stub backend (stands in for the app's server): about us, privacy policy and terms, the VAT
// certificate (its link and the PDF behind it) and contact us.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "genericContent": the HTML of each content type (1 about us, 2 privacy policy, 3 terms). */
@Serializable
class GenericContent(val type: Int, val content: String? = null)

/** Section "vatCertificate": what the certificate PDF says; no company, no certificate. */
@Serializable
class VatCertificate(
    val company: String? = null,
    val vatNumber: String? = null,
    val lines: List<String> = emptyList(),
)

/** Section "contactUs": the contact details of each app type (1 customer, 2 merchant). */
@Serializable
class ContactUs(
    val appType: Int,
    val address: String? = null,
    val mobileNumber: String? = null,
    val email: String? = null,
    val copyRight: String? = null,
)

val staticContentRoutes = listOf<Pair<String, Handler>>(
    "GET /cms/generic-content" to {
        val type = query["type"]?.toIntOrNull()
        val content = state.section<List<GenericContent>>("genericContent").firstOrNull { it.type == type }
        when {
            type == null -> fail(400, "type is required")
            content == null -> fail(404, "No content of type $type")
            else -> ok(buildJsonObject { put("content", content.content) })
        }
    },
    "GET /generals/vat-certificate" to {
        if (state.section<VatCertificate>("vatCertificate").company == null) fail(404, "No VAT certificate")
        // The link points back at this backend, at the address the app called.
        else ok(buildJsonObject { put("certificate", "http://${headers["host"]}/generals/vat-certificate.pdf") })
    },
    "GET /generals/vat-certificate.pdf" to {
        val certificate = state.section<VatCertificate>("vatCertificate")
        if (certificate.company == null) fail(404, "No VAT certificate")
        else Reply(200, vatCertificatePdf(certificate), mapOf("Content-Type" to "application/pdf"))
    },
    "GET /cms/contact-us" to {
        val appType = query["appType"]?.toIntOrNull()
        val contact = state.section<List<ContactUs>>("contactUs").firstOrNull { it.appType == appType }
        if (contact == null) fail(404, "No contact details for app type ${query["appType"]}")
        else ok(contact)
    },
)

/** The certificate as a PDF (text only, so all ASCII): a heading, its fields, then its lines, 40 to a page. */
fun vatCertificatePdf(certificate: VatCertificate): String {
    val lines = listOf("VAT registration certificate", "Company: ${certificate.company}", "VAT number: ${certificate.vatNumber.orEmpty()}") + certificate.lines
    val pages = lines.chunked(40)
    // Objects 1 catalog, 2 page tree, 3 font, then a page and its content stream per page.
    val objects = mutableListOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
    )
    pages.forEachIndexed { index, page ->
        val text = page.joinToString(" T* ") { "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj" }
        val stream = "BT /F1 12 Tf 14 TL 50 800 Td $text ET"
        objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * index} 0 R >>"
        objects += "<< /Length ${stream.length} >>\nstream\n$stream\nendstream"
    }
    val pdf = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { index, body ->
        pdf.length.also { pdf.append("${index + 1} 0 obj\n$body\nendobj\n") }
    }
    val xref = pdf.length
    pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
    pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return pdf.toString()
}
