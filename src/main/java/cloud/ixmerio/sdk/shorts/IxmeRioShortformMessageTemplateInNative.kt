/*
 * Message subtype holding a nullable template string as its only field.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformMessageTemplateInNative(
    val template: String?
) : IxmeRioShortformBaseMessage() {
}
