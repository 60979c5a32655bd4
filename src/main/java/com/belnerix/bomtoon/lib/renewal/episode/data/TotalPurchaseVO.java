/*
 * Declares its own serialVersionUID, so its serialized form is versioned apart from the parent's
 * even though it adds no fields.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

/**
 * The episode list's "total_purchase": coin total and count of the episodes left to own. It has
 * the same JSON shape as total_rent_purchase (coin, count), so it takes its fields and getters
 * from EpisodeResponseVO.EpisodeDataVO.TotalRentVO.
 */
public class TotalPurchaseVO extends EpisodeResponseVO.EpisodeDataVO.TotalRentVO {
    private static final long serialVersionUID = 1L;
}
