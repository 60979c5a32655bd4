/*
 * Stand-in for sj.keyboard.adpater.EmoticonsAdapter (the XhsEmoticonsKeyboard library, which no
 * registry serves; "adpater" is the library's spelling). Holds only the members the app uses.
 */
package sj.keyboard.adpater;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

/**
 * Grid adapter of one emoticon page: one cell per emoticon, filled by the display listener.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final EmoticonPageEntity<T> mEmoticonPageEntity;
    protected EmoticonDisplayListener mOnDisPlayListener;
    protected int mItemHeight;
    protected double mItemHeightMaxRatio = 1;

    /**
     * The app's adapter factory creates it by reflection with these three arguments; the click
     * listener it passes is always null, and taps go through the display listener's cells.
     */
    public EmoticonsAdapter(Context context, EmoticonPageEntity<T> emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        // The click listener argument is dropped here, while the library's adapter keeps it.
        this.mContext = context;
        this.mEmoticonPageEntity = emoticonPageEntity;
    }

    /**
     * The smallest cell height, in pixels.
     */
    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
    }

    /**
     * The largest cell height, as a multiple of the item height.
     */
    public void setItemHeightMaxRatio(double itemHeightMaxRatio) {
        this.mItemHeightMaxRatio = itemHeightMaxRatio;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener onDisPlayListener) {
        this.mOnDisPlayListener = onDisPlayListener;
    }

    @Override
    public int getCount() {
        return mEmoticonPageEntity.getEmoticonList() == null ? 0 : mEmoticonPageEntity.getEmoticonList().size();
    }

    @Override
    public Object getItem(int position) {
        return mEmoticonPageEntity.getEmoticonList() == null ? null : mEmoticonPageEntity.getEmoticonList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.ly_root = new LinearLayout(mContext);
            viewHolder.ly_root.setGravity(Gravity.CENTER);
            viewHolder.iv_emoticon = new ImageView(mContext);
            viewHolder.iv_emoticon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.ly_root.addView(viewHolder.iv_emoticon,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder.rootView = viewHolder.ly_root;
            convertView = viewHolder.rootView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mOnDisPlayListener != null) {
            // isDelBtn is always false here, because this stub adds no delete-button cell, while
            // the library's adapter can add one according to the page's delete-button setting.
            mOnDisPlayListener.onBindView(position, parent, viewHolder, getItem(position), false);
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCellHeight(parent)));
        return convertView;
    }

    /**
     * The page's height shared among its lines, kept between the item height and its maximum.
     */
    private int getCellHeight(ViewGroup parent) {
        int line = Math.max(1, mEmoticonPageEntity.getLine());
        int height = parent.getMeasuredHeight() / line;
        int maxHeight = (int) (mItemHeight * mItemHeightMaxRatio);
        return Math.max(mItemHeight, Math.min(height, maxHeight));
    }

    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
    }
}
