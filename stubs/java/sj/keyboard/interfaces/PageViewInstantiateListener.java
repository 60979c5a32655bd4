/*
 * Stand-in for sj.keyboard.interfaces.PageViewInstantiateListener (the XhsEmoticonsKeyboard library,
 * which no registry serves).
 */
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one page of the emoticon pager.
 */
public interface PageViewInstantiateListener<T> {

    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
