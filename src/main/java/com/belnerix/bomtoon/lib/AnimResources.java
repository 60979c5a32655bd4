package com.belnerix.bomtoon.lib;

/**
 * Int ids for animation resources. Values rise by one from 0x7f010000 to 0x7f010038 in name order.
 * Android resolves the int, not the name, so each value must be unique and match the resource
 * table packaged with the app. If they drift apart, a lookup loads the wrong animation or throws
 * Resources.NotFoundException.
 */
public final class AnimResources {
    public static final int abc_fade_in=0x7f010000;
    public static final int abc_fade_out=0x7f010001;
    public static final int abc_grow_fade_in_from_bottom=0x7f010002;
    public static final int abc_popup_enter=0x7f010003;
    public static final int abc_popup_exit=0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom=0x7f010005;
    public static final int abc_slide_in_bottom=0x7f010006;
    public static final int abc_slide_in_top=0x7f010007;
    public static final int abc_slide_out_bottom=0x7f010008;
    public static final int abc_slide_out_top=0x7f010009;
    public static final int abc_tooltip_enter=0x7f01000a;
    public static final int abc_tooltip_exit=0x7f01000b;
    public static final int ani_login_hide=0x7f01000c;
    public static final int ani_login_show=0x7f01000d;
    public static final int ani_notice_close=0x7f01000e;
    public static final int ani_notice_end=0x7f01000f;
    public static final int ani_notice_show=0x7f010010;
    public static final int blink=0x7f010011;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation=0x7f010012;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation=0x7f010013;
    public static final int btn_checkbox_to_checked_icon_null_animation=0x7f010014;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=0x7f010015;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation=0x7f010016;
    public static final int btn_checkbox_to_unchecked_icon_null_animation=0x7f010017;
    public static final int btn_radio_to_off_mtrl_dot_group_animation=0x7f010018;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation=0x7f010019;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=0x7f01001a;
    public static final int btn_radio_to_on_mtrl_dot_group_animation=0x7f01001b;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation=0x7f01001c;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=0x7f01001d;
    public static final int control_move_down=0x7f01001e;
    public static final int control_move_up=0x7f01001f;
    public static final int design_bottom_sheet_slide_in=0x7f010020;
    public static final int design_bottom_sheet_slide_out=0x7f010021;
    public static final int design_snackbar_in=0x7f010022;
    public static final int design_snackbar_out=0x7f010023;
    public static final int down_out=0x7f010024;
    public static final int fade_in=0x7f010025;
    public static final int fade_out=0x7f010026;
    public static final int main_banner_move_down=0x7f010027;
    public static final int main_banner_move_up=0x7f010028;
    public static final int recent_move_down=0x7f010029;
    public static final int recent_move_up=0x7f01002a;
    public static final int rotate=0x7f01002b;
    public static final int slide_down=0x7f01002c;
    public static final int slide_left=0x7f01002d;
    public static final int slide_up=0x7f01002e;
    public static final int textview_move_down=0x7f01002f;
    public static final int toolbar_move_down=0x7f010030;
    public static final int toolbar_move_left=0x7f010031;
    public static final int toolbar_move_right=0x7f010032;
    public static final int toolbar_move_up=0x7f010033;
    public static final int up_in=0x7f010034;
    public static final int viewer_episode_list_hide=0x7f010035;
    public static final int viewer_episode_list_show=0x7f010036;
    public static final int zoom_in=0x7f010037;
    public static final int zoom_out=0x7f010038;
}
