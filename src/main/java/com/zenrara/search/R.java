package com.zenrara.search;

public final class R {
  private R() {
  }

  public static final class string {
    public static int lbl_empty_view_title = 2131952112;

    public static int lbl_error_view_title = 2131952114;

    public static int lbl_retry = 2131952221;

    public static int search_branches = 2131952631;

    public static int search_categories = 2131952632;

    public static int search_categories_show_more = 2131952633;

    public static int search_clear_all = 2131952634;

    public static int search_no_results = 2131952636;

    public static int search_previous_search = 2131952637;

    public static int search_products = 2131952638;

    public static int search_show_less = 2131952639;

    public static int search_trending_now = 2131952640;

    private string() {
    }
  }
}
