package com.zenrara.wishlist;

public final class R {
  private R() {
  }

  public static final class string {
    public static int lbl_explore_pik = 2131952116;

    public static int lbl_product = 2131952205;

    public static int lbl_products = 2131952207;

    public static int lbl_store = 2131952241;

    public static int lbl_stores = 2131952250;

    public static int lbl_wish_list = 2131952270;

    public static int msg_empty_wish_list = 2131952387;

    private string() {
    }
  }
}
