/*
 * Top tab bar with menu, search and logo images plus two text tabs. All five clicks go through one
 * shared listener that dispatches on view id to TabClickListener and drops clicks while no
 * listener is set. setLogoImage turns a fractional pager position between 0 and 2 into a frame of
 * one of two frame sequences, animating the logo as the pager scrolls. setSelectTab colours the
 * two text tabs for pages 0, 1 and 2.
 */
package com.belnerix.bomtoon.lib.newcommon.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;

public class TabLayout extends LinearLayout {

    private ImageView menuButton;
    private ImageView searchButton;
    private ImageView logoImage;
    private TextView myButton;
    private TextView webtoonButton;

    /**
     * The 42 frames run from my0042 down to my0001, so index 0 is shown at position 0 and the last
     * entry at position 1.
     */
    private int[] myLogoFrames = {
            R.drawable.my0042, R.drawable.my0041, R.drawable.my0040,
            R.drawable.my0039, R.drawable.my0038, R.drawable.my0037, R.drawable.my0036,
            R.drawable.my0035, R.drawable.my0034, R.drawable.my0033, R.drawable.my0032,
            R.drawable.my0031, R.drawable.my0030, R.drawable.my0029, R.drawable.my0028,
            R.drawable.my0027, R.drawable.my0026, R.drawable.my0025, R.drawable.my0024,
            R.drawable.my0023, R.drawable.my0022, R.drawable.my0021, R.drawable.my0020,
            R.drawable.my0019, R.drawable.my0018, R.drawable.my0017, R.drawable.my0016,
            R.drawable.my0015, R.drawable.my0014, R.drawable.my0013, R.drawable.my0012,
            R.drawable.my0011, R.drawable.my0010, R.drawable.my0009, R.drawable.my0008,
            R.drawable.my0007, R.drawable.my0006, R.drawable.my0005, R.drawable.my0004,
            R.drawable.my0003, R.drawable.my0002, R.drawable.my0001
            };
    /**
     * The 40 frames run upward from webtoon0001, so index k is webtoon frame k + 1 and the last
     * entry is shown at position 2.
     */
    private int[] webtoonLogoFrames = {
            R.drawable.webtoon0001, R.drawable.webtoon0002, R.drawable.webtoon0003,
            R.drawable.webtoon0004, R.drawable.webtoon0005, R.drawable.webtoon0006, R.drawable.webtoon0007,
            R.drawable.webtoon0008, R.drawable.webtoon0009, R.drawable.webtoon0010, R.drawable.webtoon0011,
            R.drawable.webtoon0012, R.drawable.webtoon0013, R.drawable.webtoon0014, R.drawable.webtoon0015,
            R.drawable.webtoon0016, R.drawable.webtoon0017, R.drawable.webtoon0018, R.drawable.webtoon0019,
            R.drawable.webtoon0020, R.drawable.webtoon0021, R.drawable.webtoon0022, R.drawable.webtoon0023,
            R.drawable.webtoon0024, R.drawable.webtoon0025, R.drawable.webtoon0026, R.drawable.webtoon0027,
            R.drawable.webtoon0028, R.drawable.webtoon0029, R.drawable.webtoon0030, R.drawable.webtoon0031,
            R.drawable.webtoon0032, R.drawable.webtoon0033, R.drawable.webtoon0034, R.drawable.webtoon0035,
            R.drawable.webtoon0036, R.drawable.webtoon0037, R.drawable.webtoon0038, R.drawable.webtoon0039,
            R.drawable.webtoon0040
    };


