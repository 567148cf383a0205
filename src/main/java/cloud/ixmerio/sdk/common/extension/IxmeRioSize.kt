package cloud.ixmerio.sdk.common.extension

/** A video's width and height in pixels. */
internal data class IxmeRioSize(val width: Int, val height: Int)
