/*
 * Lets a logged-in user write an opinion for a comic's author and send it. The comic, episode and
 * other identifiers arrive as intent extras and go, with the typed text, to
 * ViewerRequester.submitOpinion. The register button checks login and text length first. The
 * server reply then decides whether the screen shows a message and closes, or stays open with the
 * server's error message.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOpinionActivity extends BaseActivity{

    private TextView categoryNameView;
    private TextView registerButton;
    private TextView commentEdit;
    private TextView backLabel;
    private ImageView backButton;

    private String comicId;
    private String episodeIdx;
    private String comicName;
    private String cpIdx;

    private Activity activity;

    /**
     * Keeps a reference to this activity so the anonymous listeners and the result callback can
     * use it for toasts and for finish.
     */
    public SendOpinionActivity(){
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_regist_activity);
        registerButton = (TextView) findViewById(IdResources.register_btn);
        backButton = (ImageView) findViewById(IdResources.back_btn);
        commentEdit = (TextView) findViewById(IdResources.edit_comment);
        backLabel = (TextView) findViewById(IdResources.back_label);
        backLabel.setVisibility(View.GONE);

        categoryNameView = (TextView) findViewById(IdResources.category_name);
        // Sets a fixed Korean title meaning "send an opinion to the author".
        categoryNameView.setText("작가님에게 의견 보내기");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // An extra missing from the intent comes back as null and is passed on as null.
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeIdx = getIntent().getStringExtra("episode_idx");
        cpIdx = getIntent().getStringExtra("cp_idx");

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard right away so the user can start typing.
        imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getUserData().isLogin()) {
                    // Checks run in order: login, then non-empty text, then length. Empty text
                    // gets the empty-text toast, 501 characters gets the size toast, and 500 or
                    // fewer characters are submitted.
                    if (!"".equals(commentEdit.getText().toString())) {
                        if (commentEdit.getText().length() > 500) {
                            Toast.makeText(activity, getString(R.string.renewal_comment_regist_size_error_message), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            submitOpinion();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.renewal_comment_regist_null_error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Both login callbacks are empty, so after a successful login the user has to
                    // tap register again to send.
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String provider) {}

                        @Override
                        public void onFailure(String message) {}
                    });
                }
            }
        });

    }

    private void submitOpinion(){
        new ViewerRequester().submitOpinion(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestCode, JSONObject jsonCallBack) {
                // A null reply only calls hideToastMessage and leaves the screen open.
                if (jsonCallBack == null) {
                    hideToastMessage();
                    return;
                }

                try {
                    Boolean isSuccess = (Boolean) jsonCallBack.get("result");
                    Log.i("json",jsonCallBack.toString());
                    if (isSuccess) {

                        // On success, the optional message is rendered as HTML and shown only when
                        // non-empty, and the screen closes either way.
                        String msg = (jsonCallBack.has("message")) ? jsonCallBack.get("message").toString() : "";
                        if (!"".equals(msg)) {
                            Toast.makeText(activity, Html.fromHtml(msg), Toast.LENGTH_SHORT).show();
                        }
                        activity.finish();

                    } else {
                        // When the reply has no message key, get throws JSONException, which the
                        // catch below logs before calling hideToastMessage.
                        Toast.makeText(activity, jsonCallBack.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicId, comicName, episodeIdx, cpIdx, commentEdit.getText().toString());
    }

}
