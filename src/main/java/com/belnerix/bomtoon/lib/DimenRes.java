package com.belnerix.bomtoon.lib;

/**
 * Dimension resource ids, taken from the R that aapt makes from res/values.
 */
public final class DimenRes {
    public static final int renewal_emoticon_height=R.dimen.renewal_emoticon_height;
    public static final int renewal_emoticon_left_margin=R.dimen.renewal_emoticon_left_margin;
    public static final int renewal_emoticon_list_height=R.dimen.renewal_emoticon_list_height;
    public static final int renewal_emoticon_top_margin=R.dimen.renewal_emoticon_top_margin;
    public static final int thumbnail_image_height=R.dimen.thumbnail_image_height;
}
