/*
 * Adds no fields or getters of its own. The serialVersionUID is fixed at 1, so this subclass's
 * serialized identity does not change when the class is recompiled.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

/**
 * Banner entry of the list and home responses (top_banners, sale_banners, popup_banner, ...).
 * It has the same JSON shape as RenewBannerItemVO (idx, thumbnail, link_url, app_target,
 * webtoon_index, ...), so it takes every field and getter from there.
 */
public class BannerItemVO extends RenewBannerItemVO {
    private static final long serialVersionUID = 1L;
}
