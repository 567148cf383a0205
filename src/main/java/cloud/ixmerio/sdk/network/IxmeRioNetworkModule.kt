/*
 * Builds and runs OkHttp requests for the SDK, turning OkHttp's callback API into suspend
 * functions. call, internalCall and multipartCall append the utm_* values and caller queries to
 * the URL and merge caller headers with the shared ones from IxmeRioCommonNetwork. They then hand
 * the request to internalResult, which turns the body into the reified type T.
 * configInitializedSetting and execute use internalResult without those additions. download builds
 * its URL the same way, chooses a target file and passes it to downloadResult, which streams the
 * body to disk. Each request runs on a new client from clientCreate.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.utils.addStethoInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import android.net.Uri
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonNetwork
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.buffer
import okio.sink
import okio.source
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.full.primaryConstructor

/**
 * Adds the given interceptor, applies addStethoInterceptor, and builds a new client each time it
 * is called.
 */
internal fun provideOkHttpClient(apiClientInterceptor: Interceptor): OkHttpClient =
    OkHttpClient.Builder()
        .addInterceptor(apiClientInterceptor)
        .addStethoInterceptor()
        .build()

object IxmeRioNetworkModule {

    // Sends a request with the given method and returns the body converted to T by internalResult.
    // Because the function is inline with a reified T, the target class is known at runtime
    // without passing a Class.
    internal suspend inline fun <reified T : Any> call(
        method: Method,
        endpoint: String,
        requestBodyData: Any? = null,
        queries: Map<String, Any?>? = null,
        headers: Map<String, String> = emptyMap(),
    ): T {

        // A non-null requestBodyData is serialized by Gson into a JSON body, and null means no
        // body. OkHttp's method() rejects a body on GET and requires one on POST and PUT, so the
        // data must match the method.
        var body: RequestBody? = null
        if (requestBodyData != null) {
            body = Gson().toJson(requestBodyData)
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }

        val request = Request.Builder()
            .url(
                Uri.parse(endpoint).buildUpon()
                    .apply {
                        IxmeRioCommon.utmSource()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_source", it) }
                        IxmeRioCommon.utmMedium()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_medium", it) }
                        IxmeRioCommon.utmCampaign()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_campaign", it) }
                        IxmeRioCommon.utmContent()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_content", it) }

                        // Entries with a null value are dropped, and the rest are sent as their
                        // toString() text.
                        queries?.forEach { (key, value) ->
                            value?.let { appendQueryParameter(key, it.toString()) }
                        }
                    }
                    .build()
                    .toString()
            )
            .headers(
                headers.toMutableMap().apply {
                    // Shared headers are put after the caller's, so a shared header replaces a
                    // caller header with the same key.
                    putAll(IxmeRioCommonNetwork.getHeader())
                }.toHeaders()
            )
            .method(method.name, body)
            .build()

        return run {
            request.internalResult<T>()
        }
    }

    /** Where configInitializedSetting reads the SDK's configuration files (the config service). */
    @Volatile var configEndpoint = "https://config.ixmerio.cloud"

    // Each request gets a new client whose interceptor forwards the request unchanged.
    // @PublishedApi lets the public inline functions that inline internalResult and downloadResult
    // reach this internal function.
    @PublishedApi internal fun clientCreate(): OkHttpClient = provideOkHttpClient { chain -> chain.proceed(chain.request()) }

    // Fetches a configuration resource from configEndpoint/accessKey/endpoint with a plain GET,
    // with no utm parameters and no shared headers. Example: accessKey k1 and endpoint app.json
    // request configEndpoint followed by /k1/app.json.
    internal suspend inline fun <reified T : Any> configInitializedSetting(
        accessKey: String,
        endpoint: String,
    ): T {
        val request = Request.Builder()
            .url(
                Uri.parse("$configEndpoint/$accessKey/$endpoint").buildUpon()
                    .build()
                    .toString()
            )
            .get()
            .build()

        return request.internalResult<T>()
    }

    /** Runs the request and reads its body as T (the uploader's calls). */
    internal suspend inline fun <reified T : Any> execute(request: Request): T = request.internalResult<T>()

