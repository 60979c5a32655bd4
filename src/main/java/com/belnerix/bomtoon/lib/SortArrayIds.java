/*
 * Fifteen fixed int ids for array resources, listed in name order with consecutive values from the
 * first. The values are written out rather than read from R, so they stay correct only while the
 * packaged resource table gives these arrays the same numbers. Adding an array in the middle
 * shifts every later id.
 */
package com.belnerix.bomtoon.lib;

public final class SortArrayIds {
    public static final int arr_email_hints=0x7f030000;
    public static final int free_sort=0x7f030001;
    public static final int library_sort=0x7f030002;
    public static final int novel_free_sort=0x7f030003;
    public static final int novel_rank_sort=0x7f030004;
    public static final int onecoin_sort=0x7f030005;
    public static final int pan_sort=0x7f030006;
    public static final int quick_title=0x7f030007;
    public static final int quick_title_stand=0x7f030008;
    public static final int quick_wait_free_no_recent_sort=0x7f030009;
    public static final int quick_wait_free_sort=0x7f03000a;
    public static final int rank_sort=0x7f03000b;
    public static final int rent_sort=0x7f03000c;
    public static final int wait_free_no_recent_sort=0x7f03000d;
    public static final int wait_free_sort=0x7f03000e;
}
