/*
 * Downloads a URL into a file for the downloader service. It appends each non-empty utm_source,
 * utm_medium, utm_campaign and utm_content value as a query parameter and builds a GET request. It
 * then picks the target file and passes both to IxmeRioNetworkModule's downloadResult on the IO
 * dispatcher, returning the written file.
 */
package cloud.ixmerio.sdk.network

import android.content.Context
import android.net.Uri
import cloud.ixmerio.sdk.common.IxmeRioCommon
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

internal class IxmeRioNetworkDownloaderServiceImpl : IxmeRioNetworkDownloaderService {

    override suspend fun download(path: String, savedFile: File?): File {
        val module = IxmeRioNetworkModule
        val headers = emptyMap<String, String>()
        val body = null
        val requestBuilder = Request.Builder()
        val uriBuilder = Uri.parse(path).buildUpon()
        // Each utm value is appended only when it is non-null and non-empty, in the fixed order
        // source, medium, campaign, content.
        if (!IxmeRioCommon.utmSource().isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("utm_source", IxmeRioCommon.utmSource().toString())
        }
        if (!IxmeRioCommon.utmMedium().isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("utm_medium", IxmeRioCommon.utmMedium().toString())
        }
        if (!IxmeRioCommon.utmCampaign().isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("utm_campaign", IxmeRioCommon.utmCampaign().toString())
        }
        if (!IxmeRioCommon.utmContent().isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("utm_content", IxmeRioCommon.utmContent().toString())
        }
        val request = requestBuilder
            .url(uriBuilder.build().toString())
            .method(IxmeRioNetworkModule.Method.GET.name, body)
            .build()

        // A Context must already be stored in atomicContext, because the cast throws when it holds
        // null.
        val context = IxmeRioCommon.atomicContext.get() as Context
        val cacheDir = IxmeRioCommon.cacheDirectory(context)
        // Without a target file, save into the cache directory under the URL's last path segment
        val defaultFile = File(cacheDir.absolutePath, fileNameOf(path))
        // A caller-supplied savedFile takes priority over the cache-directory default.
        return withContext(Dispatchers.IO) {
            with(IxmeRioNetworkModule) { request.downloadResult(
                savedFile ?: defaultFile
            ) }
        }
    }

    private fun fileNameOf(path: String): String {
        val name = Uri.parse(path).lastPathSegment?.let { File(it).name }
        return if (name.isNullOrEmpty() || name == "." || name == "..") {
            "${System.currentTimeMillis()}"
        } else {
            name
        }
    }

}
