package com.zenrara.wallet;

public final class R {
  private R() {
  }

  public static final class string {
    public static int lbl_added_date = 2131952074;

    public static int lbl_amount = 2131952076;

    public static int lbl_expiration_date = 2131952115;

    public static int lbl_transactions = 2131952259;

    public static int lbl_transactions_main_empty_view = 2131952260;

    public static int lbl_transactions_sub_empty_view = 2131952261;

    public static int lbl_wallet = 2131952268;

    public static int lbl_wallet_balance = 2131952269;

    private string() {
    }
  }
}
