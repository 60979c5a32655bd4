/*
 * Shows one tag category as a title above a wrapping row of selectable tag chips. An optional
 * toggle switches the chips between a primary and a secondary tag list. The chips are rebuilt from
 * scratch on every toggle. Each chip's selection is written into both lists by index before the
 * owner's listener receives the same index. resetSelection clears the flags in both lists and
 * deselects the chips currently on screen.
 */
package com.belnerix.bomtoon.lib.renewal.search.ui;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import com.belnerix.bomtoon.lib.renewal.search.model.TagCategory;
import com.belnerix.bomtoon.lib.renewal.search.model.TagItem;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class TagGenreView extends LinearLayout {

    private TextView tagTitle;
    private FlexboxLayout tagLayout;
    private LinearLayout moreLayout;
    private ImageView moreArrow;
    private TextView moreText;

    /**
     * When false, the toggle row is hidden and its click handler returns at once.
     */
    private boolean expandable = false;
    /**
     * False while primary tags are shown, true while secondary tags are shown.
     */
    private boolean expanded = false;
    private String title = "";

    /**
     * Chips currently in the flexbox; a new list replaces it on each toggle.
     */
    private ArrayList<TagTasteView> tagViews;
    private ArrayList<TagItem> primaryTags;
    private ArrayList<TagItem> secondaryTags;
    private TagTasteSearchActivity activity;

    private TagSelectListener selectListener;

    /**
     * Receives the chip's index in whichever list is on screen, not the tag index string.
     */
    public interface TagSelectListener {
        void onTagSelected(boolean selected, int tagPos);
    }

    public TagGenreView(TagTasteSearchActivity context, TagCategory tagCategory, ArrayList<TagItem> primaryTags,
                        ArrayList<TagItem> secondaryTags, boolean expandable, int tagCount, TagSelectListener selectListener) {
        super(context);
        this.primaryTags = primaryTags;
        this.secondaryTags = secondaryTags;
        this.activity = context;
        this.expandable = expandable;
        this.selectListener = selectListener;

        this.title = tagCategory.getCategoryName();
        initViews(null, 0);
    }

    /**
     * Always sets the flag on secondaryList[position], and sets primaryList[position] only when
     * the index is within the primary list, so secondaryList must hold at least position + 1
     * items. With 5 primary and 10 secondary tags, position 7 updates only the secondary item,
     * while position 2 updates both.
     */
    private void updateTagSelection(ArrayList<TagItem> primaryList, ArrayList<TagItem> secondaryList, int position, boolean selected) {
        if (position < primaryList.size()) {
            primaryList.get(position).setSelected(selected);
        }
        secondaryList.get(position).setSelected(selected);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_genre_view, this);
        tagLayout = (FlexboxLayout) findViewById(IdResources.layout_tag);
        moreLayout = (LinearLayout) findViewById(IdResources.layout_tag_more);
        tagTitle = (TextView) findViewById(IdResources.tag_title);
        moreText = (TextView) findViewById(IdResources.tv_tag_more);
        moreArrow = (ImageView) findViewById(IdResources.iv_tag_more);

        tagTitle.setText(title);
        moreLayout.setOnClickListener(createMoreClickListener());
        moreLayout.setVisibility(expandable ? VISIBLE : GONE);
        tagViews = new ArrayList<>();

        // Starts collapsed, with one chip per primary tag.
        for (int i = 0; i < primaryTags.size(); i++) {
            TagItem tItem = primaryTags.get(i);
            final int position = i;
            // The position is captured per chip, so the shared handler knows which index to update
            // and report.
            TagTasteView tagTasteView = new TagTasteView(activity, tItem, true, new TagTasteView.OnTagSelectedListener() {
                @Override
                public void onTagSelected(boolean isSelected, String tagIdx) {
                    updateTagSelection(primaryTags, secondaryTags, position, isSelected);
                    selectListener.onTagSelected(isSelected, position);
                }
            });
            tagViews.add(tagTasteView);
            tagLayout.addView(tagTasteView);
        }
    }

    private View.OnClickListener createMoreClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!expandable) return;

                // Collapsing clears the chips, restores the expand label and the down arrow, and
                // rebuilds the chips from the primary tags.
                if (expanded) {
                    tagLayout.removeAllViews();
                    expanded = !expanded;
                    moreText.setText("더 펼쳐보기");
                    moreArrow.setImageResource(R.drawable.tag_down_arrow);
                    tagViews = new ArrayList<>();
                    
                    for (int i = 0; i < primaryTags.size(); i++) {
                        TagItem tItem = primaryTags.get(i);
                        final int position = i;
                        TagTasteView tagTasteView = new TagTasteView(activity, tItem, true, new TagTasteView.OnTagSelectedListener() {
                            @Override
                            public void onTagSelected(boolean isSelected, String tagIdx) {
                                updateTagSelection(primaryTags, secondaryTags, position, isSelected);
                                selectListener.onTagSelected(isSelected, position);
                            }
                        });
                        tagLayout.addView(tagTasteView);
                        tagViews.add(tagTasteView);
                    }
                } else {
                    // Expanding clears the chips, shows the close label and the up arrow, and
                    // rebuilds the chips from the secondary tags. Chip indexes then count within
                    // secondaryTags.
                    tagLayout.removeAllViews();
                    expanded = !expanded;
                    moreText.setText("닫기");
                    moreArrow.setImageResource(R.drawable.tag_up_arrow);
                    tagViews = new ArrayList<>();
                    
                    for (int i = 0; i < secondaryTags.size(); i++) {
                        TagItem tItem = secondaryTags.get(i);
                        final int position = i;
                        TagTasteView tagTasteView = new TagTasteView(activity, tItem, true, new TagTasteView.OnTagSelectedListener() {
                            @Override
                            public void onTagSelected(boolean isSelected, String tagIdx) {
                                updateTagSelection(primaryTags, secondaryTags, position, isSelected);
                                selectListener.onTagSelected(isSelected, position);
                            }
                        });
                        tagLayout.addView(tagTasteView);
                        tagViews.add(tagTasteView);
                    }
                }
            }
        };
    }

    /**
     * Never returns null. A list fetched before a toggle still holds the chips that the toggle
     * removed.
     */
    public ArrayList<TagTasteView> getTagViews() {
        return tagViews != null ? tagViews : new ArrayList<>();
    }

    /**
     * Returns early when no chips exist and leaves the flags untouched. Otherwise it clears every
     * flag in both lists, then calls deselect on the chips currently shown.
     */
    public void resetSelection() {
        if (tagViews == null || tagViews.size() == 0) return;
        for (TagItem tItem : primaryTags) {
            tItem.setSelected(false);
        }
        for (TagItem tItem : secondaryTags) {
            tItem.setSelected(false);
        }

        for (TagTasteView tagView : tagViews) {
            tagView.deselect();
        }
    }
}
