package cloud.ixmerio.sdk.network.response

/** How a short's cards play: the SDK's own player, or an embedded YouTube video. */
enum class IxmeRioShortformCardType { NORMAL, YOUTUBE }
