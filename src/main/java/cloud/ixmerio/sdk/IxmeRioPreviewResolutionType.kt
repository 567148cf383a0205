package cloud.ixmerio.sdk

/**
 * PREVIEW is the default resolutionType in IxmeRioPreviewData.
 */
enum class IxmeRioPreviewResolutionType {
    LIVE,
    PREVIEW
}
