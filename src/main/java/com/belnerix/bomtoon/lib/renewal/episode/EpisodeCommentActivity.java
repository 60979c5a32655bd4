/*
 * Shows the comment list for one episode, with sorting by recency or likes, paging on scroll, an
 * emoticon keyboard for posting, and like, report and delete actions on each comment. onCreate
 * reads the comic and episode ids from the intent and wires the views. It then loads the first
 * list through reloadComments and fetches emoticon packs, whose reply builds the keyboard in
 * setupEmoticonKeyboard. Server replies are parsed into the static commentResponse, which
 * refreshCommentViews renders into the count label, the empty-state text and the CommentAdapter.
 * Any successful post, like, report or delete sets commentChanged, so backing out returns
 * RESULT_OK to the caller instead of RESULT_FIRST_USER.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonPageSetEntity;
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonsKeyBoard;
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomPageSetAdapter;
import com.belnerix.bomtoon.lib.newcommon.emoticon.EmoticonAdapterFactory;
import com.belnerix.bomtoon.lib.newcommon.emoticon.request.EmoticonRequest;
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonImageVO;
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonListVO;
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonListVO.EmoticonPackVO;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.episode.holder.CommentAdapter;
import com.belnerix.bomtoon.lib.renewal.episode.data.CommentResponseVO;
import com.belnerix.bomtoon.lib.webtoon.view.EndlessRecyclerViewScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

public class EpisodeCommentActivity extends BaseActivity {
    private RadioButton recentSortButton;
    private RadioButton likeSortButton;
    private RelativeLayout backButtonLayout;
    private TextView noCommentText;

    private String comicId;
    private String episodeId;
    private String comicName;
    /**
     * Static, so setCommentResponse can replace it without an instance and every instance sees the
     * same value. It holds the last parsed list page or post reply until refreshCommentViews
     * renders it.
     */
    private static CommentResponseVO commentResponse;
    /**
     * Each list load and each post assigns a new request object here, and the per-comment actions
     * reuse whichever one was stored last.
     */
    private EpisodeRequest commentRequest;
    private RecyclerView commentRecyclerView;
    private CommentAdapter commentAdapter;
    private RequestManager glideRequestManager;
    private TextView addCommentButton;
    /**
     * The same object as this, kept as a field so the anonymous listeners below can reach the
     * activity.
     */
    private Activity activity = this;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Stays 0 in the shown code; reloadComments sends it as its paging value, while loadPage gets
     * its own page number from the scroll listener.
     */
    private int page = 0;
    /**
     * Read by onBackPressed to pick the result code handed back to the caller.
     */
    private boolean commentChanged = false;

    private CustomEmoticonsKeyBoard emoticonKeyboard;
    /**
     * Null until loadEmoticons gets a reply; setupEmoticonKeyboard dereferences it, so it may only
     * run after that reply.
     */
    private EmoticonListVO emoticonData = null;
    /**
     * Blocks a second post while one is in flight; the post callback clears it as its first step,
     * whatever the reply.
     */
    private boolean registering = false;

    /**
     * Lenient parse: unknown JSON fields are ignored, and an empty array where an object is
     * expected becomes null. On IOException the stack trace is printed and null is returned, which
     * every caller checks before use.
     */
    private CommentResponseVO parseComment(String json) {
        ObjectMapper objectMapper = new ObjectMapper();
        CommentResponseVO commentJson = null;
        try {
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
            commentJson = objectMapper.readValue(json, new TypeReference<CommentResponseVO>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return commentJson;
    }

    /**
     * Opens the screen with the three extras that onCreate reads back, under request code 1103, so
     * the caller can read from the result code whether comments changed.
     */
    public static void start(Activity activity, String comicId, String episodeId, String comicName) {
        Intent intent = new Intent(activity, EpisodeCommentActivity.class);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);

        activity.startActivityForResult(intent, 1103);
    }

    /**
     * Tapping an emoticon does not post it; it puts a preview on the keyboard with the image URL
     * and a message joining the emoticon index and image index with an underscore, so 3 and 12
     * give "3_12". Items that are not EmoticonImageVO get a preview with empty URL and message.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object itemBean, int actionType, boolean isDelBtn) {
            // The keyboard is only set up after the emoticon reply, and its chat field may be
            // missing, so taps before then do nothing.
            if (emoticonKeyboard == null || emoticonKeyboard.getEtChat() == null){
                return;
            }

            final int start = emoticonKeyboard.getEtChat().getSelectionStart();
            Editable descStr = emoticonKeyboard.getEtChat().getText();
            String targetImageUrl = "";
            String msg = "";
            if(itemBean instanceof EmoticonImageVO) {
                EmoticonImageVO emoticonImageVO = (EmoticonImageVO) itemBean;
                targetImageUrl = emoticonImageVO.getFullUrl();
                msg =  emoticonImageVO.getEmoticonIdx() + "_" + emoticonImageVO.getIdx();
            }
            emoticonKeyboard.showPreview(emoticonKeyboard.getRootView(), targetImageUrl, msg);
        }
    };

    /**
     * Builds one keyboard page set per emoticon pack, each with setLine 2 and setRow 4 and its own
     * tab icons, and then hooks up the send button. It is called only from the loadEmoticons
     * callback, because it reads emoticonData and the pack info without null checks.
     */
    private void setupEmoticonKeyboard(){
        emoticonKeyboard = (CustomEmoticonsKeyBoard) findViewById(IdResources.comment_keyboard);
        emoticonKeyboard.setActivity(this);

        final CustomPageSetAdapter pageSetAdapter = new CustomPageSetAdapter();
        // Despite the name, the list gathers the paid packs and then the free packs, so paid tabs
        // come first; a null list is skipped.
        List<EmoticonPackVO> paidEmoticonList = new ArrayList<>();
        if (emoticonData.getPayList() != null) {
            paidEmoticonList.addAll(emoticonData.getPayList());
        }

        if (emoticonData.getFreeList() != null) {
            paidEmoticonList.addAll(emoticonData.getFreeList());
        }

        for (EmoticonPackVO pack : paidEmoticonList) {
            CustomEmoticonPageSetEntity.Builder builder = new CustomEmoticonPageSetEntity.Builder<>();
            builder.setLine(2);
            builder.setRow(4);
            builder.setEmoticonList(pack.getPaddedImgList());
            builder.setEmoticonDisplayListener(EmoticonAdapterFactory.createAdapter(new EmoticonDisplayListener<Object>() {
                @Override
                public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder holder, final Object itemBean, final boolean isDelBtn) {
                    EmoticonImageVO emoticonBean = (EmoticonImageVO) itemBean;

                    if (emoticonBean == null && !isDelBtn) {
                        return;
                    }

                    if (emoticonBean.getFullUrl() != null && !"".equals(emoticonBean.getFullUrl())) {
                        holder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);

                        RequestCreator request = Picasso.get().load(emoticonBean.getFullUrl());
                        request.placeholder(R.drawable.bomtoon_logo);
                        request.into(holder.iv_emoticon);

                        holder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (emoticonClickListener != null) {
                                    emoticonClickListener.onEmoticonClick(emoticonBean, 0, isDelBtn);
                                }
                            }
                        });
                    } else {
                        com.bumptech.glide.BitmapRequestBuilder requestBuilder = glideRequestManager.load("").asBitmap();
                        requestBuilder.dontAnimate();
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        requestBuilder.format(DecodeFormat.PREFER_ARGB_8888);
                        requestBuilder.into(holder.iv_emoticon);

                        holder.iv_emoticon.setClickable(false);
                    }
                }
            }));
            builder.setIconOnUrl(pack.getInfo().getOnFullUrl()); //탭 온버튼 url
            builder.setIconOffUrl(pack.getInfo().getOffFullUrl()); //탭 오프버튼 url

            pageSetAdapter.addPageSet(builder.build());
        }

        emoticonKeyboard.setAdapter(pageSetAdapter);
        // A tap counts only when the button's tag holds the hot pink color int; a null tag or any
        // other color is ignored. Logged-in users post through registerComment. Others get the
        // login dialog, whose callbacks do nothing here, so after logging in they must tap send
        // again.
        emoticonKeyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button b = (Button) view;
                if (b.getTag() == null) {
                    return;
                }

                // 글씨가 핵핑크 일 때만 이벤트 실행
                if (activity.getResources().getColor(R.color.renewal_hot_pink) == ((int) b.getTag())) {
                    if (AppController.getUserData().isLogin()) {
                        registerComment(view);
                    } else {
                        showLoginDialog(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String context) {

                            }
                            @Override
                            public void onFailure(String errorMessage) {

                            }
                        }, AnalyticsLogger.createLoginBundle("episode_comment", "", "", ""));

                    }
                }
            }
        });
    }

    /**
     * Loads a further page when the scroll listener asks for one. The offset sent is 50 times the
     * page, so page 2 sends 100, in the sort order selected at request time. Results are appended
     * to the adapter, and commentResponse is overwritten with just this page.
     */
    private void loadPage(int page) {
        commentRequest = new EpisodeRequest();
        commentRequest.requestCommentList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                // A null JSON means the request failed; the only reaction is hiding the toast
                // message.
                if (json == null) {
                    hideToastMessage();
                    return;
                }

                try {
                    // The status is compared with the string "200", so a numeric status value
                    // would not match; any other status is ignored without feedback.
                    if (json.get("status").equals("200")) {
                        String data = json.get("data").toString();
                        Log.i("json", data);
                        commentResponse = parseComment(data);
                        if (commentResponse == null) {
                            return;
                        }
                        commentAdapter.addComments(commentResponse.getComments());
                        commentAdapter.onEpisodeLoaded(commentResponse.getImageServerUrl());
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicId, episodeId, getSortOrder(), 50 * page);
    }

    /**
     * Fetches the emoticon packs once, from onCreate. A reply is parsed as a whole into
     * emoticonData, and the keyboard is built from it. With a null reply the keyboard gets no
     * adapter, and the send button gets no listener.
     */
    private void loadEmoticons() {
        EmoticonRequest emoticonRequest = new EmoticonRequest();
        emoticonRequest.requestEmoticons(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                if (json == null) {
                    return;
                }

                String resultString = json.toString();
                emoticonData = JsonMapper.parseObject(resultString, EmoticonListVO.class);

                setupEmoticonKeyboard();
            }
        });
    }

    /**
     * Posts a comment from the keyboard. The chat field's text goes out as imgUrl, and the root
     * view's tag, when set, goes out as parentCommentId. On success the preview, text and tag are
     * cleared, a toast is shown, the returned data becomes commentResponse, and the list is
     * re-rendered from the top.
     */
    private void registerComment (final View view) {
        if (activity == null || emoticonKeyboard == null) {
            return;
        }

        String parentCommentId = "";
        if (emoticonKeyboard.getRootView().getTag() != null) {
            parentCommentId = emoticonKeyboard.getRootView().getTag().toString();
        }
        String imgUrl = emoticonKeyboard.getEtChat().getText().toString();

        // 내용 없이 등록 못함
        if ("".equals(imgUrl) && "".equals(parentCommentId)) {
            return;
        }

        // 보내는 중에는 패스
        if (registering) {
            return;
        }

        // Set before the request, so another tap during the round trip returns at the check above.
        registering = true;

        commentRequest = new EpisodeRequest();
        commentRequest.postEpisodeComment(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                // Cleared before anything else, so a null or failed reply does not block later
                // posts.
                registering = false;
                if (json == null) {
                    hideToastMessage();
                    return;
                }

                try {
                    if (json.get("status").equals("200")) {
                        Boolean result = (Boolean) json.get("result");
                        Log.i("json", json.toString());
                        if (result) {
                            emoticonKeyboard.hidePreview();
                            emoticonKeyboard.getEtChat().setText("");
                            // Dropping the tag means the next post sends an empty parentCommentId.
                            emoticonKeyboard.getRootView().setTag(null);

                            Toast.makeText(getApplicationContext(), getString(R.string.renewal_regist_message), Toast.LENGTH_SHORT).show();
                            // The reply's data must be stored before refreshCommentViews, which
                            // renders only commentResponse; a null parse result makes the refresh
                            // return early.
                            setCommentResponse(parseComment(json.get("data").toString()));
                            refreshCommentViews();
                            commentRecyclerView.scrollToPosition(0);
                        } else {
                            Toast.makeText(getApplicationContext(), json.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicId, episodeId, imgUrl, parentCommentId);
    }

    /**
     * Replaces the shared response without rendering it; refreshCommentViews must run afterwards
     * for the screen to show it.
     */
    public static void setCommentResponse(CommentResponseVO response) {
        commentResponse = response;
    }

    /**
     * "recent" when the recent button is checked, otherwise "good", including when neither button
     * is checked.
     */
    public String getSortOrder() {
        return recentSortButton.isChecked() ? "recent" : "good";
    }

    public boolean isCommentChanged() {
        return commentChanged;
    }

    /**
     * Replaces the whole list with the result for the given sort. It runs on create, on each sort
     * tap and after a successful like, report or delete. Episode titles are passed to the adapter
     * only when the reply has them, and the page field is sent as the paging value.
     */
    public void reloadComments(String sortOrder) {
        commentRequest = new EpisodeRequest();
        commentRequest.requestCommentList(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                if (json == null) {
                    hideToastMessage();
                    return;
                }

                try {
                    if (json.get("status").equals("200")) {
                        String data = json.get("data").toString();
                        Log.i("json", data);
                        commentResponse = parseComment(data);
                        if (commentResponse == null) {
                            return;
                        }

                        if (commentResponse.getEpisodeNames() != null) {
                            commentAdapter.setEpisodeTitles(commentResponse.getEpisodeNames());
                        }
                        refreshCommentViews();
                    }
                } catch (JSONException e) {
                    Log.d("JSONException :: ", e.getMessage());
                    hideToastMessage();
                }
            }
        }, comicId, episodeId, sortOrder, page);
    }

    public void setCommentChanged(boolean changed) {
        commentChanged = changed;
    }

    /**
     * Renders commentResponse. A positive total shows the formatted title with the count and the
     * list, while zero shows the plain label and the empty-state text. After that, the adapter
     * contents are replaced and the image server URL is passed on. A null response, such as after
     * a failed parse, leaves the screen as it was.
     */
    public void refreshCommentViews() {
        if (commentResponse == null) {
            return;
        }

        if (commentResponse.getIntTotalCommentsCount() > 0) {
            String commentTitle = String.format(activity.getResources().getString(R.string.renewal_commment_title_with_count), commentResponse.getStringTotalCommentsCount());
            TextView commentCount = activity.findViewById(IdResources.comment_count_label);
            commentCount.setText(commentTitle);
            noCommentText.setVisibility(View.GONE);
            commentRecyclerView.setVisibility(View.VISIBLE);
        } else {
            TextView commentCount = activity.findViewById(IdResources.comment_count_label);
            commentCount.setText("댓글");
            noCommentText.setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.GONE);
        }

        commentAdapter.replaceComments(commentResponse.getComments());
        commentAdapter.onEpisodeLoaded(commentResponse.getImageServerUrl());
    }

    /**
     * Back first closes the emoticon function panel if it is open; only a later back leaves, with
     * RESULT_OK if anything changed and RESULT_FIRST_USER otherwise.
     */
    @Override
    public void onBackPressed() {
        if (emoticonKeyboard != null && emoticonKeyboard.isFuncLayoutShown()) {
            emoticonKeyboard.hideFuncLayout();
        } else {
            setResult(isCommentChanged() ? RESULT_OK : RESULT_FIRST_USER);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_renewal);

        // A plain label is shown until the first reply gives a count.
        TextView commentCount = activity.findViewById(IdResources.comment_count_label);
        commentCount.setText("댓글");

        recentSortButton = (RadioButton)findViewById(IdResources.recent_sort);
        likeSortButton = (RadioButton)findViewById(IdResources.like_sort);
        backButtonLayout = (RelativeLayout)findViewById(IdResources.back_btn_layout);
        noCommentText = (TextView)findViewById(IdResources.textview_no_comment);

        comicId = getIntent().getStringExtra("comic_id");
        episodeId = getIntent().getStringExtra("episode_id");
        comicName = getIntent().getStringExtra("comic_name");

        glideRequestManager = Glide.with(this);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recentSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadComments("recent");
            }
        });

        likeSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadComments("good");
            }
        });

        commentRecyclerView = (RecyclerView)findViewById(IdResources.episode_comment_recycler_view);
        addCommentButton = (TextView)findViewById(IdResources.add_comment_btn);
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegisterCommentActivity.class);
                intent.putExtra("comic_id", comicId);
                intent.putExtra("episode_id", episodeId);
                intent.putExtra("comment_count", commentResponse != null ? commentResponse.getStringTotalCommentsCount() : "0");

                startActivityForResult(intent, 1104);
            }
        });

        ArrayList<CommentResponseVO.CommentVO> commentSet = new ArrayList<>();

        // The callback of this async load uses commentAdapter, which is assigned a few lines
        // below.
        reloadComments("recent");
        // Checking the recent button keeps getSortOrder in step with the "recent" load just
        // started.
        recentSortButton.setChecked(true);

        commentAdapter = new CommentAdapter(this, commentSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setAdapter(commentAdapter);

        commentAdapter.setEpisodeLabel(comicName);
        commentAdapter.setActionListener(commentActionListener);
        // This replaces the layout manager set above, and it is the one the scroll listener is
        // given, so the listener tracks the manager the view actually uses.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getApplicationContext());
        commentRecyclerView.setLayoutManager(gridLayoutManager);
        commentRecyclerView.setNestedScrollingEnabled(false);

        // The page number comes from EndlessRecyclerViewScrollListener; inside this method it
        // shadows the page field.
        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(page);
            }
        };

        commentRecyclerView.addOnScrollListener(scrollListener);

        // Emoticons load last, and the keyboard stays without pages or a send action until that
        // reply arrives.
        loadEmoticons();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * A comment written in RegisterCommentActivity (request 1104) has already been stored through
     * setCommentResponse; the list and the count show it on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1104 && resultCode == RESULT_OK) {
            // Setting the flag makes the eventual back press return RESULT_OK to the caller of
            // start.
            setCommentChanged(true);
            refreshCommentViews();
        }
    }

    /**
     * Acts on the id of the tapped view: the good button toggles a like and needs a login, the
     * block button reports, and the delete button deletes. Each request carries the idx of the
     * comment at the given position. A successful reply marks the screen changed and reloads in
     * the current sort, while a false result shows a failure toast.
     */
    private CommentAdapter.CommentActionListener commentActionListener = new CommentAdapter.CommentActionListener() {
        @Override
        public void onCommentAction(View view , final int position) {
            if (view.getId() == IdResources.good_button) {
                if (AppController.getUserData().isLogin()) {
                    // Sends "on" when the tapped view is selected and "off" otherwise, through the
                    // request object stored by the last list load or post.
                    commentRequest.requestCommentLike(new JsonResponseHandler.ResultCallback() {
                        @Override
                        public void onResult(int status, JSONObject json) {
                            if (json == null) {
                                hideToastMessage();
                                return;
                            }

                            try {
                                if (json.get("status").equals("200")) {
                                    boolean result = (boolean) json.get("result");
                                    Log.i("json", json.toString());
                                    if (result) {
                                        setCommentChanged(true);
                                        Toast.makeText(getApplicationContext(), "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
                                        reloadComments(recentSortButton.isChecked() ? "recent" : "good");
                                    } else {
                                        Toast.makeText(getApplicationContext(), "관리자에게 문의하세요.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("JSONException :: ", e.getMessage());
                                hideToastMessage();
                            }
                        }
                    }, commentAdapter.getComment(position).getIdx(), view.isSelected() ? "on" : "off");
                } else {
                    // Without a login only a toast is shown and no request goes out, unlike the
                    // send button, which opens the login dialog.
                    Toast.makeText(getApplicationContext(), "로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == IdResources.block_button) {
                    // The report goes out with no login check here; the server's result decides
                    // the toast.
                    commentRequest.requestCommentReport(new JsonResponseHandler.ResultCallback() {
                        @Override
                        public void onResult(int status, JSONObject json) {
                            if (json == null) {
                                hideToastMessage();
                                return;
                            }

                            try {
                                if (json.get("status").equals("200")) {
                                    boolean result = (boolean) json.get("result");
                                    Log.i("json", json.toString());
                                    if (result) {
                                        setCommentChanged(true);
                                        Toast.makeText(getApplicationContext(), "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
                                        reloadComments(recentSortButton.isChecked() ? "recent" : "good");
                                    } else {
                                        Toast.makeText(getApplicationContext(), "관리자에게 문의하세요.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("JSONException :: ", e.getMessage());
                                hideToastMessage();
                            }
                        }
                    }, commentAdapter.getComment(position).getIdx());
            } else if (view.getId() == IdResources.delete_button) {
                // The delete also skips a login check here; it goes out directly, and the server's
                // result decides the toast.
                commentRequest.requestCommentDelete(new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int status, JSONObject json) {
                        if (json == null) {
                            hideToastMessage();
                            return;
                        }

                        try {
                            if (json.get("status").equals("200")) {
                                boolean result = (boolean) json.get("result");
                                Log.i("json", json.toString());
                                if (result) {
                                    Toast.makeText(getApplicationContext(), "정상적으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
                                    setCommentChanged(true);
                                    reloadComments(recentSortButton.isChecked() ? "recent" : "good");
                                } else {
                                    Toast.makeText(getApplicationContext(), "관리자에게 문의하세요.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("JSONException :: ", e.getMessage());
                            hideToastMessage();
                        }
                    }
                }, commentAdapter.getComment(position).getIdx());
            }
        }
    };
}
