package com.zenrara.rating;

public final class R {
  private R() {
  }

  public static final class raw {
    public static int rating_success = 2131886088;

    private raw() {
    }
  }

  public static final class string {
    public static int rating_button_skip = 2131952618;

    public static int rating_button_submit = 2131952619;

    public static int rating_field_any_other_note = 2131952620;

    public static int rating_field_any_other_suggestions = 2131952621;

    public static int rating_how_was_your_experience = 2131952622;

    public static int rating_where_can_we_improve = 2131952623;

    private string() {
    }
  }
}
