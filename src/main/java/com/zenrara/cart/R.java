package com.zenrara.cart;

/** @suppress */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int add_a_note = 2131951645;

    public static int add_note_button_label = 2131951649;

    public static int already_in_favorite = 2131951767;

    public static int bottom_nav_cart = 2131951773;

    public static int branch_cart = 2131951783;

    public static int cart_checkout = 2131951798;

    public static int cart_delete_product_hint = 2131951799;

    public static int cart_empty_message = 2131951800;

    public static int cart_empty_title = 2131951801;

    public static int cart_go_to_shop = 2131951802;

    public static int cart_items = 2131951803;

    public static int checkout_x_price = 2131951807;

    public static int clear_cart = 2131951882;

    public static int delete_cart_product = 2131951929;

    public static int delete_cart_product_question = 2131951930;

    public static int delete_cart_question = 2131951931;

    public static int delivered_directly = 2131951934;

    public static int lbl_cancel = 2131952083;

    public static int lbl_login = 2131952167;

    public static int manage_product = 2131952358;

    public static int move_to_favorite = 2131952382;

    public static int prime_minimum_delivery = 2131952599;

    public static int remove_from_cart = 2131952627;

    public static int shopping_carts = 2131952695;

    public static int spend_x_more_for_free_delivery = 2131952706;

    public static int start_shopping = 2131952707;

    public static int view_all = 2131952732;

    public static int you_got_free_delivery = 2131952738;

    public static int your_cart = 2131952739;

    public static int your_carts = 2131952740;
  }
}
