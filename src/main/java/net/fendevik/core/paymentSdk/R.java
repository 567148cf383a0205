package net.fendevik.core.paymentSdk;

public final class R {
  private R() {
  }

  public static final class string {
    public static int error_android_platform_check_fail = 2131951952;

    public static int error_device_integrity_check_fail = 2131951953;

    public static int error_device_not_samsung = 2131951954;

    public static int error_expired_or_invalid_debug_key = 2131951957;

    public static int error_invalid_parameter = 2131951961;

    public static int error_missing_information = 2131951962;

    public static int error_partner_app_blocked = 2131951963;

    public static int error_partner_app_signature_mismatch = 2131951964;

    public static int error_partner_app_version_not_supported = 2131951965;

    public static int error_partner_not_approved = 2131951966;

    public static int error_partner_sdk_api_level = 2131951967;

    public static int error_partner_sdk_version_not_allowed = 2131951968;

    public static int error_partner_service_type = 2131951969;

    public static int error_sdk_not_supported_for_this_region = 2131951970;

    public static int error_server_internal = 2131951971;

    public static int error_service_id_invalid = 2131951972;

    public static int error_service_not_approved_for_release = 2131951973;

    public static int error_service_unavailable_for_this_region = 2131951974;

    public static int error_spay_app_integrity_check_fail = 2131951975;

    public static int error_spay_app_need_to_update = 2131951976;

    public static int error_spay_connected_with_external_display = 2131951977;

    public static int error_spay_pkg_not_found = 2131951978;

    public static int error_spay_sdk_service_not_available = 2131951979;

    public static int error_spay_setup_not_completed = 2131951980;

    public static int error_unable_to_verify_caller = 2131951981;

    public static int error_unauthorized_request_type = 2131951982;

    public static int error_user_not_registered_for_debug = 2131951983;

    public static int spay_app_need_update = 2131952701;

    public static int spay_not_ready = 2131952702;

    public static int spay_not_supported = 2131952703;

    public static int spay_setup_not_completed = 2131952704;

    public static int spay_something_went_wrong = 2131952705;

    private string() {
    }
  }
}
