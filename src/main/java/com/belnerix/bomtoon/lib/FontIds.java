/*
 * Fixed int ids for the three font resources, with consecutive values.
 */
package com.belnerix.bomtoon.lib;

public final class FontIds {
    public static final int nanum_gothic=0x7f090000;
    public static final int nanum_myeongjo=0x7f090001;
    public static final int notosan_regular=0x7f090002;
}
