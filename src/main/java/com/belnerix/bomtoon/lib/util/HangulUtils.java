package com.belnerix.bomtoon.lib.util;

public final class HangulUtils {

  public static char toChoseongJamo(char hangul) {
    if (!isHangulSyllable(hangul))
      return '\u0000';
    return (char) (0x1100 + getChoseongIndex(hangul));
  }

  private static int getChoseongIndex(char hangul) {
    return (hangul - 0xAC00) / (21 * 28);
  }


  public static char toCompatChoseong(char hangul) {
    if (!isHangulSyllable(hangul))
      return '\u0000';
    return (char) COMPAT_CHOSEONG_TABLE[getChoseongIndex(hangul)];
  }

  private static final int[] COMPAT_CHOSEONG_TABLE = {
    0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147,
    0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };


  public static boolean isChoseongJamo(char c) {
    return 0x1100 <= c && c <= 0x1112;
  }


  public static boolean isCompatJamo(char c) {
    return 0x3131 <= c && c <= 0x314E;
  }

  public static boolean isHangulSyllable(char c) {
    return 0xAC00 <= c && c < 0xD7A4;
  }
}
