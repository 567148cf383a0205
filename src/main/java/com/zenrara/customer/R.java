package com.zenrara.customer;

/** @suppress */
public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148226;
  }
}
