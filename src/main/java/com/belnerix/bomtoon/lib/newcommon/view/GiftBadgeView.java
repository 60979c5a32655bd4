/*
 * Compound view that inflates the gift badge layout into itself, shows a count string set by the
 * caller, and can drop the whole badge layout out of view with GONE.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class GiftBadgeView extends RelativeLayout {

    private TextView giftCountText;

    public GiftBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.gift_badge, this);
        giftCountText = (TextView) findViewById(IdResources.textview_gift_count);
    }

    /**
     * The string is shown as given, so any formatting or empty value is up to the caller.
     */
    public void setGiftCount(String count){
        giftCountText.setText(count);
    }

    public void setVisibleBadge(boolean visible){
        RelativeLayout badgeLayout = (RelativeLayout)findViewById(IdResources.layout_gift_badge);
        badgeLayout.setVisibility(visible?VISIBLE:GONE);
    }
}
