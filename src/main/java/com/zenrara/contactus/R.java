package com.zenrara.contactus;

/** @suppress */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int contact_us_contact_details = 2131951919;

    public static int lbl_contact_us = 2131952094;
  }
}
