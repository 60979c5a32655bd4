/*
 * Jackson target for the history reply. It maps four JSON arrays to lists of string maps, each map
 * being one record whose fields the adapters read by key. HistoryFragment reads only the "list"
 * array.
 */
package com.belnerix.bomtoon.lib.renewal.history.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;

public class HistoryResponse {
    /**
     * Read by HistoryFragment as the mileage rows. It is null when the reply has no "list" key.
     */
    @JsonProperty("list")
    private ArrayList<Map<String, String>> recordList;

    @JsonProperty("my_mileage_list")
    private ArrayList<Map<String, String>> mileageList;

    @JsonProperty("my_payment_list")
    private ArrayList<Map<String, String>> paymentList;

    @JsonProperty("my_use_coin_list")
    private ArrayList<Map<String, String>> coinUseList;

    public ArrayList<Map<String, String>> getRecordList() {
        return recordList;
    }
    public ArrayList<Map<String, String>> getMileageList() {
        return mileageList;
    }

    public ArrayList<Map<String, String>> getPaymentList() {
        return paymentList;
    }

    public ArrayList<Map<String, String>> getCoinUseList() {
        return coinUseList;
    }

}
