package com.zenrara.core.navigation;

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
  }
}