    private TabClickListener tabClickListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * onTabClickListener is already assigned here, since field initializers run before the
     * constructor body calls initViews.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tabbar_layout, this);
        menuButton = (ImageView) findViewById(IdResources.tabbar_button_menu);
        searchButton = (ImageView) findViewById(IdResources.tabbar_button_search);
        logoImage = (ImageView) findViewById(IdResources.tabbar_button_logo);
        myButton = (TextView) findViewById(IdResources.tabbar_button_my);
        webtoonButton = (TextView) findViewById(IdResources.tabbar_button_webtoon);

        menuButton.setOnClickListener(onTabClickListener);
        searchButton.setOnClickListener(onTabClickListener);
        logoImage.setOnClickListener(onTabClickListener);
        myButton.setOnClickListener(onTabClickListener);
        webtoonButton.setOnClickListener(onTabClickListener);
    }

    /**
     * Exact positions 0, 1 and 2 pick a fixed end frame; other values pick a frame in proportion
     * to how far the pager has moved between pages. A position above 2 gives an index past the end
     * and changes nothing.
     */
    public void setLogoImage(float position) {
        if(position == 0){
            logoImage.setImageResource(myLogoFrames[0]);
        } else if (position == 1){
            logoImage.setImageResource(myLogoFrames[myLogoFrames.length - 1]);
        }else if (position == 2){
            logoImage.setImageResource(webtoonLogoFrames[webtoonLogoFrames.length - 1]);
        } else {
            if(position < 1){
                // frame picked from the fractional scroll offset
                int index = (int) (position / (1f / myLogoFrames.length));

                // Guards against float rounding that lands exactly on the array length, and
                // against the -1 a pager reports when its adapter is replaced mid-scroll.
                if(index < 0 || index > myLogoFrames.length - 1){
                    return;
                }

                logoImage.setImageResource(myLogoFrames[index]);
            } else if(position > 1){

                // The offset past page 1 is scaled by 40; position 1.5 gives index 20, which is
                // webtoon0021, and 1.99 gives 39, the last frame. Index cannot go negative in this
                // branch, so only the upper bound is checked.
                int index = (int) ((position - 1f) / (1f / webtoonLogoFrames.length));

                if(index > webtoonLogoFrames.length - 1){
                    return;
                }

                logoImage.setImageResource(webtoonLogoFrames[index]);
            }

        }
    }

    /**
     * Page 0 marks the my tab in hot pink and page 2 the webtoon tab; page 1 leaves both in
     * tab_black, and any other value leaves the colours as they were.
     */
    public void setSelectTab(int position){
        if(position == 0){
            myButton.setTextColor(getContext().getResources().getColor(R.color.renewal_hot_pink));
            webtoonButton.setTextColor(getContext().getResources().getColor(R.color.tab_black));
        } else if(position == 1){
            myButton.setTextColor(getContext().getResources().getColor(R.color.tab_black));
            webtoonButton.setTextColor(getContext().getResources().getColor(R.color.tab_black));
        } else if(position == 2){
            myButton.setTextColor(getContext().getResources().getColor(R.color.tab_black));
            webtoonButton.setTextColor(getContext().getResources().getColor(R.color.renewal_hot_pink));
        }
    }


    /**
     * Replaces any earlier listener; passing null makes every tab click a no-op.
     */
    public void setTabButtonListner(TabClickListener listner) {
        tabClickListener = listner;
    }

    public interface TabClickListener {
        public void onMenuClick();

        public void onSearchClick();

        public void onLogoClick();

        public void onMyClick();

        public void onWebtoonClick();
    }


    /**
     * One listener shared by all five views; the branch is picked by the clicked view's id, and a
     * view with any other id is ignored.
     */
    private OnClickListener onTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            if (tabClickListener == null) {
                return;
            } else if (view.getId() == IdResources.tabbar_button_menu) {
                tabClickListener.onMenuClick();
            } else if (view.getId() == IdResources.tabbar_button_search) {
                tabClickListener.onSearchClick();
            } else if (view.getId() == IdResources.tabbar_button_logo) {
                tabClickListener.onLogoClick();
            } else if (view.getId() == IdResources.tabbar_button_my) {
                tabClickListener.onMyClick();
            } else if (view.getId() == IdResources.tabbar_button_webtoon) {
                tabClickListener.onWebtoonClick();
            }
        }
    };
}
