/*
 * Holds a preview's activity, access key and loaded shortform list, plus mutable layout and
 * playback settings whose getters replace unset values with defaults converted by toDp against the
 * stored activity. Width and height treat 0 as unset, while margins and radius treat any negative
 * value as unset.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.view.View
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.toDp
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

internal data class IxmeRioShortformPreviewInternalData(
    private val activity: Activity,
    private val accessKey: String,
    private val shortsList: List<IxmeRioShortformData>?
)
{
    fun getActivity(): Activity = activity
    fun getAccessKey(): String = accessKey
    val data: List<IxmeRioShortformData>?
        get() = shortsList
    var relatedData : IxmeRioShortformRelatedData? = null
    var parentSrn : String? = null
    var handler : IxmeRioShortformHandler? = null
    var referrer: String? = null
    @get:JvmName("getIsNativeEventTrace")
    @set:JvmName("setIsNativeEventTrace")
    var isNativeEventTrace : Boolean = false
    /**
     * The getter returns the stored width unless it is 0; 0 yields 180 converted by toDp, and any
     * other value, even a negative one, is returned as stored.
     */
    var width: Int = 0
        get() {
            return field.takeIf {
                it != 0
            } ?: 180.toDp(activity).toInt()
        }
    var height: Int = 0
        get() {
            return field.takeIf {
                it != 0
            } ?: 180.toDp(activity).toInt()
        }
    /**
     * Unlike width and height, 0 is kept as a real margin; only a negative value, such as the
     * initial -1, falls back to 16 converted by toDp.
     */
    var marginLeft: Int = -1
        get() {
            return field.takeIf {
                it >= 0
            } ?: 16.toDp(activity).toInt()
        }
    var marginRight: Int = -1
        get() {
            return field.takeIf {
                it >= 0
            } ?: 16.toDp(activity).toInt()
        }
    var marginTop: Int = -1
        get() {
            return field.takeIf {
                it >= 0
            } ?: 16.toDp(activity).toInt()
        }
    var marginBottom: Int = -1
        get() {
            return field.takeIf {
                it >= 0
            } ?: 16.toDp(activity).toInt()
        }
    /**
     * A negative radius, such as the initial -1f, falls back to 10 converted by toDp, kept as a
     * Float.
     */
    var radius: Float = -1f
        get() {
            return field.takeIf {
                it >= 0
            } ?: 10.toDp(activity)
        }
    var canTransition: Boolean = true
    @get:JvmName("getIsAutoClosed")
    @set:JvmName("setIsAutoClosed")
    var isAutoClosed: Boolean = true
    var canVibrated: Boolean = true
    var useCloseButton: Boolean = true
    var position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT
    var enabledSwipeOut: Boolean = true
    var onClickListener: View.OnClickListener? = null
    var isEnabledVolumeKey: Boolean = false
    var isMuted: Boolean = true
    var useCustomAction: Boolean = true
}
