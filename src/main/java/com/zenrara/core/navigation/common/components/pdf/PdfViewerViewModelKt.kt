/*
 * Streams the body of an HTTP GET response into the caller's output stream. It throws IOException
 * on a non-success status, so an error response is never written to the file.
 */
@file:JvmName("PdfViewerViewModelKt")

package com.zenrara.core.navigation.common.components.pdf

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.IOException
import java.io.OutputStream

suspend fun HttpClient.downloadFile(url: String, output: OutputStream) {

    val httpStatement = HttpStatement(
        builder = HttpRequestBuilder().apply {
            url(url)
            method = HttpMethod.Get
        },
        client = this,
    )

    val httpResponse = httpStatement.execute()
    // Any status outside 200–299 throws before a byte is copied, so the output stays empty.
    if (!httpResponse.status.isSuccess()) {
        throw IOException("Download failed with status ${httpResponse.status}")
    }

    // The whole body, to its end: not one chunk's backing array.
    val body = httpResponse.content
    body.copyTo(output)
}
