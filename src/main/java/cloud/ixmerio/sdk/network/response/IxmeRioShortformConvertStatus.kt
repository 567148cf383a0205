package cloud.ixmerio.sdk.network.response

/** Where a card's video conversion stands; only a COMPLETE one has its preview video. */
enum class IxmeRioShortformConvertStatus { READY, CONVERTING, COMPLETE, FAILED }
