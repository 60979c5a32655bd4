/*
 * Loads novel genre lists, either a first page from the genre URL or a later page from the genre
 * list URL with an offset. The chosen genre or sort goes out as the sort parameter.
 * EnumNovelGenreType holds the strings that can be sent there and maps a string back to its
 * constant. Both loaders set the callback, build the shared parameters and queue a POST whose
 * reply and error come back to this object.
 */
package com.belnerix.bomtoon.lib.novel.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonObjectRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NovelGenreModel extends JsonResponseHandler {

    /**
     * Each constant carries the exact string to send or match. Popular and Recommend use the
     * numeric strings "1" and "2", the genres use lowercase words, and Ropan maps to "rofan".
     */
    public enum EnumNovelGenreType {
        Popular("1"),
        Recommend("2"),
        Bl("bl"),
        Romance("romance"),
        Ropan("rofan")
        ;

        public String getType() {
            return this.value;
        }

        /**
         * Case-sensitive linear match on the stored value: "rofan" gives Ropan, while "Rofan" or
         * null gives null, so callers must handle a null result.
         */
        public static EnumNovelGenreType fromValue(String type) {
            for (EnumNovelGenreType e : values()) {
                if(e.value.equals(type)) return e;
            }
            return null;
        }

        /**
         * Public and final, so reading value directly and calling getType return the same string.
         */
        public final String value;
        EnumNovelGenreType(String t) {
            this.value = t;
        }
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    /**
     * type goes into sort unchanged; passing Bl.getType() sends "bl".
     */
    public void loadGenre(ResultCallback callback, String type){
        setCallback(callback);
        String URL = Globals.getInstance().mnovelGenre();
        // An unset adult_enable counts as true, giving hide_adult "0"; false gives "1".
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", adultUser?"1":"0");
        params.put("hide_adult", adultEnable?"0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", type);
        params.put("auth_key", AppController.getUserData().getViewKey());
        // Signed-out users send "0", signed-in users their numeric index.
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL,  params,
                this, this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same parameters as loadGenre plus offset, sent to the genre list URL; offset 40 goes out as
     * "40". Change both parameter sets together, since the two pages should use the same filters.
     */
    public void loadGenrePage(ResultCallback callback, String type, int offset) {
        setCallback(callback);
        String URL = Globals.getInstance().mnovelGenreList();
        boolean adultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", adultUser?"1":"0");
        params.put("hide_adult", adultEnable?"0":"1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("sort", type);
        params.put("offset", Integer.toString(offset));
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("user_idx", AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()):"0");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL,  params,
                this, this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
