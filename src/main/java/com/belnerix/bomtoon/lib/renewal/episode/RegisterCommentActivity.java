/*
 * Screen for writing and posting a comment on one episode. onCreate reads the comic id, episode id
 * and a display-ready comment count from the launching intent, forces the keyboard open and wires
 * the back and register buttons. Pressing register checks login, then the text, and only then
 * calls registerComment, which posts through EpisodeRequest. On a successful result the parsed
 * comment data is handed to EpisodeCommentActivity through a static setter, RESULT_OK is set and
 * the screen closes; otherwise the server message is shown or hideToastMessage runs.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.episode.data.CommentResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCommentActivity extends BaseActivity {

    /**
     * Holds this instance so the anonymous listeners and the response callback can use it as a
     * context and finish the screen.
     */
    private Activity activity;

    private TextView registerButton;

    private RelativeLayout backButtonLayout;

    private TextView categoryNameText;
    private TextView commentEditText;

    private EpisodeRequest commentRequest;

    private String comicId;
    private String episodeId;

    public RegisterCommentActivity() {
        this.activity = this;
    }

    /**
     * Sends the ids read in onCreate, the text as it is at call time and an empty string as the
     * last argument; a new EpisodeRequest is made on every press.
     */
    private void registerComment() {
        commentRequest = new EpisodeRequest();

        commentRequest.postEpisodeComment(
                new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, JSONObject response) {
                        try {
                            // A null response means no usable reply reached the callback, so only
                            // hideToastMessage runs.
                            if (null == response) {
                                hideToastMessage();
                            } else {
                                // Status is compared as the string "200", so any other status, or
                                // a status that is not that exact string, falls through and
                                // nothing is shown.
                                if (response.get("status").equals("200")) {
                                    // The result key is expected to hold a JSON boolean; true
                                    // takes the success path, false shows the server message.
                                    Boolean isResult = (Boolean) response.get("result");
                                    Log.i("json",response.toString());
                                    if (isResult) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.renewal_regist_message), Toast.LENGTH_SHORT).show();
                                        // 댓글 등록 이후 댓글 갱신 처리
                                        EpisodeCommentActivity.setCommentResponse(JsonMapper.parseObject(response.get("data").toString(), CommentResponseVO.class));

                                        // RESULT_OK is set before finish so the calling screen
                                        // receives it in its result callback.
                                        setResult(RESULT_OK);
                                        activity.finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing status, result, data or message key throws JSONException
                            // and ends here.
                            Log.d("JSONException :: ", e.getMessage());
                            hideToastMessage();
                        }
                    }
                }
                , comicId
                , episodeId
                , commentEditText.getText().toString()
                , ""
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_regist_activity);

        registerButton = (TextView) findViewById(IdResources.register_btn);

        backButtonLayout = findViewById(IdResources.back_btn_layout);

        commentEditText = findViewById(IdResources.edit_comment);

        categoryNameText = findViewById(IdResources.category_name);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // Missing extras leave these null, and they are passed to the request unchanged.
        comicId = intent.getStringExtra("comic_id");
        episodeId = intent.getStringExtra("episode_id");

        String commentCountStr = intent.getStringExtra("comment_count");

        // The count arrives formatted for display ("1,234", "1.2만"). Only a positive count
        // replaces the header, so null or "0" keeps the layout's text.
        if (null != commentCountStr && !"0".equals(commentCountStr)) {
            String text = String.format(getResources().getString(R.string.renewal_comment_count), commentCountStr);
            categoryNameText.setText(text);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard for the comment field as soon as the screen is built.
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login dialog instead, and nothing is posted on that
                // press.
                if (AppController.getUserData().isLogin()) {
                    // Comments must be non-empty and at most 400 characters long
                    if (!"".equals(commentEditText.getText().toString())) {
                        // Length counts UTF-16 chars, so 400 chars posts while 401 shows the size
                        // error.
                        if (commentEditText.getText().length() > 400) {
                            Toast.makeText(activity, getString(R.string.renewal_comment_regist_size_error_message), Toast.LENGTH_SHORT).show();
                        } else {
                            registerComment();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.renewal_comment_regist_null_error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Both login callbacks are empty, so after signing in the user must press
                    // register again; the bundle tags the attempt as coming from
                    // "episode_comment".
                    showLoginDialog(new LoginCallback() {
                        @Override
                        public void onSuccess(String token) {

                        }

                        @Override
                        public void onFailure(String errorMessage) {

                        }
                    }, AnalyticsLogger.createLoginBundle("episode_comment", "", "", ""));
                }
            }
        });
    }
}
