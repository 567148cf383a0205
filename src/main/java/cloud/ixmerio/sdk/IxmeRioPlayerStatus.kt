/*
 * Immutable snapshot pairing a required isPipMode flag with a nullable playerLifecycle.
 */
package cloud.ixmerio.sdk

data class IxmeRioPlayerStatus(
    val isPipMode: Boolean,
    val playerLifecycle: IxmeRio.PlayerLifecycle?
)
