/*
 * Stand-in for sj.keyboard.widget.AutoHeightLayout (the XhsEmoticonsKeyboard library, which no
 * registry serves). Holds only the members the app uses.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Layout that watches its window for the soft keyboard: OnSoftPop when it comes up (with its
 * height), OnSoftClose when it goes, and onSoftKeyboardHeightChanged when a new height is seen.
 */
public abstract class AutoHeightLayout extends RelativeLayout {

    private boolean isSoftKeyboardPop = false;
    private int softKeyboardHeight = 0;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int screenHeight = getRootView().getHeight();
                int keyboardHeight = screenHeight - visible.bottom;
                // A covered part of more than a quarter of the screen is taken to be the soft keyboard.
                if (screenHeight > 0 && keyboardHeight > screenHeight / 4) {
                    if (!isSoftKeyboardPop || keyboardHeight != softKeyboardHeight) {
                        isSoftKeyboardPop = true;
                        OnSoftPop(keyboardHeight);
                    }
                } else if (isSoftKeyboardPop) {
                    isSoftKeyboardPop = false;
                    OnSoftClose();
                }
            }
        });
    }

    public boolean isSoftKeyboardPop() {
        return isSoftKeyboardPop;
    }

    public void OnSoftPop(int height) {
        if (height != softKeyboardHeight) {
            softKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    public void OnSoftClose() {
    }

    public abstract void onSoftKeyboardHeightChanged(int height);
}
