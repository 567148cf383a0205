/*
 * Message subtype carrying the comment content, a non-null string, as its only field.
 */
package cloud.ixmerio.sdk.shorts

data class IxmeRioShortformMessageWriteShortformComment(
    val content : String
) : IxmeRioShortformBaseMessage()
