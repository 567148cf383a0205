/*
 * Declares the upload operations: an init hook, an availability check, an upload to a given
 * endpoint with a session secret and file paths, creation of a short-form record, and thumbnail
 * replacement.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.network.request.IxmeRioShortformUploadRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import cloud.ixmerio.sdk.network.response.IxmeRioUploadAvailabilityData
import cloud.ixmerio.sdk.network.response.IxmeRioUploadResult
import java.io.File

internal interface IxmeRioUploaderService {

    fun init()

    @Throws(IxmeRioCommonError::class)
    suspend fun checkForUploadAvailability(): IxmeRioUploadAvailabilityData

    /**
     * A null result is permitted, so callers must handle it.
     */
    suspend fun upload(
        uploadEndpoint: String,
        sessionSecret: String,
        videoPath: String,
        thumbnailPath: String,
    ): IxmeRioUploadResult?

    @Throws(IxmeRioCommonError::class)
    suspend fun createShortForm(data: IxmeRioShortformUploadRequest?): IxmeRioShortformData

    @Throws(IxmeRioCommonError::class)
    suspend fun updateThumbnail(
        accessKey: String?,
        thumbnailFile: File,
        shortsId: String?,
    ): IxmeRioShortformData

}
