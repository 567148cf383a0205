/*
 * Response holding the non-null identifier of an uploaded video.
 */
package cloud.ixmerio.sdk.network.response

internal data class IxmeRioUploadResult(
    val videoId: String
)
