/*
 * Jackson model of an episode's gift ticket rules. Both flags are primitives, so a missing key
 * reads as not usable.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An episode's "present": whether a received gift ticket (ownership or rental) can be used on
 * this episode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodePresentItemVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 소장권 사용 가능 여부 */
    @JsonProperty("is_use_purchase_present")
    private boolean isUsePurchasePresent;

    /** 대여권 사용 가능 여부 */
    @JsonProperty("is_use_rent_present")
    private boolean isUseRentPresent;

    public boolean isUsePurchasePresent() {
        return isUsePurchasePresent;
    }

    public boolean isUseRentPresent() {
        return isUseRentPresent;
    }
}
