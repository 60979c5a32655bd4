/*
 * Holds one immutable found flag. The shared NO_MATCH instance reports false, and every instance
 * built through the package-private constructor reports true.
 */
package com.belnerix.bomtoon.lib.util;

public final class EnabledFlag {

  public boolean isFound() {
    return found;
  }

  private final boolean found;


  public static final EnabledFlag NO_MATCH = new EnabledFlag();


  private EnabledFlag() {
    this.found = false;
  }


  EnabledFlag(StringSearchUtil search, String text, int offset, int count) {
    text.substring(offset, offset + count);
    this.found = true;
  }
}
