/*
 * Keeps two parallel lists, the buttons and their tabs, which addPageSetItem fills together so
 * that index i of one matches index i of the other. Selection goes by uuid: setToolBtnSelect
 * reloads every button's icon through Glide and, after layout, scrolls the chosen button into
 * view. Taps only go out through the listener and do not change the selection themselves.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * Scrollable row of tab buttons, one per emoticon tab. A button shows its tab's "on" icon while the
 * tab is selected and its "off" icon otherwise; a tap asks the listener to show that tab's pages.
 */
public class CustomEmoticonsToolBarView extends HorizontalScrollView {

    protected final LinearLayout toolBtnContainer;
    protected final ArrayList<ImageView> toolBtnList = new ArrayList<>();
    protected final ArrayList<CustomPageSetEntity> pageSetList = new ArrayList<>();
    protected final int btnWidth;
    protected final int btnPadding;
    private OnToolBarItemClickListener onToolBarItemClickListener;

    public CustomEmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Button width and padding are fixed in dp and converted to pixels once for this display.
        btnWidth = EmoticonsKeyboardUtils.dip2px(context, 50);
        btnPadding = EmoticonsKeyboardUtils.dip2px(context, 6);
        toolBtnContainer = new LinearLayout(context);
        toolBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content so it can grow wider than the scroll view and be
        // scrolled.
        addView(toolBtnContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.onToolBarItemClickListener = listener;
    }

    /**
     * Adds a button for the tab at the end of the row, unselected.
     */
    public void addPageSetItem(final CustomPageSetEntity pageSetEntity) {
        ImageView toolBtn = new ImageView(getContext());
        toolBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        toolBtn.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        loadIcon(toolBtn, pageSetEntity.getIconOffUrl());
        toolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onToolBarItemClickListener != null) {
                    onToolBarItemClickListener.setPageSet(pageSetEntity);
                }
            }
        });
        // Each button is btnWidth wide and as tall as the bar. Buttons are never removed, so
        // calling this twice for one tab adds two buttons.
        toolBtnContainer.addView(toolBtn, new LinearLayout.LayoutParams(btnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        toolBtnList.add(toolBtn);
        pageSetList.add(pageSetEntity);
    }

    /**
     * Selects the button of the tab with this uuid and scrolls it into view.
     */
    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < toolBtnList.size(); i++) {
            final ImageView toolBtn = toolBtnList.get(i);
            CustomPageSetEntity pageSetEntity = pageSetList.get(i);
            // A null uuid matches no tab, so every button shows its off icon.
            boolean selected = uuid != null && uuid.equals(pageSetEntity.getUuid());
            loadIcon(toolBtn, selected ? pageSetEntity.getIconOnUrl() : pageSetEntity.getIconOffUrl());
            if (selected) {
                // Posted so the check runs after pending layout, when getLeft and getRight hold
                // real positions. Example: with a bar 300 wide at scrollX 0 and a button from 250
                // to 400, 400 > 300, so it scrolls to 250 and puts the button at the left edge.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (toolBtn.getLeft() < getScrollX() || toolBtn.getRight() > getScrollX() + getWidth()) {
                            smoothScrollTo(toolBtn.getLeft(), 0);
                        }
                    }
                });
            }
        }
    }

    private void loadIcon(ImageView toolBtn, String url) {
        // A missing URL clears the button rather than leaving the image of the previous state on
        // it.
        if (url == null) {
            toolBtn.setImageDrawable(null);
            return;
        }
        // Glide.with throws for a destroyed activity; the icon is then skipped.
        try {
            Glide.with(getContext()).load(url).dontAnimate().into(toolBtn);
        } catch (Exception e) {
        }
    }

    public interface OnToolBarItemClickListener {

        /**
         * The tab's button was tapped: show its pages.
         */
        void setPageSet(CustomPageSetEntity pageSetEntity);
    }
}
