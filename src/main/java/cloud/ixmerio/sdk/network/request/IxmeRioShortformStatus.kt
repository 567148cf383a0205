package cloud.ixmerio.sdk.network.request

/** Whether a created short is shown. */
enum class IxmeRioShortformStatus { OPENED, CLOSED }
