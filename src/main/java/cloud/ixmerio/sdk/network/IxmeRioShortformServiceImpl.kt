/*
 * Builds OkHttp requests for four shortform endpoints and runs each through IxmeRioNetwork on the
 * IO dispatcher. Every method follows the same order. It first gets the base URL from the access
 * key, which throws when the key is null. It then appends any non-empty UTM values from
 * IxmeRioCommon as query parameters and merges in the shared headers from IxmeRioCommonNetwork.
 * Finally it passes the finished Request to the matching IxmeRioNetwork call. The POST methods
 * send the request object as Gson JSON, while the GET methods send no body.
 */
package cloud.ixmerio.sdk.network

import android.net.Uri
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.IxmeRioCommonNetwork
import cloud.ixmerio.sdk.network.request.IxmeRioShortformCollectionRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformRelatedRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformFilterResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class IxmeRioShortformServiceImpl : IxmeRioShortformService {

    /**
     * Joins the configured endpoint, the fixed path and the key, ending in a slash so callers can
     * append paths without a leading slash; for endpoint E and key K the result is "E/sdk/v1/K/".
     */
    private suspend fun getBaseShortsUrl(
        accessKey:String?
    ):String {
        // Only null is rejected, so an empty key still passes and produces "E/sdk/v1//".
        if(accessKey == null) {
            throw IxmeRioCommonError(IxmeRioCommonErrorData.NOT_INITIALIZED_ACCESS_KEY)
        }
        val config = IxmeRioNetwork.getSafeShortsConfig()
        // The config is read on every call, so a changed endpoint applies to the next request.
        return config.shortformApiEndpoint+"/sdk/v1/"+accessKey+"/"
    }

    override suspend fun collection(
        accessKey: String?,
        request: IxmeRioShortformCollectionRequest?
    ): IxmeRioShortformCollectionResponse {

        val method = IxmeRioNetworkModule.Method.POST
        // The URL is resolved before the body is built, so a null key fails before any
        // serialization or network work.
        val url = getBaseShortsUrl(accessKey)+ "shortform/collection"
        // The map starts empty and the common headers are added with putAll, so a shared header
        // would override any same-named entry placed here.
        val header = mapOf<String,String>()
        // A null request gives an empty body. Otherwise the request object is serialized as JSON.
        val body:RequestBody? = request?.run {
            val json = Gson().toJson(this)
            json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        } ?: "".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // Any failure from getBaseShortsUrl, Gson or the builder is raised on the caller's
        // dispatcher, before the switch to IO below.
        val msg: Request = Request.Builder()
            .url(Uri.parse(url).buildUpon().apply {
                // Each UTM getter is called twice, once for the check and once for the value; a
                // null or empty value adds no parameter at all.
                IxmeRioCommon.utmSource().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_source", IxmeRioCommon.utmSource().toString())
                }
                IxmeRioCommon.utmMedium().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_medium", IxmeRioCommon.utmMedium().toString())
                }
                IxmeRioCommon.utmCampaign().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_campaign", IxmeRioCommon.utmCampaign().toString())
                }
                IxmeRioCommon.utmContent().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_content", IxmeRioCommon.utmContent().toString())
                }
            }.build().toString())
            .headers(
                header
                    .toMutableMap()
                    .apply { putAll(IxmeRioCommonNetwork.getHeader()) }
                    .toHeaders()
            )
            .method(method.name, body)
            .build()

        // The blocking network call runs on Dispatchers.IO, and its result or exception is
        // returned to the suspended caller.
        return withContext(Dispatchers.IO) {
            IxmeRioNetwork.callCollection(msg)
        }
    }

    override suspend fun filters(
        accessKey: String?,
    ): IxmeRioShortformFilterResponse {
        val method = IxmeRioNetworkModule.Method.GET
        val url = getBaseShortsUrl(accessKey)+ "video/edit/filters"
        val header = mapOf<String,String>()
        // OkHttp rejects a GET that carries a body, so the body must stay null for this method.
        val body:RequestBody? = null

        val msg: Request = Request.Builder()
            .url(Uri.parse(url).buildUpon().apply {
                IxmeRioCommon.utmSource().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_source", IxmeRioCommon.utmSource().toString())
                }
                IxmeRioCommon.utmMedium().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_medium", IxmeRioCommon.utmMedium().toString())
                }
                IxmeRioCommon.utmCampaign().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_campaign", IxmeRioCommon.utmCampaign().toString())
                }
                IxmeRioCommon.utmContent().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_content", IxmeRioCommon.utmContent().toString())
                }
            }.build().toString())
            .headers(
                header
                    .toMutableMap()
                    .apply { putAll(IxmeRioCommonNetwork.getHeader()) }
                    .toHeaders()
            )
            .method(method.name, body)
            .build()

        return withContext(Dispatchers.IO) {
            // The response from callFilters is returned as it is, with no handling in this class.
            IxmeRioNetwork.callFilters(msg)
        }
    }

    override suspend fun get(
        accessKey: String?,
        ids: List<String>,
    ): IxmeRioShortformCollectionResponse {
        val method = IxmeRioNetworkModule.Method.GET
        val url = getBaseShortsUrl(accessKey)+ "shortform/ids"
        // Empty ids are dropped before joining. For example, ["a", "", "b"] becomes "a,b", and the
        // Boolean keepEmpty is sent as the text "true". An empty list still sends ids as an empty
        // string, because the value is non-null.
        val query = mapOf(
            "ids" to ids.filter { it.isNotEmpty() }.joinToString(separator = ","),
            "keepEmpty" to true
        )
        val header = mapOf<String,String>()
        val body:RequestBody? = null

        val msg: Request = Request.Builder()
            .url(Uri.parse(url).buildUpon().apply {
                IxmeRioCommon.utmSource().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_source", IxmeRioCommon.utmSource().toString())
                }
                IxmeRioCommon.utmMedium().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_medium", IxmeRioCommon.utmMedium().toString())
                }
                IxmeRioCommon.utmCampaign().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_campaign", IxmeRioCommon.utmCampaign().toString())
                }
                IxmeRioCommon.utmContent().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_content", IxmeRioCommon.utmContent().toString())
                }
                // These parameters come after the UTM ones, so they appear last in the query
                // string; a null value would be skipped.
                query.forEach {
                    it.value?.let { value->
                        appendQueryParameter(it.key, value.toString())
                    }
                }
            }.build().toString())
            .headers(
                header
                    .toMutableMap()
                    .apply { putAll(IxmeRioCommonNetwork.getHeader()) }
                    .toHeaders()
            )
            .method(method.name, body)
            .build()

        return withContext(Dispatchers.IO) {
            // This shares the collection response type with the collection and related calls.
            IxmeRioNetwork.callGet(msg)
        }
    }

    override suspend fun related(
        accessKey: String?,
        request: IxmeRioShortformRelatedRequest?
    ): IxmeRioShortformCollectionResponse {
        val method = IxmeRioNetworkModule.Method.POST
        val url = getBaseShortsUrl(accessKey)+ "shortform/related"
        val header = mapOf<String,String>()
        // OkHttp requires a POST to carry a body, which is why the null case falls back to an
        // empty JSON-typed body rather than null.
        val body:RequestBody? = request?.run {
            val json = Gson().toJson(this)
            json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        } ?: "".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val msg: Request = Request.Builder()
            .url(Uri.parse(url).buildUpon().apply {
                IxmeRioCommon.utmSource().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_source", IxmeRioCommon.utmSource().toString())
                }
                IxmeRioCommon.utmMedium().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_medium", IxmeRioCommon.utmMedium().toString())
                }
                IxmeRioCommon.utmCampaign().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_campaign", IxmeRioCommon.utmCampaign().toString())
                }
                IxmeRioCommon.utmContent().takeIf { !it.isNullOrEmpty() }?.let {
                    appendQueryParameter("utm_content", IxmeRioCommon.utmContent().toString())
                }
            }.build().toString())
            .headers(
                header
                    .toMutableMap()
                    .apply { putAll(IxmeRioCommonNetwork.getHeader()) }
                    .toHeaders()
            )
            .method(method.name, body)
            .build()

        return withContext(Dispatchers.IO) {
            // The call runs off the caller's thread in the same way as the other three methods.
            IxmeRioNetwork.callRelated(msg)
        }
    }
}
