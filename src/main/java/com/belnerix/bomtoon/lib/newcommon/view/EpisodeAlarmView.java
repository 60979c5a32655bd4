/*
 * Compound view that inflates the alarm layout into itself. The alarm's on or off state lives only
 * in the image view's selected flag, so isAlarmOn reads back whatever setImageSelect last wrote.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class EpisodeAlarmView extends RelativeLayout {

    private ImageView alarmImage;

    public EpisodeAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.episode_list_alarm, this);
        alarmImage = (ImageView) findViewById(IdResources.iv_alarm);

    }

    public boolean isAlarmOn(){
        return alarmImage.isSelected();
    }

    public void setImageSelect(boolean select){
        alarmImage.setSelected(select);
    }

    public void setVisibleLayout(boolean visible){
        // The inner layout is looked up on each call rather than cached, and GONE removes it from
        // layout instead of merely hiding it.
        RelativeLayout layout = (RelativeLayout)findViewById(IdResources.episode_list_alarm);
        layout.setVisibility(visible?VISIBLE:GONE);
    }
}
