/*
 * Declares the two nullable stored values, ceId and guestUid.
 */
package cloud.ixmerio.sdk.common.utils

interface IxmeRioPreferencesUtil {
    var ceId: String?
    var guestUid: String?
}
