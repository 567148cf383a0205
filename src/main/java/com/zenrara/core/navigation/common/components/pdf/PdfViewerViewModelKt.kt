@file:JvmName("PdfViewerViewModelKt")

package com.zenrara.core.navigation.common.components.pdf

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import java.io.OutputStream

/**
 * Sends a GET to url and writes the response body to output, which is left open here.
 */
suspend fun HttpClient.downloadFile(url: String, output: OutputStream) {

    val httpStatement = HttpStatement(
        builder = HttpRequestBuilder().apply {
            url(url)
            method = HttpMethod.Get
        },
        client = this,
    )

    val httpResponse = httpStatement.execute()

    val body = httpResponse.content
    body.read { byteBuffer ->
        val byteArray = byteBuffer.array()
        output.write(byteArray)
    }
}
