package com.zenrara.connectivitystatus;

/** @suppress */
public final class R {
  private R() {}
}
