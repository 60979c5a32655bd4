/*
 * A plain holder built once by its constructor and only read afterwards. It has no JSON mapping of
 * its own; it gathers parts taken from an episode list response: the chosen episode's coin info,
 * the package, the own total and the rent total.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;

import java.io.Serializable;

/**
 * What the purchase sheet needs about one episode (or none, for whole-comic purchases): the
 * episode and its price, the comic, the package and the own and rent totals. It is put in the
 * sheet's arguments as "purchaseData", so every part must be Serializable.
 */
public class EpisodePurchaseVO implements Serializable {
    /**
     * Changing this makes previously serialized instances fail to restore.
     */
    private static final long serialVersionUID = 1L;

    private CoinInfoVO coinInfo;
    private PackageVO packageInfo;
    private TotalPurchaseVO totalPurchaseInfo;
    private EpisodeItemVO episodeItem;
    private ComicItemVO comicItemVO;
    /**
     * The rent total has the nested TotalRentVO type, while the own total uses TotalPurchaseVO,
     * its subclass with the same coin and count fields.
     */
    private EpisodeResponseVO.EpisodeDataVO.TotalRentVO rentTotalPurchaseInfoVO;

    /**
     * Any argument may be null and nothing is checked here, so readers must test each part before
     * use.
     */
    public EpisodePurchaseVO(CoinInfoVO coinInfo, PackageVO packageInfo, TotalPurchaseVO totalPurchaseInfo,
                             EpisodeItemVO episodeItem, ComicItemVO comicItemVO,
                             EpisodeResponseVO.EpisodeDataVO.TotalRentVO rentTotalPurchaseInfoVO) {
        this.coinInfo = coinInfo;
        this.packageInfo = packageInfo;
        this.totalPurchaseInfo = totalPurchaseInfo;
        this.episodeItem = episodeItem;
        this.comicItemVO = comicItemVO;
        this.rentTotalPurchaseInfoVO = rentTotalPurchaseInfoVO;
    }

    /** Null when no single episode is chosen. */
    public CoinInfoVO getCoinInfo() {
        return coinInfo;
    }

    public PackageVO getPackageInfo() {
        return packageInfo;
    }

    public TotalPurchaseVO getTotalPurchaseInfo() {
        return totalPurchaseInfo;
    }

    /** Null when no single episode is chosen. */
    public EpisodeItemVO getEpisodeItem() {
        return episodeItem;
    }

    public ComicItemVO getComicItemVO() {
        return comicItemVO;
    }

    public EpisodeResponseVO.EpisodeDataVO.TotalRentVO getRentTotalPurchaseInfoVO() {
        return rentTotalPurchaseInfoVO;
    }
}
