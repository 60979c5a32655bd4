/*
 * Realm-stored record pairing the keyworld string with a long time_idx. Lombok generates the
 * getters, toString and equality.
 */
package com.belnerix.bomtoon.lib.realmitems;

import io.realm.RealmObject;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class KeyworldItems extends RealmObject {
    long time_idx;
    String keyworld;
}
