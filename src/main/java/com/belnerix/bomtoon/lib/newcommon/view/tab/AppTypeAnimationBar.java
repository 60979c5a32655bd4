/*
 * A bar showing the current app type, switching between an expanded state (open layout shown) and
 * a collapsed state (close layout shown), tracked by the expanded flag. Tapping the close layout
 * expands the bar, the inner close button collapses it, and tapping any type item collapses it and
 * reports the choice to AppTypeListener. setAppType restyles the bar for the given type and, the
 * first time user data reports a first open, leaves the bar expanded once before clearing that
 * flag. setAppTypeClickListner must be called before a type item is tapped, since those handlers
 * call the listener without a null check.
 */
package com.belnerix.bomtoon.lib.newcommon.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;

public class AppTypeAnimationBar extends LinearLayout {

    /**
     * Each constant carries a fixed string code that getType returns; the style code below
     * compares the constants themselves, not these codes.
     */
    public enum enumAppType {
        PERFECT("1"), ALLAGE("2"), ADULT("3");

        private String comicType;

        enumAppType(final String comictype) {
            this.comicType = comictype;
        }

        public String getType(){
            return this.comicType;
        }
    }

    private RelativeLayout openButtonLayout;
    private RelativeLayout allGenerationLayout;
    private RelativeLayout fullVersionLayout;
    private RelativeLayout onlyAdultLayout;
    private RelativeLayout closeButtonLayout;
    private TextView allGenerationButton;
    private TextView fullVersionButton;
    private TextView onlyAdultButton;
    private ImageView leftArrow, rightArrow;
    private LinearLayout openBackground, closeBackground;
    private LinearLayout openRequestCloseButton;

    private LinearLayout fullVersionDot;

    private LinearLayout allGenerationDot;
    private LinearLayout onlyAdultDot;

    private enumAppType appType;

    private AppTypeListener appTypeListener;

    /**
     * True while the open layout is visible and the close layout is gone; every handler and method
     * that swaps the two layouts also updates this flag, so the checks below never repeat a swap.
     */
    private boolean expanded = false;

