/*
 * Stand-in for sj.keyboard.widget.EmoticonsEditText (the XhsEmoticonsKeyboard library, which no
 * registry serves). Holds only the members the app uses.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The edit box of the emoticon keyboard. It tells its listener when the back key reaches it while the
 * soft keyboard is up, before the input method takes the key.
 */
public class EmoticonsEditText extends EditText {

    private OnBackKeyClickListener onBackKeyClickListener;

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }
}
