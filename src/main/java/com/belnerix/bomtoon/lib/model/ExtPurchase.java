/*
 * Public fields named in snake_case, so Gson writes and reads them under exactly these keys;
 * renaming a field leaves already stored purchases unread for it.
 */
package com.belnerix.bomtoon.lib.model;

/**
 * A purchase kept in the "purchase_data" preference (a Gson list) until the billing server has
 * confirmed it. The field names are the stored JSON names.
 */
public class ExtPurchase {
    public String order_id;
    public String device_id;
    public String account_name;
    public String phone_number;
    public String user_id;
    public String sku;
    public int billing_index;
}
