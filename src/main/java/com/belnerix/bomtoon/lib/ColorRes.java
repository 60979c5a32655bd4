package com.belnerix.bomtoon.lib;

/**
 * Colour resource ids, taken from the R that aapt makes from res/values.
 */
public final class ColorRes {
    public static final int renewal_buy_tab_unselect_color=R.color.renewal_buy_tab_unselect_color;
    public static final int renewal_default_black=R.color.renewal_default_black;
    public static final int renewal_default_gray=R.color.renewal_default_gray;
    public static final int renewal_episode_hot_pink=R.color.renewal_episode_hot_pink;
    public static final int renewal_episode_own_gray=R.color.renewal_episode_own_gray;
    public static final int renewal_episode_owned_bg=R.color.renewal_episode_owned_bg;
    public static final int renewal_episode_viewer_controller_bg=R.color.renewal_episode_viewer_controller_bg;
    public static final int renewal_gray=R.color.renewal_gray;
    public static final int renewal_gray_color=R.color.renewal_gray_color;
    public static final int renewal_hot_pink=R.color.renewal_hot_pink;
    public static final int renewal_main_gray=R.color.renewal_main_gray;
    public static final int renewal_off_button_gray=R.color.renewal_off_button_gray;
    public static final int renewal_rank_green=R.color.renewal_rank_green;
    public static final int renewal_right_black=R.color.renewal_right_black;
    public static final int renewal_send_btn_disabled=R.color.renewal_send_btn_disabled;
    public static final int renewal_setting_pink=R.color.renewal_setting_pink;
    public static final int renewal_un_tab_gray=R.color.renewal_un_tab_gray;
    public static final int renewal_viewer_back_black=R.color.renewal_viewer_back_black;
    public static final int renewal_viewer_back_dark=R.color.renewal_viewer_back_dark;
    public static final int renewal_viewer_back_gray=R.color.renewal_viewer_back_gray;
    public static final int renewal_viewer_back_green=R.color.renewal_viewer_back_green;
    public static final int renewal_viewer_night_black=R.color.renewal_viewer_night_black;
    public static final int renewal_viewer_night_dark=R.color.renewal_viewer_night_dark;
    public static final int renewal_viewer_night_gray=R.color.renewal_viewer_night_gray;
    public static final int renewal_viewer_night_grren=R.color.renewal_viewer_night_grren;
    public static final int renewal_viewer_night_white=R.color.renewal_viewer_night_white;
    public static final int tab_black=R.color.tab_black;
    public static final int white=R.color.white;
}
