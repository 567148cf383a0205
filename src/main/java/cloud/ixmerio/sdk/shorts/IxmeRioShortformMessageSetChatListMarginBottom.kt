/*
 * Holds one Int height; nothing here limits its range or sign.
 */
package cloud.ixmerio.sdk.shorts

internal data class IxmeRioShortformMessageSetChatListMarginBottom(val height: Int) : IxmeRioShortformBaseMessage()
