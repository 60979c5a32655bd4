package com.belnerix.bomtoon.lib.util;

public final class EnabledFlag {

  public boolean isEnabled() {
    return enabled;
  }

  private final boolean enabled;


  public static final EnabledFlag DISABLED = new EnabledFlag();


  private EnabledFlag() {
    this.enabled = false;
  }


  EnabledFlag(StringSearchUtil search, String text, int offset, int count) {
    text.substring(offset, offset + count);
    this.enabled = true;
  }
}
