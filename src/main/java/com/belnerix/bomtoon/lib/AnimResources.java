/*
 * Gives each animation resource an int field under one class, and each field copies the matching
 * R.anim entry when the class loads. Because the values are read from R rather than written out,
 * they change with R on every build. A name that R no longer has stops compilation here instead of
 * giving a wrong id at run time. The class holds no other state and needs no call order.
 */
package com.belnerix.bomtoon.lib;

/**
 * Int ids for animation resources, taken from the R that aapt makes (aapt 10 can't pin anim at
 * 0x7f01, where it puts attr). Android resolves the int, not the name, so each value must match the
 * resource table packaged with the app.
 */
public final class AnimResources {
    /**
     * Every field follows one pattern: the field name equals its R.anim name and its value is that
     * entry, so renaming or deleting an animation file means editing the matching line here.
     */
    public static final int abc_fade_in=R.anim.abc_fade_in;
    public static final int abc_fade_out=R.anim.abc_fade_out;
    public static final int abc_grow_fade_in_from_bottom=R.anim.abc_grow_fade_in_from_bottom;
    public static final int abc_popup_enter=R.anim.abc_popup_enter;
    public static final int abc_popup_exit=R.anim.abc_popup_exit;
    public static final int abc_shrink_fade_out_from_bottom=R.anim.abc_shrink_fade_out_from_bottom;
    public static final int abc_slide_in_bottom=R.anim.abc_slide_in_bottom;
    public static final int abc_slide_in_top=R.anim.abc_slide_in_top;
    public static final int abc_slide_out_bottom=R.anim.abc_slide_out_bottom;
    public static final int abc_slide_out_top=R.anim.abc_slide_out_top;
    public static final int abc_tooltip_enter=R.anim.abc_tooltip_enter;
    public static final int abc_tooltip_exit=R.anim.abc_tooltip_exit;
    /**
     * ani_login has two entries (show and hide) while ani_notice has three (show, close and end).
     * Each is a separate resource with its own id, so adding a step means adding both the anim
     * file and a field here.
     */
    public static final int ani_login_hide=R.anim.ani_login_hide;
    public static final int ani_login_show=R.anim.ani_login_show;
    public static final int ani_notice_close=R.anim.ani_notice_close;
    public static final int ani_notice_end=R.anim.ani_notice_end;
    public static final int ani_notice_show=R.anim.ani_notice_show;
    public static final int blink=R.anim.blink;
    /**
     * Checkbox and radio entries are split by animated part (inner box, outer box, check path, dot
     * group, outer ring and its path) and by direction. Each part is a separate resource id, so
     * each needs its own field.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation=R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation=R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
    public static final int btn_checkbox_to_checked_icon_null_animation=R.anim.btn_checkbox_to_checked_icon_null_animation;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation=R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
    public static final int btn_checkbox_to_unchecked_icon_null_animation=R.anim.btn_checkbox_to_unchecked_icon_null_animation;
    public static final int btn_radio_to_off_mtrl_dot_group_animation=R.anim.btn_radio_to_off_mtrl_dot_group_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation=R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
    public static final int btn_radio_to_on_mtrl_dot_group_animation=R.anim.btn_radio_to_on_mtrl_dot_group_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation=R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
    /**
     * control, main_banner, recent and toolbar each have their own move_up and move_down ids; only
     * toolbar adds left and right.
     */
    public static final int control_move_down=R.anim.control_move_down;
    public static final int control_move_up=R.anim.control_move_up;
    public static final int design_bottom_sheet_slide_in=R.anim.design_bottom_sheet_slide_in;
    public static final int design_bottom_sheet_slide_out=R.anim.design_bottom_sheet_slide_out;
    public static final int design_snackbar_in=R.anim.design_snackbar_in;
    public static final int design_snackbar_out=R.anim.design_snackbar_out;
    public static final int down_out=R.anim.down_out;
    /**
     * fade_in and fade_out are resources distinct from abc_fade_in and abc_fade_out above, with
     * different ids despite the similar names.
     */
    public static final int fade_in=R.anim.fade_in;
    public static final int fade_out=R.anim.fade_out;
    public static final int main_banner_move_down=R.anim.main_banner_move_down;
    public static final int main_banner_move_up=R.anim.main_banner_move_up;
    public static final int recent_move_down=R.anim.recent_move_down;
    public static final int recent_move_up=R.anim.recent_move_up;
    public static final int rotate=R.anim.rotate;
    public static final int slide_down=R.anim.slide_down;
    public static final int slide_left=R.anim.slide_left;
    public static final int slide_up=R.anim.slide_up;
    public static final int textview_move_down=R.anim.textview_move_down;
    public static final int toolbar_move_down=R.anim.toolbar_move_down;
    public static final int toolbar_move_left=R.anim.toolbar_move_left;
    public static final int toolbar_move_right=R.anim.toolbar_move_right;
    public static final int toolbar_move_up=R.anim.toolbar_move_up;
    public static final int up_in=R.anim.up_in;
    /**
     * The episode list show and hide animations are two separate ids, each kept apart from the
     * generic slide and fade entries.
     */
    public static final int viewer_episode_list_hide=R.anim.viewer_episode_list_hide;
    public static final int viewer_episode_list_show=R.anim.viewer_episode_list_show;
    /**
     * Fields stay in alphabetical name order, as they are listed in R.anim, so a missing or extra
     * entry is easy to spot by comparing the two lists.
     */
    public static final int zoom_in=R.anim.zoom_in;
    public static final int zoom_out=R.anim.zoom_out;
}
