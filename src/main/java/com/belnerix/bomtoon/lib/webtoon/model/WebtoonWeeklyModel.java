/*
 * Loads webtoon lists filtered by day of the week, either a first load or a later page from an
 * offset. Both load methods register the caller's callback, fill the shared account, app and
 * adult-content parameters plus "week", and queue a POST JsonObjectRequest. That request reports
 * back to this object's onResponse and onErrorResponse, which only delegate to
 * JsonResponseHandler. The nested enum holds the strings accepted as "week" values and can map a
 * string back to its constant.
 */
package com.belnerix.bomtoon.lib.webtoon.model;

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

public class WebtoonWeeklyModel extends JsonResponseHandler{
    /**
     * Day filters for the weekly list. Each constant's string is what goes out as "week": Tues
     * sends "tue" and Ten sends "10".
     */
    public enum EnumWebtoonWeeklyWeek{
        Mon("mon"),
        Tues("tue"),
        Wed("wed"),
        Thu("thu"),
        Fri("fri"),
        Sat("sat"),
        Sun("sun"),
        Ten("10"),
        All("all");

        public final String value;
        private EnumWebtoonWeeklyWeek(String value){
            this.value = value;
        }

        public String getType(){
            return this.value;
        }

        /**
         * Matching on the sent string is case-sensitive, so "tue" gives Tues while "Tue" or "tues"
         * give null. A null argument also gives null, because equals is called on the constant's
         * own value.
         */
        public static EnumWebtoonWeeklyWeek fromValue(String value){
            for(EnumWebtoonWeeklyWeek v : EnumWebtoonWeeklyWeek.values()){
                if(v.value.equals(value))
                    return v;
            }
            return null;
        }
    }

    @Override public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override public void onResponse(JSONObject jsonObject)
    {
        super.onResponse(jsonObject);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }

    /**
     * Despite its name, nType is a String and is sent unchanged as "week"; pass a constant's
     * getType(), such as "mon".
     */
    public void loadWeek(ResultCallback callback, String nType){
        // Registered before queueing, because this object handles the reply.
        setCallback(callback);
        String url = Globals.getInstance().weekly();
        // A flag that is unset reads as true, sending hide_adult "0"; false sends "1".
        boolean isAdultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", isAdultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        // A logged-in user with index 15 is sent as "15"; anyone else is sent as "0".
        String userIdx = "0";
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("user_idx", userIdx);

        params.put("week", nType);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Page version of loadWeek: the same parameters plus "offset", posted to weeklyList instead of
     * weekly.
     */
    public void loadWeekPage(ResultCallback callback, String strWeek, int nOffset){
        setCallback(callback);
        String url = Globals.getInstance().weeklyList();
        boolean isAdultEnable = ConfigStore.getInstance().getFlag("adult_enable", true);
        boolean isAdultUser = AppController.getUserData().isAdultUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("adult", isAdultUser ? "1" : "0");
        params.put("hide_adult", isAdultEnable ? "0" : "1");
        params.put("p_name", AppController.getInstance().getPackageName());
        params.put("store", AppController.getInstance().getStoreName());
        params.put("version", AppController.getInstance().getAppVersion());
        params.put("can_induce", "1");
        params.put("week", strWeek);
        params.put("auth_key", AppController.getUserData().getViewKey());
        String userIdx = "0";
        if(AppController.getUserData().isLogin()) {
            userIdx = Integer.toString(AppController.getUserData().getIndex());
        }
        params.put("user_idx", userIdx);
        // The offset is sent as a decimal string, e.g. 40 becomes "40".
        params.put("offset", Integer.toString(nOffset));
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        AppController.getInstance().addToRequestQueue(req);
    }
}
