package cloud.ixmerio.sdk.network.response

/**
 * The short-form section of the host configuration: where short-form event traces go.
 */
data class IxmeRioShortformHostConfig internal constructor(
    val eventTraceHost: String?,
)
