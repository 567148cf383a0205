/*
 * Extension that streams the body of an HTTP GET response into a stream the caller supplies, and
 * fails on a non-success status.
 */
@file:JvmName("PdfViewerViewModelKt")

package com.zenrara.core.ui.common.components.pdf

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
    val statement = HttpStatement(HttpRequestBuilder().apply { url(url); method = HttpMethod.Get }, this)
    val response = statement.execute()
    // A status outside 2xx throws, so callers handle it the same way as a network error.
    if (!response.status.isSuccess()) {
        throw IOException("Download failed with status ${response.status}")
    }
    // The output stream is not closed here; the caller owns it.
    response.content.copyTo(output)
}
