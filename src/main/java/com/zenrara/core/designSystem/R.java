package com.zenrara.core.designSystem;

/** @suppress */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int customer_icon = 2131230921;

    public static int driver_icon = 2131230927;

    public static int driver_phone = 2131230928;

    public static int ic_about_outlined = 2131231012;

    public static int ic_add_note = 2131231013;

    public static int ic_address_work = 2131231014;

    public static int ic_airplane_outlined = 2131231015;

    public static int ic_amex = 2131231016;

    public static int ic_apple_pay = 2131231017;

    public static int ic_ar = 2131231018;

    public static int ic_arrow_down = 2131231020;

    public static int ic_arrow_down_left = 2131231021;

    public static int ic_arrow_forward = 2131231022;

    public static int ic_arrow_up_right = 2131231023;

    public static int ic_back = 2131231024;

    public static int ic_bag = 2131231025;

    public static int ic_calendar_outlined = 2131231026;

    public static int ic_call_outlined = 2131231033;

    public static int ic_car = 2131231034;

    public static int ic_car_fast_outlined = 2131231035;

    public static int ic_car_outlined = 2131231036;

    public static int ic_categories = 2131231037;

    public static int ic_check = 2131231038;

    public static int ic_check_circle = 2131231039;

    public static int ic_clock_outlined = 2131231042;

    public static int ic_cms_label = 2131231043;

    public static int ic_cod = 2131231044;

    public static int ic_copy = 2131231050;

    public static int ic_coupon_outlined = 2131231051;

    public static int ic_cursor = 2131231052;

    public static int ic_cursor_outlined = 2131231053;

    public static int ic_cvv_input = 2131231054;

    public static int ic_drugs_pill_outlined = 2131231055;

    public static int ic_email = 2131231056;

    public static int ic_en = 2131231057;

    public static int ic_forward_arrow_checkout = 2131231058;

    public static int ic_forward_arrow_circular = 2131231059;

    public static int ic_gift_outlined = 2131231060;

    public static int ic_globe_outlined = 2131231061;

    public static int ic_heart = 2131231062;

    public static int ic_heart_outlined = 2131231063;

    public static int ic_high_to_low = 2131231064;

    public static int ic_home_nav_bar = 2131231065;

    public static int ic_home_nav_bar_new = 2131231066;

    public static int ic_hourglass = 2131231067;

    public static int ic_house_outlined = 2131231068;

    public static int ic_info = 2131231069;

    public static int ic_info_circle = 2131231070;

    public static int ic_info_outlined = 2131231071;

    public static int ic_fendevik = 2131231072;

    public static int ic_location = 2131231075;

    public static int ic_location_pointer = 2131231076;

    public static int ic_lock_outlined = 2131231077;

    public static int ic_logout_outlined = 2131231078;

    public static int ic_low_to_high = 2131231079;

    public static int ic_mada = 2131231083;

    public static int ic_make_up_lipstick_outlined = 2131231084;

    public static int ic_make_up_star_outlined = 2131231085;

    public static int ic_master_card = 2131231086;

    public static int ic_menu_horizontal = 2131231087;

    public static int ic_menu_horizontal_outlined = 2131231088;

    public static int ic_minus = 2131231089;

    public static int ic_mute = 2131231094;

    public static int ic_open_in_full = 2131231095;

    public static int ic_order_home = 2131231096;

    public static int ic_order_location_map = 2131231097;

    public static int ic_pacakge = 2131231098;

    public static int ic_pause = 2131231099;

    public static int ic_payment_outlined = 2131231100;

    public static int ic_pencil = 2131231101;

    public static int ic_perfume_outlined = 2131231102;

    public static int ic_person = 2131231103;

    public static int ic_person_outlined = 2131231104;

    public static int ic_pik = 2131231105;

    public static int ic_pik_cart = 2131231106;

    public static int ic_pik_logo = 2131231107;

    public static int ic_pik_splash = 2131231108;

    public static int ic_play = 2131231109;

    public static int ic_plus = 2131231111;

    public static int ic_prime = 2131231112;

    public static int ic_privacy_policy = 2131231113;

    public static int ic_promotion_outlined = 2131231114;

    public static int ic_samsung_pay = 2131231115;

    public static int ic_search = 2131231116;

    public static int ic_security = 2131231118;

    public static int ic_share = 2131231119;

    public static int ic_shipment = 2131231120;

    public static int ic_shipments = 2131231121;

    public static int ic_sort = 2131231133;

    public static int ic_star = 2131231134;

    public static int ic_star_filled = 2131231135;

    public static int ic_star_outlined = 2131231136;

    public static int ic_store = 2131231137;

    public static int ic_tamara = 2131231138;

    public static int ic_thunder_outlined = 2131231139;

    public static int ic_timer = 2131231140;

    public static int ic_trash_outlined = 2131231141;

    public static int ic_update = 2131231142;

    public static int ic_vat_certificate = 2131231143;

    public static int ic_visa = 2131231144;

    public static int ic_volume = 2131231145;

    public static int ic_wallet = 2131231146;

    public static int ic_warning_outlined = 2131231147;

    public static int ic_x_circle = 2131231148;

    public static int ic_x_close = 2131231149;

    public static int image_placeholder = 2131231151;

    public static int img_prime = 2131231152;

    public static int powered_by_fendevik = 2131231226;

    public static int shope_icon = 2131231228;

    public static int whatsapp = 2131231232;
  }

  public static final class font {
    private font() {}

    public static int ibm_plex_sans_arabic_bold = 2131296256;

    public static int ibm_plex_sans_arabic_medium = 2131296257;

    public static int ibm_plex_sans_arabic_regular = 2131296258;
  }

  public static final class raw {
    private raw() {}

    public static int anim_crash = 2131886080;

    public static int rating_success = 2131886088;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131951769;

    public static int lbl_confirm = 2131952090;

    public static int lbl_error_view_title = 2131952114;

    public static int lbl_list_loading = 2131952163;

    public static int lbl_processing = 2131952204;

    public static int lbl_retry = 2131952221;

    public static int lbl_save = 2131952223;

    public static int ok = 2131952489;
  }
}
