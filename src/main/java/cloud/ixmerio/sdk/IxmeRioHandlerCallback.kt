/*
 * Lets a handler report back: complete must be implemented, while customActionResult and
 * couponResult can optionally report success, a message, a coupon popup status and an alert type.
 */
package cloud.ixmerio.sdk

abstract class IxmeRioHandlerCallback {
    abstract fun complete()
    open fun customActionResult(
        isSuccess: Boolean,
        message: String?,
        couponStatus: IxmeRio.CouponPopupStatus,
        alertType: IxmeRio.CouponPopupResultAlertType?
    ) {}

    open fun couponResult(
        isDownloadSuccess: Boolean,
        message: String?,
        couponStatus: IxmeRio.CouponPopupStatus,
        alertType: IxmeRio.CouponPopupResultAlertType?
    ) {}
}
