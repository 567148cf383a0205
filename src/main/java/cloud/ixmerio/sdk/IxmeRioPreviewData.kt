/*
 * Holds the settings for one preview player: the campaign key plus margins, size, corner radius,
 * behaviour flags and listener callbacks. The margin, size and radius getters store a sentinel
 * until set, then fall back to a default run through toDp with the context held in
 * IxmeRioCommon.atomicContext. While no context is stored, the margin and size getters return 0.
 * The secondary constructors take the access key from IxmeRioCommon.
 */
package cloud.ixmerio.sdk

import android.app.Activity
import android.view.View

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.toDp

/**
 * As a data class, the generated equals, hashCode, copy and toString cover only the three
 * constructor parameters, so two instances with different margins or listeners still compare
 * equal.
 */
data class IxmeRioPreviewData(
    @Deprecated("To be deleted.") val activity: Activity?,
    @Deprecated("To be deleted.") private val accessKey: String,
    val campaignKey: String
) {
    /**
     * Any negative value means unset, and the getter then returns 16 through toDp, truncated to
     * Int. An explicit 0 is kept because only negatives fall back. Example: setting -5 still reads
     * back as the 16 default.
     */
    var marginLeft: Int = -1
        get() {
            val context = IxmeRioCommon.atomicContext.get() ?: return 0
            return if (field < 0) {
                16.toDp(context).toInt()
            } else {
                field
            }
        }
    /**
     * Same sentinel rule as marginLeft: negatives fall back to 16 through toDp, or to 0 while
     * there is no context.
     */
    var marginTop: Int = -1
        get() {
            val context = IxmeRioCommon.atomicContext.get() ?: return 0
            return if (field < 0) {
                16.toDp(context).toInt()
            } else {
                field
            }
        }
    var marginRight: Int = -1
        get() {
            val context = IxmeRioCommon.atomicContext.get() ?: return 0
            return if (field < 0) {
                16.toDp(context).toInt()
            } else {
                field
            }
        }
    var marginBottom: Int = -1
        get() {
            val context = IxmeRioCommon.atomicContext.get() ?: return 0
            return if (field < 0) {
                16.toDp(context).toInt()
            } else {
                field
            }
        }
    /**
     * Here 0 is the unset marker instead of a negative value, so an explicit width of 0 cannot be
     * kept and reads as 180 through toDp. A negative value is returned unchanged.
     */
    var width: Int = 0
        get() {
            val context = IxmeRioCommon.atomicContext.get() ?: return 0
            return if (field == 0) {
                180.toDp(context).toInt()
            } else {
                field
            }
        }
    var height: Int = 0
        get() {
            val context = IxmeRioCommon.atomicContext.get() ?: return 0
            return if (field == 0) {
                180.toDp(context).toInt()
            } else {
                field
            }
        }
    /**
     * Unlike the other getters, this one caches: the first read with a context writes the
     * converted 10 into the backing field, so later reads skip toDp. Without a context it returns
     * -1 and does not cache, so a later read can still resolve.
     */
    var radius: Float = -1f
        get() {
            if (field < 0) {
                val context = IxmeRioCommon.atomicContext.get() ?: return field
                field = 10.toDp(context)
            }
            return field
        }
    var useCloseButton: Boolean = false
    var useCustomAction: Boolean = false
    var canTransition: Boolean = true
    var canVibrated: Boolean = true
    var position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT
    var enabledSwipeOut: Boolean = true
    var isMuted: Boolean = true
    var isEnabledVolumeKey: Boolean = false
    var resolutionType: IxmeRioPreviewResolutionType = IxmeRioPreviewResolutionType.PREVIEW
    var referrer: String? = null
    var onBrandListener: IxmeRioPreview.OnBrandListener? = null
    var onInitializeListener: IxmeRioPreview.OnInitializeListener? = null
    var isPostCampaignImageVisible: Boolean = true
    var onCampaignListener: IxmeRioPreview.OnCampaignListener? = null
    var onClickListener: View.OnClickListener? = null
    var onCloseListener: IxmeRioPreview.OnCloseListener? = null
    var onRenderedFirstFrameListener: IxmeRioPreview.OnRenderedFirstFrameListener? = null
    /**
     * Both secondary constructors throw NullPointerException when IxmeRioCommon.accessKey() is
     * null.
     */
    constructor(activity: Activity?, campaignKey: String): this(activity, IxmeRioCommon.accessKey()!!, campaignKey)
    constructor(campaignKey: String): this(null, IxmeRioCommon.accessKey()!!, campaignKey)
}
