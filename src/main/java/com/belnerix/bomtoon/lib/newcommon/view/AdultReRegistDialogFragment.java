/*
 * A borderless dialog with a fixed width that lets the user choose whether to receive event
 * notices and new-comic notices. Pressing its confirm button sends one setting request per choice
 * and then closes the dialog. Each request that reports success triggers a reload of user info.
 * That reload copies the server's notice flags, SMS target and user info into the shared
 * AppController state. The two requests are independent, so their callbacks can arrive in either
 * order, and each one causes its own refresh. Closing the dialog by any route sets a persistent
 * config flag.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.leftmenu.data.LeftResponseVO;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.setting.version.AppVersionReport;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdultReRegistDialogFragment extends DialogFragment {
    private CheckBox checkEvent, checkComicAlarm;
    private TextView goAdultButton;
    private BaseActivity activity;

    /**
     * Called from onCreateView, so the views exist before any click; the click handler reads the
     * checkbox state only when the click happens, not when the views are bound.
     */
    private void bindViews(View view) {
        checkEvent = (CheckBox) view.findViewById(IdResources.check_event);
        checkComicAlarm = (CheckBox) view.findViewById(IdResources.check_comic_alram);
        goAdultButton = (TextView) view.findViewById(IdResources.textview_btn_go_adult);
        goAdultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both requests are sent before dismiss, so their callbacks run after the dialog
                // is gone and touch only global state, never these views; a checked box sends "1",
                // an unchecked one "0".
                requestSetNotice("event", checkEvent.isChecked() ? "1" : "0");
                requestSetNotice("comic", checkComicAlarm.isChecked() ? "1" : "0");
                dismiss();
            }
        });
    }

    /**
     * 공지 설정 변경 API
     *
     * @param key   kind <br>
     *              event : 이벤트 수신여부 <br>
     *              comic : 신작 수신여부 <br>
     * @param value 1 일경우 수신
     *              0일경우 수신하지 않음
     */
    private void requestSetNotice(String key, String value) {
        AppVersionReport api = new AppVersionReport();
        api.requestSetNotice(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                // A null response ends the callback with no retry and no message, so the local
                // settings stay as they were.
                if (jsonObject == null) {
                    return;
                }
                Log.d("jsonstring", jsonObject.toString());
                String jsonString = jsonObject.toString();
                try {
                    // Only an explicit true result triggers the user-info refresh; if "result" is
                    // missing, the JSONException is logged and nothing is refreshed.
                    if ((Boolean) jsonObject.get("result")) {
                        refreshUserInfo();
                    }
                } catch (JSONException e) {
                    Log.e("RequestSetNoticeYn", e.getMessage());
                }
            }
        }, key, value);
    }

    /**
     * Fetches the current user info after a successful setting change, so the app-wide user data
     * reflects what the server now holds.
     */
    private void refreshUserInfo() {
        ApiRequestHandler handler = new ApiRequestHandler();
        handler.requestUserInfo(new ApiRequestHandler.ResponseCallback() {
            @Override
            public void onResult(ApiRequestHandler handler, int statusCode, JSONObject jsonObject) {
                if (jsonObject == null) return;
                // Global response handling runs on every non-null response, before the result
                // check, against whichever activity AppController reports as current.
                AppUtil.handleGlobalResponse(AppController.getInstance().getCurrentActivity(), jsonObject);
                try {
                    if (jsonObject.getBoolean("result")) {
                        String json = jsonObject.toString();
                        // The whole response is parsed as LeftResponseVO and only its user info is
                        // kept; it is stored first so that syncUserDataFromUserInfo can derive
                        // user data from it.
                        UserInfoVO userInfoVO = JsonMapper.parseObject(json, LeftResponseVO.class).getUserInfo();
                        AppController.getInstance().setUserInfo(userInfoVO);
                        AppController.getInstance().syncUserDataFromUserInfo();
                        // The notice flags and phone number are copied only when the receive block
                        // is present; otherwise the earlier values in user data stay unchanged.
                        if (userInfoVO.getReceiveVO() != null) {
                            AppController.getUserData().setIsComicNotice(userInfoVO.getReceiveVO().isComicNotiYn());
                            AppController.getUserData().setIsEventNotice(userInfoVO.getReceiveVO().isEventNotiYn());
                            AppController.getUserData().setWaitFreeNotice(userInfoVO.getReceiveVO().isWaitFreeNotiYn());
                            AppController.getUserData().setNightNotice(userInfoVO.getReceiveVO().isNightNotiYn());
                            AppController.getUserData().setPhoneNumber(userInfoVO.getReceiveVO().getSmsTarget());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // 300 dp converted to pixels for the current screen, e.g. a density of 2.0 gives 600 px;
        // it is applied in onStart, after the window exists, and replaces the MATCH_PARENT layout
        // set in onCreateDialog.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        if (dialog != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the content view is attached, which is why
        // it is set here, before onCreateView's view is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A window animation value of 0 removes the dialog's enter and exit animation; this relies
        // on getDialog being non-null at this point.
        getDialog().getWindow().getAttributes().windowAnimations = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adult_re_regist_dialog, container, false);
        bindViews(view);
        return view;
    }

    /**
     * onDismiss runs for the button, the back key and a touch outside, so this flag becomes true
     * however the dialog is closed, while setting requests go out only through the button.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ConfigStore.getInstance().putBoolean("guide_epi_01", true);
        super.onDismiss(dialog);
    }
}
