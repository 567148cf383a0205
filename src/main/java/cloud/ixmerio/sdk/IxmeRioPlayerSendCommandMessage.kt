/*
 * Pairs a nullable command with a required payload whose values may be null.
 */
package cloud.ixmerio.sdk

data class IxmeRioPlayerSendCommandMessage(
    val command: String?,
    val payload: Map<String, Any?>
)
