package com.belnerix.bomtoon.lib.newcommon.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.LayoutRes;

/**
 * Tab bar with menu, search, logo, my and webtoon buttons. The logo changes frame between pages
 * through setLogoImage.
 */
public class TabLayout extends LinearLayout {

    private ImageView menuButton;
    private ImageView searchButton;
    private ImageView logoImage;
    private TextView myButton;
    private TextView webtoonButton;

    /**
     * Holds 42 frames in reverse file order: index 0 is my0042 and the last is my0001.
     */
    private int[] myLogoFrames = {
            DrawableRes.my0042, DrawableRes.my0041, DrawableRes.my0040,
            DrawableRes.my0039, DrawableRes.my0038, DrawableRes.my0037, DrawableRes.my0036,
            DrawableRes.my0035, DrawableRes.my0034, DrawableRes.my0033, DrawableRes.my0032,
            DrawableRes.my0031, DrawableRes.my0030, DrawableRes.my0029, DrawableRes.my0028,
            DrawableRes.my0027, DrawableRes.my0026, DrawableRes.my0025, DrawableRes.my0024,
            DrawableRes.my0023, DrawableRes.my0022, DrawableRes.my0021, DrawableRes.my0020,
            DrawableRes.my0019, DrawableRes.my0018, DrawableRes.my0017, DrawableRes.my0016,
            DrawableRes.my0015, DrawableRes.my0014, DrawableRes.my0013, DrawableRes.my0012,
            DrawableRes.my0011, DrawableRes.my0010, DrawableRes.my0009, DrawableRes.my0008,
            DrawableRes.my0007, DrawableRes.my0006, DrawableRes.my0005, DrawableRes.my0004,
            DrawableRes.my0003, DrawableRes.my0002, DrawableRes.my0001
            };
    /**
     * Holds 40 frames in ascending order, from webtoon0001 to webtoon0040.
     */
    private int[] webtoonLogoFrames = {
            DrawableRes.webtoon0001, DrawableRes.webtoon0002, DrawableRes.webtoon0003,
            DrawableRes.webtoon0004, DrawableRes.webtoon0005, DrawableRes.webtoon0006, DrawableRes.webtoon0007,
            DrawableRes.webtoon0008, DrawableRes.webtoon0009, DrawableRes.webtoon0010, DrawableRes.webtoon0011,
            DrawableRes.webtoon0012, DrawableRes.webtoon0013, DrawableRes.webtoon0014, DrawableRes.webtoon0015,
            DrawableRes.webtoon0016, DrawableRes.webtoon0017, DrawableRes.webtoon0018, DrawableRes.webtoon0019,
            DrawableRes.webtoon0020, DrawableRes.webtoon0021, DrawableRes.webtoon0022, DrawableRes.webtoon0023,
            DrawableRes.webtoon0024, DrawableRes.webtoon0025, DrawableRes.webtoon0026, DrawableRes.webtoon0027,
            DrawableRes.webtoon0028, DrawableRes.webtoon0029, DrawableRes.webtoon0030, DrawableRes.webtoon0031,
            DrawableRes.webtoon0032, DrawableRes.webtoon0033, DrawableRes.webtoon0034, DrawableRes.webtoon0035,
            DrawableRes.webtoon0036, DrawableRes.webtoon0037, DrawableRes.webtoon0038, DrawableRes.webtoon0039,
            DrawableRes.webtoon0040
    };


    private TabClickListener tabClickListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.view_tabbar_layout, this);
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
     * position runs from 0 to 2. The range 0 to 1 steps through myLogoFrames and 1 to 2 through
     * webtoonLogoFrames. Exact 0, 1 and 2 are matched first, so each end shows its fixed frame
     * rather than a truncated index.
     */
    public void setLogoImage(float position) {
        if(position == 0){
            logoImage.setImageResource(myLogoFrames[0]);
        } else if (position == 1){
            logoImage.setImageResource(myLogoFrames[myLogoFrames.length - 1]);
        }else if (position == 2){
            logoImage.setImageResource(webtoonLogoFrames[webtoonLogoFrames.length - 1]);
        } else {
            // The fraction times the frame count gives the index, truncated. For example, 0.25
            // gives 0.25 * 42 = 10.5, so frame 10 (my0032).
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

                // Uses the same scaling past 1: 1.51 gives 0.51 * 40 = 20.4, so index 20
                // (webtoon0021). Above 2 the index passes 39, and the guard below leaves the image
                // as it was.
                int index = (int) ((position - 1f) / (1f / webtoonLogoFrames.length));

                if(index > webtoonLogoFrames.length - 1){
                    return;
                }

                logoImage.setImageResource(webtoonLogoFrames[index]);
            }

        }
    }

    /**
     * 0 highlights my, 2 highlights webtoon, and 1 leaves both black. Any other value changes
     * nothing.
     */
    public void setSelectTab(int position){
        if(position == 0){
            myButton.setTextColor(getContext().getResources().getColor(ColorRes.renewal_hot_pink));
            webtoonButton.setTextColor(getContext().getResources().getColor(ColorRes.tab_black));
        } else if(position == 1){
            myButton.setTextColor(getContext().getResources().getColor(ColorRes.tab_black));
            webtoonButton.setTextColor(getContext().getResources().getColor(ColorRes.tab_black));
        } else if(position == 2){
            myButton.setTextColor(getContext().getResources().getColor(ColorRes.tab_black));
            webtoonButton.setTextColor(getContext().getResources().getColor(ColorRes.renewal_hot_pink));
        }
    }


    /**
     * Tab taps are ignored until a listener is set.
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
     * Created in a field initializer, which runs after super() and before the constructor calls
     * initViews(), so the buttons never get a null listener.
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
