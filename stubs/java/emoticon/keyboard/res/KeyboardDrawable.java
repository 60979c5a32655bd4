/*
 * Stand-in for emoticon.keyboard.res.KeyboardDrawable, the emoticon keyboard library's holder of its
 * drawable ids (the library is served by no registry). Its drawable is an app resource here.
 */
package emoticon.keyboard.res;

/**
 * Drawable ids of the emoticon keyboard.
 */
public class KeyboardDrawable {

    /** Background of an emoticon cell, grey while pressed. */
    public static final int bg_emoticon = com.belnerix.bomtoon.lib.R.drawable.bg_emoticon;
}
