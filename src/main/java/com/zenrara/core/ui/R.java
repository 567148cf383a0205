package com.zenrara.core.ui;

/** @suppress */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int bottom_nav_account = 2131951772;

    public static int bottom_nav_cart = 2131951773;

    public static int bottom_nav_categories = 2131951774;

    public static int bottom_nav_home = 2131951775;

    public static int bottom_nav_stores = 2131951776;

    public static int cancel = 2131951797;

    public static int error = 2131951950;

    public static int free = 2131952045;

    public static int general_error_message = 2131952047;

    public static int lbl_choose_manually = 2131952087;

    public static int lbl_delivery_instant = 2131952106;

    public static int lbl_delivery_scheduled = 2131952108;

    public static int lbl_global_shipping = 2131952155;

    public static int lbl_go_setting = 2131952158;

    public static int lbl_search_bar_placeholder = 2131952226;

    public static int location_permission_message = 2131952278;

    public static int location_permission_title = 2131952279;

    public static int location_services = 2131952280;

    public static int location_services_disabled = 2131952281;

    public static int msg_unable_location = 2131952390;

    public static int no_internet_connection = 2131952480;

    public static int no_internet_connection_retry = 2131952481;

    public static int notification_permission_message = 2131952487;

    public static int notification_permission_title = 2131952488;

    public static int ok = 2131952489;

    public static int save_with_plus_icon = 2131952628;

    public static int sold_out = 2131952700;

    public static int storage_permission_message = 2131952712;

    public static int storage_permission_title = 2131952713;

    public static int store_now_available = 2131952717;

    public static int turn_on = 2131952725;

    public static int turn_on_location_services = 2131952726;
  }
}
