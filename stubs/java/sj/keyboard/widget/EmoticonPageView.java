/*
 * Stand-in for sj.keyboard.widget.EmoticonPageView (the XhsEmoticonsKeyboard library, which no
 * registry serves). Holds only the members the app uses.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

/**
 * The view of one emoticon page: a grid that fills it.
 */
public class EmoticonPageView extends RelativeLayout {

    private final GridView mGvEmotion;

    public EmoticonPageView(Context context) {
        super(context);
        mGvEmotion = new GridView(context);
        mGvEmotion.setGravity(Gravity.CENTER);
        mGvEmotion.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGvEmotion.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        mGvEmotion.setVerticalScrollBarEnabled(false);
        addView(mGvEmotion, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GridView getEmoticonsGridView() {
        return mGvEmotion;
    }

    public void setNumColumns(int row) {
        mGvEmotion.setNumColumns(row);
    }
}
