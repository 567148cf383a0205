package com.zenrara.core.utilities;

/** @suppress */
public final class R {
  private R() {}
}