    // Enqueues the request on OkHttp's dispatcher and suspends until a callback resumes the
    // coroutine. The callbacks run on OkHttp threads, so body reading and parsing happen there.
    @PublishedApi internal suspend inline fun <reified T : Any> Request.internalResult() = withContext(Dispatchers.IO) {
        // suspendCoroutine bridges enqueue's callbacks, and each callback path resumes the
        // continuation once.
        return@withContext suspendCoroutine<T> { continuation ->
            clientCreate().newCall(this@internalResult).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Unit needs no body; a type whose primary constructor takes one String is
                    // built from the raw body text, others are parsed from JSON.
                    val constructor = T::class.primaryConstructor?.takeIf { it.parameters.singleOrNull()?.type?.classifier == String::class }
                    try {
                        when {
                            // For Unit the body is never read, so the response is closed here to
                            // release the connection.
                            T::class == Unit::class -> {
                                response.close()
                                continuation.resume(Unit as T)
                            }
                            constructor == null -> {
                                // string() reads the whole body into memory and closes it before
                                // Gson parses the text into T.
                                continuation.resume(Gson().fromJson(response.body?.string(), T::class.java))
                            }
                            else -> continuation.resume(constructor.call(response.body?.string()))
                        }
                    } catch (e: Exception) {
                        // Parse errors and constructor errors are delivered to the suspended
                        // caller instead of being thrown on OkHttp's thread.
                        continuation.resumeWithException(e)
                    }
                }
            })
        }
    }

    // Downloads endpoint into a file with a GET, adding the utm values and non-null queries as in
    // call.
    suspend inline fun download(
        endpoint: String,
        savedFile: File? = null,
        queries: Map<String, Any?>? = null,
        headers: Map<String, String> = emptyMap()
    ): File {

        val request = Request.Builder()
            .url(
                Uri.parse(endpoint).buildUpon()
                    .apply {
                        IxmeRioCommon.utmSource()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_source", it) }
                        IxmeRioCommon.utmMedium()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_medium", it) }
                        IxmeRioCommon.utmCampaign()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_campaign", it) }
                        IxmeRioCommon.utmContent()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_content", it) }

                        queries?.forEach { (key, value) ->
                            value?.let { appendQueryParameter(key, it.toString()) }
                        }
                    }
                    .build()
                    .toString()
            )
            .method("GET", null)
            .build()

        // A context must already be stored in atomicContext, or the !! throws.
        val context = IxmeRioCommon.atomicContext.get()!!
        val cacheDir = IxmeRioCommon.cacheDirectory(context)

        val file = savedFile ?: File(
            cacheDir.absolutePath,
            Uri.parse(endpoint).lastPathSegment?.let { File(it).name } ?: System.currentTimeMillis().toString()
        )

        return request.downloadResult(file)
    }

    // Streams the response body into file and resumes with that file. The okio sink opens the file
    // for writing, so any existing content is replaced.
    @PublishedApi internal suspend inline fun Request.downloadResult(
        file: File
    ) = withContext(Dispatchers.IO) {
        return@withContext suspendCoroutine<File> { continuation ->
            clientCreate().newCall(this@downloadResult).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Codes 400 and above fail. Every other code, including 3xx, has its body
                    // written to the file.
                    if (response.code >= 400) {
                        response.close()
                        continuation.resumeWithException(CommonIxmeRioError.NetworkError)
                    } else {
                        // A missing body fails with NetworkError and returns before anything is
                        // written.
                        val stream = response.body?.byteStream() ?: kotlin.run {
                            continuation.resumeWithException(CommonIxmeRioError.NetworkError)
                            return
                        }
                        try {
                            // The two use blocks close input and output even when writeAll throws.
                            stream.source().use { input ->
                                file.sink().buffer().use { output ->
                                    output.writeAll(input)
                                }
                            }
                        } catch (e: IOException) {
                            // On an IOException the partly written file is deleted, so a failed
                            // download leaves no truncated file.
                            file.delete()
                            continuation.resumeWithException(e)
                            return
                        }
                        continuation.resume(file)
                    }
                }
            })
        }
    }

    // Uses the same URL and header handling as call, but takes an already built RequestBody
    // instead of serializing data with Gson.
    private suspend inline fun <reified T : Any> internalCall(
        endpoint: String,
        method: Method,
        requestBody: RequestBody?,
        queries: Map<String, Any?>? = null,
        headers: Map<String, String> = emptyMap(),
    ): T {
        val request = Request.Builder()
            .url(
                Uri.parse(endpoint).buildUpon()
                    .apply {
                        IxmeRioCommon.utmSource()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_source", it) }
                        IxmeRioCommon.utmMedium()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_medium", it) }
                        IxmeRioCommon.utmCampaign()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_campaign", it) }
                        IxmeRioCommon.utmContent()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_content", it) }

                        queries?.forEach { (key, value) ->
                            value?.let { appendQueryParameter(key, it.toString()) }
                        }
                    }
                    .build()
                    .toString()
            )
            .headers(
                headers.toMutableMap().apply {
                    putAll(IxmeRioCommonNetwork.getHeader())
                }.toHeaders()
            )
            .method(method.name, requestBody)
            .build()

        return request.internalResult<T>()
    }

    // Always sends a POST with the supplied RequestBody passed as is, using the same URL and
    // header handling as call.
    suspend inline fun <reified T : Any> multipartCall(
        endpoint: String,
        requestBody: RequestBody?,
        queries: Map<String, Any?>? = null,
        headers: Map<String, String> = emptyMap(),
    ): T {

        val method = Method.POST

        val request = Request.Builder()
            .url(
                Uri.parse(endpoint).buildUpon()
                    .apply {
                        IxmeRioCommon.utmSource()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_source", it) }
                        IxmeRioCommon.utmMedium()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_medium", it) }
                        IxmeRioCommon.utmCampaign()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_campaign", it) }
                        IxmeRioCommon.utmContent()?.takeIf { it.isNotEmpty() }
                            ?.let { appendQueryParameter("utm_content", it) }

                        queries?.forEach { (key, value) ->
                            value?.let { appendQueryParameter(key, it.toString()) }
                        }
                    }
                    .build()
                    .toString()
            )
            .headers(
                headers.toMutableMap().apply {
                    putAll(IxmeRioCommonNetwork.getHeader())
                }.toHeaders()
            )
            .method(method.name, requestBody)
            .build()

        return run {
            request.internalResult<T>()
        }
    }

    // Each constant's name is the HTTP method string handed to OkHttp.
    enum class Method {
        GET,
        POST,
        PUT,
        DELETE
    }

}
