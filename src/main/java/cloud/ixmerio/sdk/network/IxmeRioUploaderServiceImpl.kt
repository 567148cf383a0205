/*
 * Runs the SDK's shortform HTTP calls: an upload availability check, shortform creation, a
 * thumbnail update and the combined video-and-thumbnail upload. Each call builds a URL, passes it
 * through buildRequest to add the UTM query parameters and the common headers, then runs
 * IxmeRioNetworkModule.execute on the IO dispatcher and returns its typed result. Only the main
 * upload feeds byte progress into the Listener given at construction, as a whole-number
 * percentage, and init sends it 0.
 */
package cloud.ixmerio.sdk.network

import android.net.Uri

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.IxmeRioCommonNetwork
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.network.request.IxmeRioShortformUploadRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import cloud.ixmerio.sdk.network.response.IxmeRioUploadAvailabilityData
import cloud.ixmerio.sdk.network.response.IxmeRioUploadResult

import com.google.gson.Gson

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class IxmeRioUploaderServiceImpl(private val listener: Listener): IxmeRioUploaderService {
	private val configService = IxmeRioConfigServiceImpl()

	interface Listener {
		fun onProgress(progress: Int)
	}

	/**
	 * Throws NOT_INITIALIZED_ACCESS_KEY before any request exists when the key is null. The result
	 * ends in '/', so callers append paths without a leading slash: endpoint E and key K give
	 * "E/sdk/v1/K/".
	 */
	private suspend fun getBaseShortsUrl(accessKey: String?): String {
		val realAccessKey = accessKey ?: throw IxmeRioCommonError(IxmeRioCommonErrorData.NOT_INITIALIZED_ACCESS_KEY)

		return buildString {
			append(IxmeRioNetwork.getSafeShortsConfig().shortformApiEndpoint)
			append("/sdk/v1/")
			append(realAccessKey)
			append('/')
		}
	}

	// Builds the request with the UTM query parameters and the common headers
	private fun buildRequest(
		endpoint: String,
		method: IxmeRioNetworkModule.Method,
		requestBody: RequestBody? = null
	): Request {
		// buildUpon starts from the parsed endpoint, so any query already on it is kept. Each UTM
		// value is appended only when it is neither null nor empty.
		val url = Uri.parse(endpoint).buildUpon().apply {
			if (!IxmeRioCommon.utmSource().isNullOrEmpty()) {
				appendQueryParameter("utm_source", IxmeRioCommon.utmSource().toString())
			}
			if (!IxmeRioCommon.utmMedium().isNullOrEmpty()) {
				appendQueryParameter("utm_medium", IxmeRioCommon.utmMedium().toString())
			}
			if (!IxmeRioCommon.utmCampaign().isNullOrEmpty()) {
				appendQueryParameter("utm_campaign", IxmeRioCommon.utmCampaign().toString())
			}
			if (!IxmeRioCommon.utmContent().isNullOrEmpty()) {
				appendQueryParameter("utm_content", IxmeRioCommon.utmContent().toString())
			}
		}.build().toString()
		val headers = emptyMap<String, String>().toMutableMap().apply {
			putAll(IxmeRioCommonNetwork.getHeader())
		}.toHeaders()
		// method.name becomes the HTTP verb, so the enum constant names must be valid verbs.
		// OkHttp's method() rejects a GET with a body and a POST without one, which is why POST
		// calls here always pass a body.
		return Request.Builder()
			.url(url)
			.headers(headers)
			.method(method.name, requestBody)
			.build()
	}

	override suspend fun checkForUploadAvailability(): IxmeRioUploadAvailabilityData {
		val url = getBaseShortsUrl(IxmeRioCommon.accessKey()) + "shortform/uploadable"
		val request = buildRequest(
			endpoint = url,
			method = IxmeRioNetworkModule.Method.GET,
		)
		// Only execute runs on Dispatchers.IO. The URL and body are built on the caller's
		// dispatcher, so a missing access key throws there.
		return withContext(Dispatchers.IO) {
			IxmeRioNetworkModule.execute<IxmeRioUploadAvailabilityData>(request)
		}
	}

	override suspend fun createShortForm(data: IxmeRioShortformUploadRequest?): IxmeRioShortformData {
		val url = getBaseShortsUrl(IxmeRioCommon.accessKey()) + "shortform"
		// When data is null, the POST is sent with an empty body.
		val requestBody = data?.let {
			Gson().toJson(it).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
		} ?: ByteArray(0).toRequestBody(null)
		val request = buildRequest(
			url,
			method = IxmeRioNetworkModule.Method.POST,
			requestBody = requestBody
		)
		return withContext(Dispatchers.IO) {
			IxmeRioNetworkModule.execute<IxmeRioShortformData>(request)
		}
	}

	/**
	 * Only resets the listener to 0. It does not touch any request.
	 */
	override fun init() {
		listener.onProgress(0)
	}

	/**
	 * Uses the accessKey argument instead of IxmeRioCommon.accessKey(). The file is sent as the
	 * single "file" part.
	 */
	override suspend fun updateThumbnail(accessKey: String?, thumbnailFile: File, shortsId: String?): IxmeRioShortformData {
		val requestBody: RequestBody = IxmeRioNetworkMultipartRequestBody(
			MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(
					"file",
					thumbnailFile.name,
					thumbnailFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
				)
				.build(),
			object : IxmeRioNetworkMultipartRequestBody.Listener {
				// Left empty, so a thumbnail update never moves the listener's progress.
				override fun onRequestProgress(
					bytesWritten: Long,
					contentLength: Long
				) {
				}
			}
		)

		val url = getBaseShortsUrl(accessKey) + "shortform/" + shortsId + "/thumbnail"
		val request = buildRequest(
			endpoint = url,
			method = IxmeRioNetworkModule.Method.POST,
			requestBody = requestBody
		)
		return withContext(Dispatchers.IO) {
			IxmeRioNetworkModule.execute<IxmeRioShortformData>(request)
		}
	}

	private val uploadProgressListener = object : IxmeRioNetworkMultipartRequestBody.Listener {
		override fun onRequestProgress(
			bytesWritten: Long,
			contentLength: Long
		) {
			// The percentage is truncated toward zero, so 512 of 2048 bytes gives 25 and 2047 of
			// 2048 gives 99.
			val progress = ((bytesWritten.toFloat() / contentLength) * 100).toInt()
			debugIxmeRioLog("upload progress >> ${progress}% bytesWritten=${bytesWritten}, contentLength=${contentLength}}")
			listener.onProgress(progress)
		}
	}

	/**
	 * uploadEndpoint is used as given, without the shorts base URL or access key, but buildRequest
	 * still adds the UTM parameters. The multipart parts go in a fixed order: sessionSecret, then
	 * the image, then the video. The files are opened only when the body is written, so a bad path
	 * fails during execute rather than here.
	 */
	override suspend fun upload(
		uploadEndpoint: String,
		sessionSecret: String,
		videoPath: String,
		thumbnailPath: String,
	): IxmeRioUploadResult {
		val thumbnail = File(thumbnailPath)
		val video = File(videoPath)

		// Wrapping the body with uploadProgressListener is what sends this upload's progress to
		// the constructor's listener.
		val requestBody: RequestBody = IxmeRioNetworkMultipartRequestBody(
			MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(
					"sessionSecret",
					sessionSecret,
				)
				.addFormDataPart(
					"image",
					thumbnail.name,
					thumbnail.asRequestBody("image/jpeg".toMediaTypeOrNull())
				)
				.addFormDataPart(
					"video",
					video.name,
					video.asRequestBody("video/mp4".toMediaTypeOrNull())
				)
				.build(),
			uploadProgressListener
		)

		val request = buildRequest(
			endpoint = uploadEndpoint,
			method = IxmeRioNetworkModule.Method.POST,
			requestBody = requestBody,
		)
		return withContext(Dispatchers.IO) {
			IxmeRioNetworkModule.execute<IxmeRioUploadResult>(request)
		}
	}
}
