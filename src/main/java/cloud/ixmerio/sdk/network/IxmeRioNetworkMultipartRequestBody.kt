/*
 * Wraps another request body to report upload progress: writeTo passes the wrapped body through a
 * counting sink, and contentType and contentLength come straight from the wrapped body.
 */
package cloud.ixmerio.sdk.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/** A request body (an upload's multipart form) that reports to its listener how much it has written. */
internal class IxmeRioNetworkMultipartRequestBody(
    private val body: RequestBody,
    private val listener: Listener,
) : RequestBody() {
    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val counting = object : ForwardingSink(sink) {
            var written = 0L
            override fun write(source: okio.Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The count goes up only after the forward returns, so a write that throws reports
                // nothing; each writeTo call starts again from 0.
                written += byteCount
                listener.onRequestProgress(written, contentLength())
            }
        }.buffer()
        body.writeTo(counting)
        // The flush pushes the buffered tail through the counting sink, so the last progress call
        // can reach the full length.
        counting.flush()
    }
}
