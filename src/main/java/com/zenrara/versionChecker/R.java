package com.zenrara.versionChecker;

public final class R {
  private R() {
  }

  public static final class string {
    public static int action_cancel_update_app = 2131951643;

    public static int action_update_app = 2131951644;

    public static int update_app = 2131952727;

    public static int update_app_message = 2131952728;

    private string() {
    }
  }
}