    public AppTypeAnimationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_apptype_bar, this);
        openButtonLayout = (RelativeLayout) findViewById(IdResources.layout_button_open);
        openButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        openBackground = (LinearLayout) findViewById(IdResources.layout_open_right_background);

        closeButtonLayout = (RelativeLayout) findViewById(IdResources.layout_button_close);
        closeBackground = (LinearLayout) findViewById(IdResources.layout_close_right_background);
        openRequestCloseButton = (LinearLayout) findViewById(IdResources.button_layout_open_request_close);

        fullVersionButton = (TextView) findViewById(IdResources.button_full_version);
        allGenerationButton = (TextView) findViewById(IdResources.button_all_generation);
        onlyAdultButton = (TextView) findViewById(IdResources.button_only_adult);

        fullVersionLayout = (RelativeLayout) findViewById(IdResources.layout_full_version);
        onlyAdultLayout = (RelativeLayout) findViewById(IdResources.layout_only_adult);
        allGenerationLayout = (RelativeLayout) findViewById(IdResources.layout_all_generation);

        fullVersionDot = (LinearLayout) findViewById(IdResources.full_version_dot);
        allGenerationDot = (LinearLayout) findViewById(IdResources.all_generation_dot);
        onlyAdultDot = (LinearLayout) findViewById(IdResources.only_adult_dot);

        leftArrow = (ImageView)findViewById(IdResources.image_left_arrow);
        rightArrow = (ImageView)findViewById(IdResources.image_right_arrow);

        // Does the same as collapse(): acts only while expanded and is ignored otherwise.
        openRequestCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expanded) {
                    {
                        openButtonLayout.setVisibility(GONE);
                        closeButtonLayout.setVisibility(VISIBLE);
                        expanded = false;
                    }
                }
            }
        });

        // Expands only from the collapsed state, so repeated taps cannot flip the layouts back.
        closeButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!expanded) {
                    openButtonLayout.setVisibility(VISIBLE);
                    closeButtonLayout.setVisibility(GONE);
                    expanded = true;
                }
            }
        });


        // Each type item collapses the bar first, then notifies the listener, so the bar is
        // already closed when the listener reacts.
        fullVersionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
                appTypeListener.onFullVersionSelected();
            }
        });
        allGenerationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
                appTypeListener.onAllGenerationSelected();
            }
        });
        onlyAdultLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
                appTypeListener.onOnlyAdultSelected();
            }
        });
    }

    /**
     * Chooses one set of resource ids per app type and then applies them to both the open and the
     * close layouts, so either state shows the same colours. Any appType other than PERFECT or
     * ALLAGE, null included, takes the hot pink branch. Only the dot beside the current type stays
     * visible. For ALLAGE, for example, the bar becomes white with black arrows, the
     * all-generation dot uses the black dot drawable, and all three button labels turn
     * renewal_default_black. Despite their names, buttonTextColor holds the dot drawable and
     * buttonBackgroundResource supplies the label text colour.
     */
    private void applyAppTypeStyle() {
        int currentBarBackground = 0;
        int barBackgroundColor = 0;
        int buttonBackgroundResource = 0;
        int buttonTextColor = 0;
        int rightArrowResource = 0;
        int leftArrowResource = 0;

        if (appType == enumAppType.PERFECT) {
            currentBarBackground = R.drawable.bg_rounded_main_type_bar_black;
            barBackgroundColor = R.color.renewal_default_black;
            buttonBackgroundResource = R.color.white;
            buttonTextColor = R.drawable.renewal_dot_white;
            rightArrowResource = R.drawable.right_white_arrow;
            leftArrowResource = R.drawable.left_white_arrow;

            fullVersionDot.setBackgroundResource(buttonTextColor);
            fullVersionDot.setVisibility(VISIBLE);
            allGenerationDot.setVisibility(GONE);
            onlyAdultDot.setVisibility(GONE);

        } else if (appType == enumAppType.ALLAGE) {
            currentBarBackground = R.drawable.bg_rounded_main_type_bar_white;
            barBackgroundColor = R.color.white;
            buttonBackgroundResource = R.color.renewal_default_black;
            buttonTextColor = R.drawable.renewal_dot_black;
            rightArrowResource = R.drawable.right_black_arrow;
            leftArrowResource = R.drawable.left_black_arrow;

            allGenerationDot.setBackgroundResource(buttonTextColor);
            fullVersionDot.setVisibility(GONE);
            allGenerationDot.setVisibility(VISIBLE);
            onlyAdultDot.setVisibility(GONE);

        } else {
            currentBarBackground = R.drawable.bg_rounded_main_type_bar_pink;
            barBackgroundColor = R.color.renewal_hot_pink;
            buttonBackgroundResource = R.color.white;
            buttonTextColor = R.drawable.renewal_dot_white;
            rightArrowResource = R.drawable.right_white_arrow;
            leftArrowResource = R.drawable.left_white_arrow;

            onlyAdultDot.setBackgroundResource(buttonTextColor);
            fullVersionDot.setVisibility(GONE);
            allGenerationDot.setVisibility(GONE);
            onlyAdultDot.setVisibility(VISIBLE);
        }

        // The rounded bar drawable goes on the button layouts and the flat colour on the
        // backgrounds beside them; setBackgroundResource accepts either a drawable or a colour
        // resource id.
        openButtonLayout.setBackgroundResource(currentBarBackground);
        openBackground.setBackgroundResource(barBackgroundColor);
        closeButtonLayout.setBackgroundResource(currentBarBackground);
        closeBackground.setBackgroundResource(barBackgroundColor);
        leftArrow.setImageResource(leftArrowResource);
        rightArrow.setImageResource(rightArrowResource);

        // getColor expects a color resource id, so buttonBackgroundResource must hold an R.color
        // value and never an R.drawable one.
        allGenerationButton.setTextColor(getResources().getColor(buttonBackgroundResource));
        fullVersionButton.setTextColor(getResources().getColor(buttonBackgroundResource));
        onlyAdultButton.setTextColor(getResources().getColor(buttonBackgroundResource));
    }

    /**
     * Does nothing when already collapsed, so it can be called from any state.
     */
    public void collapse(){
        if(expanded) {
            openButtonLayout.setVisibility(GONE);
            closeButtonLayout.setVisibility(VISIBLE);
            expanded = false;
        }
    }

    public enumAppType getAppType(){
        return appType;
    }

    /**
     * The style is applied before visibility is chosen, so the first open shows the bar already in
     * the new colours.
     */
    public void setAppType(enumAppType app) {
        appType = app;
        applyAppTypeStyle();

        // The first-open flag is cleared right after use, so only one setAppType call per flag
        // ever leaves the bar expanded; later calls collapse it.
        if(AppController.getUserData().isFirstOpen()) {
            openButtonLayout.setVisibility(VISIBLE);
            closeButtonLayout.setVisibility(GONE);
            expanded = true;
            AppController.getUserData().setFirstOpen(false);
        } else {
            collapse();
        }


    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setAppTypeClickListner(AppTypeListener listner) {
        appTypeListener = listner;
    }

    /**
     * One callback per type item, fired after the bar has collapsed.
     */
    public interface AppTypeListener {
        public void onFullVersionSelected();

        public void onAllGenerationSelected();

        public void onOnlyAdultSelected();
    }


}
