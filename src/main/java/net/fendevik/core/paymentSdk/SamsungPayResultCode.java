/*
 * Maps each Samsung Pay SDK error code to the string resource that explains it, so a numeric code
 * from the SDK can be turned into user-facing text.
 */
package net.fendevik.core.paymentSdk;

import java.util.Arrays;
import java.util.List;

/**
 * The Samsung Pay SDK's error reasons (its ERROR_* codes) and the text shown for each.
 */
public enum SamsungPayResultCode {
    /**
     * Each constant pairs one SDK code with one message resource. All codes are negative and no
     * code is used twice, so a search by code finds at most one constant.
     */
    PARTNER_SDK_API_LEVEL(-10, R.string.error_partner_sdk_api_level),
    PARTNER_SERVICE_TYPE(-11, R.string.error_partner_service_type),
    INVALID_PARAMETER(-12, R.string.error_invalid_parameter),
    SDK_NOT_SUPPORTED_FOR_THIS_REGION(-300, R.string.error_sdk_not_supported_for_this_region),
    SERVICE_ID_INVALID(-301, R.string.error_service_id_invalid),
    SERVICE_UNAVAILABLE_FOR_THIS_REGION(-302, R.string.error_service_unavailable_for_this_region),
    PARTNER_APP_SIGNATURE_MISMATCH(-303, R.string.error_partner_app_signature_mismatch),
    PARTNER_APP_VERSION_NOT_SUPPORTED(-304, R.string.error_partner_app_version_not_supported),
    PARTNER_APP_BLOCKED(-305, R.string.error_partner_app_blocked),
    USER_NOT_REGISTERED_FOR_DEBUG(-306, R.string.error_user_not_registered_for_debug),
    SERVICE_NOT_APPROVED_FOR_RELEASE(-307, R.string.error_service_not_approved_for_release),
    PARTNER_NOT_APPROVED(-308, R.string.error_partner_not_approved),
    UNAUTHORIZED_REQUEST_TYPE(-309, R.string.error_unauthorized_request_type),
    EXPIRED_OR_INVALID_DEBUG_KEY(-310, R.string.error_expired_or_invalid_debug_key),
    SERVER_INTERNAL(-311, R.string.error_server_internal),
    DEVICE_NOT_SAMSUNG(-350, R.string.error_device_not_samsung),
    SPAY_PKG_NOT_FOUND(-351, R.string.error_spay_pkg_not_found),
    SPAY_SDK_SERVICE_NOT_AVAILABLE(-352, R.string.error_spay_sdk_service_not_available),
    DEVICE_INTEGRITY_CHECK_FAIL(-353, R.string.error_device_integrity_check_fail),
    MISSING_INFORMATION(-354, R.string.error_missing_information),
    SPAY_SETUP_NOT_COMPLETED(-356, R.string.error_spay_setup_not_completed),
    SPAY_APP_NEED_TO_UPDATE(-357, R.string.error_spay_app_need_to_update),
    PARTNER_SDK_VERSION_NOT_ALLOWED(-358, R.string.error_partner_sdk_version_not_allowed),
    UNABLE_TO_VERIFY_CALLER(-359, R.string.error_unable_to_verify_caller),
    SPAY_APP_INTEGRITY_CHECK_FAIL(-360, R.string.error_spay_app_integrity_check_fail),
    ANDROID_PLATFORM_CHECK_FAIL(-361, R.string.error_android_platform_check_fail),
    SPAY_CONNECTED_WITH_EXTERNAL_DISPLAY(-605, R.string.error_spay_connected_with_external_display);

    /** Read as a field by SamsungPayResultLookup. */
    public static final List<SamsungPayResultCode> entries = Arrays.asList(values());

    /**
     * The code is public and final so callers can match against it directly. The resource id stays
     * private and is read only through messageResId().
     */
    public final int code;
    private final int messageResId;

    /**
     * Both values are fixed for each constant when the enum is created and never change
     * afterwards.
     */
    SamsungPayResultCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    /**
     * Returns an Android string resource id, not text, so turning it into a message needs a
     * Context or Resources.
     */
    public int messageResId() {
        return messageResId;
    }
}
