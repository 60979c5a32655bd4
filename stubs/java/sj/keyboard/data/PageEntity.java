/*
 * Stand-in for sj.keyboard.data.PageEntity (the XhsEmoticonsKeyboard library, which no registry
 * serves). Holds only the members the app and the other stand-ins use.
 */
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * One page of the emoticon pager: its view, made once by its PageViewInstantiateListener.
 */
public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {

    protected View mRootView;
    protected PageViewInstantiateListener mPageViewInstantiateListener;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
    }

    public void setIPageViewInstantiateItem(PageViewInstantiateListener pageViewInstantiateListener) {
        this.mPageViewInstantiateListener = pageViewInstantiateListener;
    }

    /**
     * Asks the listener for this page's view (the page passed to it is this one); without a
     * listener, the root view set before.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        if (mPageViewInstantiateListener != null) {
            return mPageViewInstantiateListener.instantiateItem(container, position, this);
        }
        return getRootView();
    }
}
