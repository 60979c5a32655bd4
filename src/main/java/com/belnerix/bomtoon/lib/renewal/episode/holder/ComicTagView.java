/*
 * Builds a single tag chip: a LinearLayout that inflates a tag layout into itself and styles its
 * text, background and icon from one tag value and a dark-mode flag. The constructor stores the
 * tag and the flag before initView runs. initView passes both to three helpers, each returning a
 * colour or a drawable resource id. Whether the tag is searchable drives most of these choices,
 * except that in dark mode the icon depends on the tag type instead.
 */
package com.belnerix.bomtoon.lib.renewal.episode.holder;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.data.ComicTagVO;

public class ComicTagView extends LinearLayout {

    private ComicTagVO tagVo = null;
    private LinearLayout tagLayout;
    private TextView tagName;
    private ImageView tagImage;

    private boolean DARK_MODE = false;

    public ComicTagView(Activity activity, ComicTagVO vo, boolean isDarkMode) {
        super(activity);
        tagVo = vo;
        DARK_MODE = isDarkMode;
        // This must run after tagVo and DARK_MODE are assigned, because initView reads both.
        initView(null,0);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated views as children of this view, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.layout_comic_tag_view,this);
        tagLayout = (LinearLayout)findViewById(IdResources.ll_tag_layout);
        tagName = (TextView) findViewById(IdResources.tv_tag_name);
        tagImage = (ImageView)findViewById(IdResources.iv_tag_image);

        tagName.setText(tagVo.getTagText());
        tagName.setTextColor(getTagColor(tagVo,DARK_MODE));
        tagLayout.setBackgroundResource(getTagBackground(tagVo,DARK_MODE));
        tagImage.setImageResource(getTagImage(tagVo,DARK_MODE));


    }

    /**
     * Searchable tags get pink in light mode and dark gray in dark mode; other tags get dark gray
     * in light mode and light gray in dark mode.
     */
    private int getTagBackground(ComicTagVO tagVO, boolean DARK_MODE) {
        int tagBackgroundResource;
        if ( DARK_MODE) {
            if (tagVO.isSearchPossible()) {
                tagBackgroundResource = R.drawable.bg_comic_tag_dark_gray;
            } else {
                tagBackgroundResource = R.drawable.bg_comic_tag_light_gray;
            }
        } else {
            if (tagVO.isSearchPossible()) {
                tagBackgroundResource = R.drawable.bg_comic_tag_pink;
            } else {
                tagBackgroundResource = R.drawable.bg_comic_tag_dark_gray;
            }
        }
        return tagBackgroundResource;
    }

    private int getTagImage(ComicTagVO tagVO, boolean DARK_MODE) {
        int image;
        if ( DARK_MODE) {
            // In dark mode only type "A" gets the pink icon, whatever its searchability.
            if ("A".equals(tagVO.getType())) {
                image = R.drawable.comic_tag_pink;
            } else {
                image = R.drawable.comic_tag_gray;
            }
         } else {
            if (tagVO.isSearchPossible()) {
                image = R.drawable.comic_tag_white;
            } else {
                image = R.drawable.comic_tag_gray;
            }
        }
        return image;
    }

    /**
     * Dark mode always uses the dark text colour. Light mode switches to white only for searchable
     * tags, the same case that gets the pink background.
     */
    private int getTagColor(ComicTagVO tagVO, boolean DARK_MODE) {
        if (DARK_MODE) {
            return Color.parseColor("#363636");
        } else {
            if (tagVO.isSearchPossible()) {
                return Color.parseColor("#ffffff");
            } else {
                return Color.parseColor("#363636");
            }
        }

    }

}
