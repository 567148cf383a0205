/*
 * Response pairing an upload endpoint with a session secret; either may be absent.
 */
package cloud.ixmerio.sdk.network.response

internal data class IxmeRioUploadAvailabilityData(
    val uploadApiEndpoint: String?,
    val sessionSecret: String?
)
