/*
 * Adds nothing to its parent. The serialVersionUID is fixed at 1 so its serialized identity stays
 * stable.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

/**
 * Entry of the main response's "bottom_banners". It has the same JSON shape as MainTopBannerVO
 * (S3, url_path, file_name, link_url, app_target, webtoon_index), so it takes every field and
 * getter from there.
 */
public class BottomBannerItemVO extends MainTopBannerVO {
    private static final long serialVersionUID = 1L;
}
