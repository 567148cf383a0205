package cloud.ixmerio.sdk.network.request

/** A new short to create from an upload: its texts, video and thumbnail. */
data class IxmeRioShortFormData(
    val title: String?,
    val description: String?,
    val videoUrl: String?,
    val thumbnailUrl: String?,
)
