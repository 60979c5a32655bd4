/*
 * Fixed int ids for the two menu resources, with consecutive values.
 */
package com.belnerix.bomtoon.lib;

public final class MenuIds {
    public static final int menu_episode=0x7f0e0000;
    public static final int menu_main=0x7f0e0001;
}
