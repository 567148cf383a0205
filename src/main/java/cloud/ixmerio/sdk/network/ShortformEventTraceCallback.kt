/*
 * Turns OkHttp's asynchronous reply into the outcome of a suspended coroutine that expects no
 * value. Network failures, unparseable JSON, non-success status codes and a missing body all
 * resume the continuation with an IxmeRioCommonError, while a successful body resumes it normally.
 * Before the body is read, a guest uid header updates the shared IxmeRioCommon.auth.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.network.response.IxmeRioErrorResponse

import com.google.gson.GsonBuilder

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ShortformEventTraceCallback(
    private val result: CancellableContinuation<Unit>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // OkHttp calls this when no response arrived, so the IOException is kept as the cause of a
        // network error.
        result.resumeWithException(IxmeRioCommonError(IxmeRioCommonErrorData.FAILED_NETWORK, e))
    }

    override fun onResponse(call: Call, response: Response) {
        // Store the guest uid the server hands back with the response
        response.headers["x-sl-guest-uid"]
            ?.trim()
            ?.let { guestUid ->
                IxmeRioCommon.auth = IxmeRioCommon.auth?.copy(guestUid = guestUid)
            }

        // The use block closes the body after its single read; only a null body reaches the elvis
        // branch below.
        response.body?.use { body ->
            if (response.isSuccessful) {
                try {
                    val parsed = GsonBuilder()
                        .registerTypeAdapterFactory(StringNullToEmptyAdapterFactory())
                        .serializeNulls()
                        .create()
                        .fromJson(body.string(), Unit::class.java)
                    result.resume(parsed)
                } catch (e: Exception) {
                    result.resumeWithException(IxmeRioCommonError(IxmeRioCommonErrorData.FAILED_JSON_PARSING, e))
                }
            } else {
                try {
                    val error = GsonBuilder()
                        .registerTypeAdapterFactory(StringNullToEmptyAdapterFactory())
                        .serializeNulls()
                        .create()
                        .fromJson(body.string(), IxmeRioErrorResponse::class.java)
                    // The server's message field becomes the error text, paired with the HTTP
                    // status code.
                    val e = IxmeRioCommonError(response.code, error.message)
                    result.resumeWithException(e)
                } catch (e: Exception) {
                    // When the error body isn't parseable, the HTTP reason phrase is used instead.
                    result.resumeWithException(IxmeRioCommonError(response.code, response.message, e))
                }
            }
        } ?: result.resumeWithException(
            IxmeRioCommonError(IxmeRioCommonErrorData.UNEXPECTED_ERROR, NullPointerException())
        )
    }
}
