/*
 * Player setup with a required campaignKey and mutable optional settings; only campaignKey is a
 * constructor property, so equals, hashCode and copy ignore referrer, resizeMode and
 * keepWindowStateOnPlayExecuted.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.IxmeRioResizeMode

data class IxmeRioPlayerData(
    @JvmField val campaignKey: String
) {
    @JvmField
    var referrer: String? = null

    @JvmField
    var resizeMode: IxmeRioResizeMode? = null

    @JvmField
    var keepWindowStateOnPlayExecuted: Boolean = true

    // Fields are exposed directly; explicit setters are kept for Java callers.
    fun setReferrer(referrer: String?) {
        this.referrer = referrer
    }

    fun setResizeMode(resizeMode: IxmeRioResizeMode?) {
        this.resizeMode = resizeMode
    }

    fun setKeepWindowStateOnPlayExecuted(isKeep: Boolean) {
        keepWindowStateOnPlayExecuted = isKeep
    }
}
