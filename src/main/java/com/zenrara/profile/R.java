package com.zenrara.profile;

public final class R {
  private R() {
  }

  public static final class string {
    public static int bottom_nav_account = 2131951772;

    public static int edit_profile_error_message = 2131951945;

    public static int edit_profile_lbl_gender = 2131951946;

    public static int edit_profile_success_message = 2131951947;

    public static int edit_profile_title_date_of_birth = 2131951948;

    public static int edit_profile_title_gender = 2131951949;

    public static int error_email_empty = 2131951955;

    public static int error_email_invalid = 2131951956;

    public static int error_full_name_empty = 2131951958;

    public static int error_full_name_invalid = 2131951959;

    public static int free = 2131952045;

    public static int hello_user = 2131952052;

    public static int fendevik_app = 2131952066;

    public static int join_prime = 2131952067;

    public static int lbl_1_new_shipment = 2131952068;

    public static int lbl_about_us = 2131952069;

    public static int lbl_account_settings = 2131952070;

    public static int lbl_ar = 2131952079;

    public static int lbl_cancel = 2131952083;

    public static int lbl_change_language = 2131952085;

    public static int lbl_choose_language = 2131952086;

    public static int lbl_contact_us = 2131952094;

    public static int lbl_date_of_birth = 2131952100;

    public static int lbl_edit_profile = 2131952111;

    public static int lbl_english = 2131952113;

    public static int lbl_female = 2131952117;

    public static int lbl_full_name = 2131952118;

    public static int lbl_login = 2131952167;

    public static int lbl_male = 2131952168;

    public static int lbl_my_addresses = 2131952173;

    public static int lbl_new = 2131952176;

    public static int lbl_orders = 2131952192;

    public static int lbl_payments = 2131952195;

    public static int lbl_personal_information = 2131952196;

    public static int lbl_phone_number = 2131952197;

    public static int lbl_pik = 2131952199;

    public static int lbl_prime = 2131952201;

    public static int lbl_privacy = 2131952202;

    public static int lbl_privacy_security = 2131952203;

    public static int lbl_register = 2131952215;

    public static int lbl_requierd_field = 2131952218;

    public static int lbl_save = 2131952223;

    public static int lbl_shipments = 2131952230;

    public static int lbl_sign_out = 2131952232;

    public static int lbl_signout = 2131952233;

    public static int lbl_support = 2131952252;

    public static int lbl_terms = 2131952253;

    public static int lbl_version = 2131952264;

    public static int lbl_view_shipments = 2131952267;

    public static int lbl_wallet = 2131952268;

    public static int lbl_wish_list = 2131952270;

    public static int lbl_x_new_shipments = 2131952273;

    public static int lets_go = 2131952275;

    public static int ll_email = 2131952277;

    public static int msg_dont_have_an_account = 2131952386;

    public static int msg_signout = 2131952389;

    public static int my_coupons_app_bar_title = 2131952455;

    public static int my_coupons_cashback_subtitle = 2131952456;

    public static int my_coupons_category_active = 2131952457;

    public static int my_coupons_category_all = 2131952458;

    public static int my_coupons_category_expired = 2131952459;

    public static int my_coupons_delivery_discount_subtitle = 2131952460;

    public static int my_coupons_discount_subtitle = 2131952461;

    public static int my_coupons_empty_state_active = 2131952462;

    public static int my_coupons_empty_state_all_subtitle = 2131952463;

    public static int my_coupons_empty_state_all_title = 2131952464;

    public static int my_coupons_empty_state_expired = 2131952465;

    public static int my_coupons_expired_label = 2131952466;

    public static int my_coupons_expiry_date_label = 2131952467;

    public static int my_coupons_fixed_delivery_subtitle = 2131952468;

    public static int my_coupons_max_limit_label = 2131952469;

    public static int my_coupons_type_cashback = 2131952470;

    public static int my_coupons_type_cashback_label = 2131952471;

    public static int my_coupons_type_delivery = 2131952472;

    public static int my_coupons_type_discount = 2131952473;

    public static int my_coupons_type_discount_label = 2131952474;

    public static int my_coupons_type_fixed_delivery_label = 2131952475;

    public static int prime_explore_partners = 2131952591;

    public static int prime_free_delivery_message = 2131952592;

    public static int prime_free_delivery_title = 2131952593;

    public static int prime_manage = 2131952594;

    public static int prime_message_subtitle = 2131952595;

    public static int prime_message_subtitle_guest = 2131952596;

    public static int prime_message_title = 2131952597;

    public static int prime_message_title_guest = 2131952598;

    public static int prime_partners_message = 2131952600;

    public static int prime_partners_title = 2131952601;

    public static int vat_certificate = 2131952730;

    public static int welcome_to_prime = 2131952736;

    private string() {
    }
  }

  public static final class xml {
    public static int locales_config = 2132148228;

    private xml() {
    }
  }
}
