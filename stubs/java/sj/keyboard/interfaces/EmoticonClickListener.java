/*
 * Stand-in for sj.keyboard.interfaces.EmoticonClickListener (the XhsEmoticonsKeyboard library, which
 * no registry serves).
 */
package sj.keyboard.interfaces;

/**
 * Told when an emoticon of a page is tapped.
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
