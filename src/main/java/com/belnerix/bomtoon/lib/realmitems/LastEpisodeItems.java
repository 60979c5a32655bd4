/*
 * Realm-stored record linking a user_idx and comic_idx to an episode_id, with a long time_idx.
 * Lombok supplies the getters.
 */
package com.belnerix.bomtoon.lib.realmitems;

import io.realm.RealmObject;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class LastEpisodeItems extends RealmObject {
    long time_idx;
    int comic_idx;
    int user_idx;
    String episode_id;
}
