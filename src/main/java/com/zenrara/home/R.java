package com.zenrara.home;

/** @suppress */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int deliver_to = 2131951933;

    public static int hello_user = 2131952052;

    public static int home_search_bar_placeholder = 2131952060;

    public static int lbl_1_new_shipment = 2131952068;

    public static int lbl_choose_manually = 2131952087;

    public static int lbl_confirm_location = 2131952091;

    public static int lbl_go_setting = 2131952158;

    public static int lbl_most_popular = 2131952172;

    public static int lbl_nearBy = 2131952174;

    public static int lbl_prime = 2131952201;

    public static int lbl_set_location = 2131952229;

    public static int lbl_store_list_search_place_holder = 2131952247;

    public static int lbl_view_shipments = 2131952267;

    public static int lbl_x_new_shipments = 2131952273;

    public static int lets_go = 2131952275;

    public static int live_videos = 2131952276;

    public static int msg_unable_location = 2131952390;

    public static int no_branches = 2131952479;

    public static int order_status_accepted = 2131952556;

    public static int order_status_canceled = 2131952557;

    public static int order_status_delivered = 2131952558;

    public static int order_status_new = 2131952559;

    public static int order_status_not_delivered = 2131952560;

    public static int order_status_not_picked_up = 2131952561;

    public static int order_status_out_for_delivery = 2131952562;

    public static int order_status_picked_up = 2131952563;

    public static int order_status_ready = 2131952564;

    public static int order_status_rejected = 2131952565;

    public static int order_status_shipped = 2131952566;

    public static int order_status_timed_out = 2131952567;

    public static int prime_message_subtitle = 2131952595;

    public static int prime_message_title = 2131952597;

    public static int recently_viewed_products = 2131952624;

    public static int search = 2131952630;

    public static int shop_all = 2131952646;

    public static int show_all = 2131952696;

    public static int store_closed = 2131952714;

    public static int store_now_available = 2131952717;

    public static int store_open = 2131952718;

    public static int view_active_orders = 2131952731;

    public static int view_all = 2131952732;

    public static int view_all_products = 2131952733;

    public static int view_all_stores = 2131952734;

    public static int visit_store = 2131952735;

    public static int welcome_to_prime = 2131952736;
  }
}
