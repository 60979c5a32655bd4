/*
 * Jackson-mapped entry for one viewer image, holding the enc_path value and the image size; width
 * and height arrive as strings and are parsed on each call, giving 0 when null or empty.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ViewerImageInfoVO {

    @JsonProperty("enc_path")
    private String encImg;
    @JsonProperty("height")
    private String height;
    @JsonProperty("width")
    private String width;

    public String getEncImg() {
        return encImg;
    }

    public int getHeight() {
        if ( height == null || height.isEmpty() )
            return 0;
        // Non-numeric text throws NumberFormatException instead of returning 0.
        return Integer.valueOf(height);
    }

    public int getWidth() {
        if ( width == null || width.isEmpty() )
            return 0;
        return Integer.valueOf(width);
    }
}
