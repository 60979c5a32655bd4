/*
 * Stand-in for sj.keyboard.interfaces.EmoticonDisplayListener (the XhsEmoticonsKeyboard library,
 * which no registry serves).
 */
package sj.keyboard.interfaces;

import android.view.ViewGroup;

import sj.keyboard.adpater.EmoticonsAdapter;

/**
 * Fills the cell of one emoticon in a page's grid.
 */
public interface EmoticonDisplayListener<T> {

    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T t, boolean isDelBtn);
}
