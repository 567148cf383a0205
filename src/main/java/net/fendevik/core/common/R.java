package net.fendevik.core.common;

public final class R {
  private R() {
  }
}
