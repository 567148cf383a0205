package com.pridarex.kmmcommons;

public final class R {
  private R() {
  }
}
