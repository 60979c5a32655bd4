/*
 * Realm-stored purchase record holding the payload, account, phone, device, user and order ids,
 * plus billing index and sku, stamped with time_idx. Lombok generates only getters, toString and
 * equality.
 */
package com.belnerix.bomtoon.lib.realmitems;

import io.realm.RealmObject;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class PurchaseItems extends RealmObject {
    long time_idx;

    String payload;
    String account_name;
    String phone_number;
    String device_id;
    String user_id;
    String order_id;
    int billing_index;
    String sku;
}
