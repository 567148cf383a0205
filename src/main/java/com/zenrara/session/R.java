package com.zenrara.session;

public final class R {
  private R() {
  }
}
