/*
 * Holds one page of the novel viewer: either a text chunk with the text type flag set, or an image
 * with its URL and size. Width and height are kept as strings and parsed to int on each read, with
 * null or empty giving 0.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

public class NoveViewerVO {

    private boolean isTextType;
    private CharSequence text;
    private String imageUrl;
    private String imageHeight;
    private String imageWidth;

    public NoveViewerVO() {
    }

    /**
     * Integer.valueOf throws NumberFormatException for non-numeric text such as "12px"; only null
     * and empty map to 0.
     */
    public int getImageHeight() {
        if (imageHeight == null || imageHeight.isEmpty())
            return 0;
        return Integer.valueOf(imageHeight);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        if (imageWidth == null || imageWidth.isEmpty())
            return 0;
        return Integer.valueOf(imageWidth);
    }

    public CharSequence getText() {
        return text;
    }

    public boolean isTextType() {
        return isTextType;
    }

    public void setImageHeight(String height) { this.imageHeight = height; }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setImageWidth(String width) { this.imageWidth = width; }

    public void setText(CharSequence text) { this.text = text; }

    public void setTextType(boolean textType) { isTextType = textType; }
}
