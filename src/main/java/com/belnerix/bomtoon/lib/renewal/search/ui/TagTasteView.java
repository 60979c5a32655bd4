/*
 * Selectable tag chip for the tag taste search screen. It shows the tag text and switches between
 * a pink look with a white icon and text when selected, and a dark gray look with a gray icon and
 * dark text otherwise. A tap first asks the owning activity through canAddTag whether another tag
 * may be selected. An editable chip then toggles its local state and reports the new state and tag
 * index to OnTagSelectedListener. A chip that is not editable always looks selected and never
 * reports.
 */
package com.belnerix.bomtoon.lib.renewal.search.ui;

import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import com.belnerix.bomtoon.lib.renewal.search.model.TagItem;

public class TagTasteView extends LinearLayout {

    /**
     * The tag model is read for its text and index, and it is written to only by deselect.
     */
    private TagItem tag;
    private TagTasteSearchActivity activity;
    /**
     * Local selection state, copied from the tag at creation; toggling a tap changes this but not
     * the tag's own flag.
     */
    private boolean selected = false;
    /**
     * When false, the chip is drawn as selected no matter what the tag says, and taps never change
     * its state.
     */
    private boolean editable = true;
    private LinearLayout layout;
    private TextView titleView;
    private ImageView imageView;
    private OnTagSelectedListener listener;

    /**
     * Calls init with no attributes, so it must come after the fields above are set, because init
     * reads tag and editable.
     */
    public TagTasteView(TagTasteSearchActivity activity, TagItem tag, boolean editable, OnTagSelectedListener listener) {
        super(activity);
        this.tag = tag;
        this.activity = activity;
        this.editable = editable;
        this.listener = listener;
        init(null, 0);
    }

    private int getBackgroundRes(boolean isSelected) {
        if(isSelected) {
            return R.drawable.bg_comic_tag_pink;
        } else {
            return R.drawable.bg_comic_tag_dark_gray;
        }
    }

    private int getImageRes(boolean isSelected) {
        if(isSelected) {
            return R.drawable.comic_tag_white;
        } else {
            return R.drawable.comic_tag_gray;
        }
    }

    /**
     * White text on the selected pink chip, dark gray text otherwise.
     */
    private int getTextColor(boolean isSelected) {
        if(isSelected) {
            return Color.parseColor("#ffffff");
        } else {
            return Color.parseColor("#363636");
        }
    }

    public interface OnTagSelectedListener{
        void onTagSelected(boolean isSelected, String tagIdx);
    }

    /**
     * The layout must be inflated into this view before the findViewById lookups can find the
     * children.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_comic_tag_view, this);
        layout = (LinearLayout) findViewById(IdResources.ll_tag_layout);
        titleView = (TextView) findViewById(IdResources.tv_tag_name);
        imageView = (ImageView) findViewById(IdResources.iv_tag_image);

        titleView.setText(tag.getTagText());

        if ( editable ) {
            setButtonColor(tag.isSelected());
        }
        else {
            setButtonColor(true);
        }

        // This is copied even for a chip that is not editable, which matters for the limit check
        // in the click handler.
        selected = tag.isSelected();

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting another tag is refused once the activity's limit is reached
                if(!activity.canAddTag() && !selected) {
                    Toast.makeText(activity, getResources().getString(R.string.search_tag_max_text), Toast.LENGTH_SHORT).show();
                } else {
                    // Repaints as selected but leaves the state and the listener untouched.
                    if ( !editable ){
                        setButtonColor(true);
                    }
                    else {
                        // Flips the state, notifies the listener, then repaints; e.g. unselected
                        // tag "12" becomes selected and the listener gets (true, "12").
                        selected = !selected;
                        listener.onTagSelected(selected, tag.getTagIdx());
                        setButtonColor(selected);
                    }
                }
            }
        });
    }

    private void setButtonColor(boolean isSelected) {
        titleView.setTextColor(getTextColor(isSelected));
        layout.setBackgroundResource(getBackgroundRes(isSelected));
        imageView.setImageResource(getImageRes(isSelected));
    }

    /**
     * Returns 0 when there is no tag; otherwise it parses the string index, and a non-numeric
     * value throws NumberFormatException.
     */
    public int getTagIdx() {
        int index = 0;
        if ( tag == null ) return 0;

        index = Integer.valueOf(tag.getTagIdx());

        return index;
    }

    /**
     * Runs the same handler as a real tap, including the limit check, the toast and the listener
     * call.
     */
    public void clickTag() {
        layout.callOnClick();
    }

    /**
     * Clears both the local state and the tag's flag and repaints, without notifying the listener.
     */
    public void deselect() {
        selected = false;
        setButtonColor(selected);
        tag.setSelected(false);
    }
}
