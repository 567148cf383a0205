package com.zenrara.staticContent;

public final class R {
  private R() {
  }

  public static final class string {
    public static int delete_account = 2131951926;

    public static int delete_account_message = 2131951927;

    public static int delete_account_send_email = 2131951928;

    public static int lbl_about_us = 2131952069;

    public static int lbl_privacy = 2131952202;

    public static int lbl_privacy_security = 2131952203;

    public static int lbl_terms = 2131952253;

    public static int pik_support_email = 2131952589;

    public static int vat_certificate = 2131952730;

    private string() {
    }
  }
}
