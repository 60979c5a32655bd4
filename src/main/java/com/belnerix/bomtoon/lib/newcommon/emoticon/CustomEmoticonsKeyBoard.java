/*
 * A chat input bar that holds an edit text, a send button and a switchable panel area, with a
 * paged emoticon picker, its indicator and toolbar, and a preview pane for a picked emoticon. The
 * constructor inflates the keyboard layout into this view, looks up its children, registers the
 * emoticon panel under key -1 and wires listeners. The picker, indicator and toolbar are then kept
 * in step through the callbacks this class implements. Soft keyboard pop and close callbacks from
 * the superclass swap the face icon or hide the panel. The send button's background and tag hold a
 * color that follows the text and the preview state. Most handlers return early until setActivity
 * has been called.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class CustomEmoticonsKeyBoard extends sj.keyboard.widget.AutoHeightLayout implements View.OnClickListener,CustomEmoticonsFuncView.OnIndicatorListener,
        CustomEmoticonsToolBarView.OnToolBarItemClickListener, EmoticonsEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener{
    protected ImageView btnFace,
            btnPreviewClose;
    protected EmoticonsEditText etChat;
    protected Button btnSend;
    protected RelativeLayout rlInput;
    protected FuncLayout funcLayout;

    //custom emoticon
    protected View funcEmoticonView;
    protected RelativeLayout layoutPreviewEmoticon;
    protected ImageView imageViewPreview;
    protected CustomEmoticonsFuncView emoticonsFuncView;
    protected CustomEmoticonsIndicatorView emoticonsIndicatorView;
    protected CustomEmoticonsToolBarView emoticonsToolBarView;

    /**
     * Set when the edit text reports a back key while the panel is open, so dispatchKeyEvent
     * swallows the next BACK event once instead of acting on it a second time.
     */
    protected boolean interceptBackKey = false;

    protected LayoutInflater inflater;

    /**
     * The order matters: the layout must be inflated before initViews can find its children, and
     * init needs those children. A null context returns before any of this, so every view field
     * stays null.
     */
    public CustomEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(context == null) {
            return;
        }
        // Kept for showPreview, which skips loading while this is null.
        this.glideManager = Glide.with(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initKeyboardView();
        initViews();
        init();
    }



    /**
     * Every id must exist in view_keyboard_custom, or the listener calls below throw on a null
     * view.
     */
    protected void initViews() {
        etChat = (EmoticonsEditText) findViewById(IdResources.et_chat);
        btnFace = (ImageView) findViewById(IdResources.btn_face);
        rlInput = (RelativeLayout) findViewById(IdResources.rl_input);
        btnSend = (Button) findViewById(IdResources.btn_send);

        funcLayout = (FuncLayout) findViewById(IdResources.ly_kvml);

        //custom emoticon
        layoutPreviewEmoticon = (RelativeLayout) findViewById(IdResources.layout_preview_emoticon);
        btnPreviewClose = (ImageView) findViewById(IdResources.btn_preview_emoticon_close);
        imageViewPreview = (ImageView) findViewById(IdResources.imageview_preview_emoticon);
        btnFace.setOnClickListener(this);
        etChat.setOnBackKeyClickListener(this);
        btnPreviewClose.setOnClickListener(this);
    }

    public boolean isFuncLayoutShown() {
        // funcLayout is null when the constructor returned early on a null context.
        if(funcLayout == null) {
            return false;
        }
        return funcLayout.isShown();
    }

    /**
     * Closes the soft keyboard and every panel, then puts the face icon back to its closed state.
     */
    public void hideFuncLayout() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
        btnFace.setImageResource(R.drawable.icon_emoticon_face);
    }

    private Activity activity = null;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public Activity getActivity() {
        return activity;
    }

    /**
     * 프리뷰 엠티콘 이미지 close clicked
     * */
    public void hidePreview() {
        if(getContext() == null || activity == null) {
            return;
        }

        layoutPreviewEmoticon.setVisibility(View.GONE);
        // Empty text turns the button background and tag to the disabled color. Otherwise only the
        // tag becomes pink, the background is left as it is, and the root view tag is cleared so
        // afterTextChanged stops forcing pink once the text is emptied.
        if(etChat.getText().toString() == null || "".equals(etChat.getText().toString())) {
            btnSend.setBackgroundColor(activity.getResources().getColor(R.color.renewal_send_btn_disabled));
            btnSend.setTag(activity.getResources().getColor(R.color.renewal_send_btn_disabled));
        }else{
            btnSend.setTag(activity.getResources().getColor(R.color.renewal_hot_pink));
            getRootView().setTag(null);
        }
    }

    protected void showInput() {
        rlInput.setVisibility(View.VISIBLE);
    }

    protected void hideInput() {
        rlInput.setVisibility(View.GONE);
        hideFuncLayout();
    }



    /**
     * The input row is shown first so the panel opens next to a visible edit text. The current
     * soft keyboard state is passed so toggleFuncView can decide how to switch between the
     * keyboard and the panel.
     */
    protected void showFuncLayout(int key) {
        showInput();
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), etChat);
    }

    /**
     * Any key other than -1 restores the face icon, including Integer.MIN_VALUE passed from OnSoftPop.
     * onKeyboardStateChanged is an empty hook that subclasses can override.
     */
    @Override
    public void onFuncChange(int key) {
        if (-1 == key) { // -1: 엠티콘 키
            // With the emoticon panel open, the button shows write_ico_on in place of the face
            // icon.
            btnFace.setImageResource(R.drawable.write_ico_on);
        } else {
            btnFace.setImageResource(R.drawable.icon_emoticon_face);
        }
        onKeyboardStateChanged();
    }
    @Override  // emoticon 페이지가 변경 될 때 콜되어진다.
    public void updateIndicator(int pagesetIndex, CustomPageSetEntity pagesEntity) {
        emoticonsIndicatorView.selectPage(pagesetIndex, pagesEntity);
    }

    @Override
    public void onBackKeyClick() {
        // Does nothing while the panel is hidden, so the back key then takes its normal path.
        if(funcLayout.isShown()) {
            interceptBackKey = true;
            hideFuncLayout();
        }
    }

    @Override
    public void OnSoftPop(int key) {
        super.OnSoftPop(key);
        // The panel container is kept visible while the soft keyboard is up.
        funcLayout.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only BACK is handled here, for any key action. A pending interceptBackKey is checked
        // first and consumed once. An open panel is closed and the event is consumed. Otherwise
        // the event is passed on. Example: onBackKeyClick closes the panel and sets the flag, so
        // the next BACK event returns true and clears it.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(interceptBackKey) {
                interceptBackKey = false;
                return true;
            } else if(funcLayout.isShown()) {
                hideFuncLayout();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPageChanged(int pagesetIndex, int pageIndex, CustomPageSetEntity pageSetEntity) {
        emoticonsIndicatorView.selectPages(pagesetIndex, pageIndex, pageSetEntity);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // When funcLayout.isOnlyShowSoftKeyboard() is true the panel is closed; otherwise the face icon follows the
        // panel's current key.
        if(funcLayout.isOnlyShowSoftKeyboard()) {
            hideFuncLayout();
        } else {
            onFuncChange(funcLayout.getCurrentFuncKey());
        }
    }

    protected void onKeyboardStateChanged() {

    }

    @Override
    public void selectToolBarItem(CustomPageSetEntity pageSet) {
        // The toolbar item is matched by the page set's uuid.
        emoticonsToolBarView.setToolBtnSelect(pageSet.getUuid());
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public CustomEmoticonsFuncView getEmoticonsFuncView() {
        return emoticonsFuncView;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public RelativeLayout getLayoutPreviewEmoticon() {
        return layoutPreviewEmoticon;
    }

    public CustomEmoticonsIndicatorView getEmoticonsIndicatorView() {
        return emoticonsIndicatorView;
    }

    public CustomEmoticonsToolBarView getEmoticonsToolBarView() {
        return emoticonsToolBarView;
    }

    @Override
    public void setPageSet(CustomPageSetEntity pageSet) {
        emoticonsFuncView.setCurrentPageSet(pageSet);
    }

    @Override
    public void onClick(View v) {
        // Until setActivity has been called, every click is ignored.
        if(activity == null) return;
        int id = v.getId();
        // Toggles the input row, and opens the soft keyboard on etChat when the row is shown.
        if(id == IdResources.btn_voice_or_text) {
            if(rlInput.isShown()) {
                hideInput();
            } else {
                showInput();
                EmoticonsKeyboardUtils.openSoftKeyboard(etChat);
            }
        }else if(id == IdResources.btn_face) {
            // -1 is the key the emoticon panel was registered under in initFuncViews; -2 opens
            // whatever panel is registered as multimedia.
            showFuncLayout(-1);
        }
        else if(id == IdResources.btn_multimedia){
            showFuncLayout(-2);
        }
        else if(id == IdResources.btn_preview_emoticon_close) {
            hidePreview();
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(int keyboardHeight) {
        // Keeps the panel the same height as the measured soft keyboard.
        funcLayout.updateHeight(keyboardHeight);
    }

    /**
     * getContext() must be an Activity, or the cast throws ClassCastException. While isFullScreen
     * returns true, focus requests are dropped here and requestFocus reports false.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }

        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setAdapter(CustomPageSetAdapter adapter) {
        // One toolbar item is added per page set, in the adapter's order, before the func view
        // gets the adapter. A null adapter adds no items but is still passed on.
        if(adapter != null) {
            ArrayList<CustomPageSetEntity> pageSetEntities = adapter.getPageSets();
            if(pageSetEntities != null ) {
                for(CustomPageSetEntity pageSetEntity: pageSetEntities) {
                    emoticonsToolBarView.addPageSetItem(pageSetEntity);
                }
            }
        }
        emoticonsFuncView.setAdapter(adapter);
    }


    protected void setFuncViewHeight(int height) {
        // The cast needs funcLayout's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    private RequestManager glideManager;
    /**
     * 엠티콘이 선택 되었을 시에 처리 Handler.
     * @param view 선택된 엠티콘 View
     * @param imageUrl 프리뷰에 표시할 이미지
     * @param emoticonCode 선택된 엠티콘 View 의 tag 로 저장되는 값
     */
    public void showPreview(View view, String imageUrl, String emoticonCode) {
        if (activity == null) {
            return;
        }
        // No preview is shown without an emoticon code, because that code is what gets stored on
        // the view.
        if (emoticonCode == null){
            return;
        }
        layoutPreviewEmoticon.isShown();
        layoutPreviewEmoticon.setVisibility(View.VISIBLE);
        // The button turns pink even when the text is empty. afterTextChanged keeps it pink on
        // empty text only while the root view's tag is non-null.
        btnSend.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
        btnSend.setTag(activity.getResources().getColor(R.color.renewal_hot_pink));
        view.setTag(emoticonCode);
        // The load is posted to run on the view's message queue, after the preview pane is made
        // visible. It is skipped if no RequestManager was made in the constructor.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (glideManager!=null) {
                    com.bumptech.glide.BitmapRequestBuilder glide = glideManager.load(imageUrl).asBitmap();
                    glide.dontAnimate();
                    // Caches the original downloaded data on disk and decodes at full ARGB_8888
                    // quality. The placeholder shows until the bitmap arrives, with no fade.
                    glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    glide.format(DecodeFormat.PREFER_ARGB_8888);
                    glide.placeholder(R.drawable.emoticon_open_bg);
                    glide.into(imageViewPreview);
                }
            }
        });
    }

    public View inflateFuncView() {
        // Inflated with no parent, so the view stays detached until funcLayout.addFuncView adds
        // it.
        funcEmoticonView = inflater.inflate(R.layout.view_func_emoticon_custom, null);
        return funcEmoticonView;
    }

    protected void initKeyboardView() {
        // Attaches the inflated layout directly to this keyboard, which is why later findViewById
        // calls on this find its children.
        inflater.inflate(R.layout.view_keyboard_custom, this);
    }

    protected void initListeners() {
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Restores focusability on a touch of an unfocused edit text. Returning false lets
                // the edit text go on with its normal touch handling.
                if (!etChat.isFocused()) {
                    etChat.setFocusable(true);
                    etChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checks below run on every edit. Any non-empty text, including whitespace,
                // turns the button pink. Empty text uses the disabled color unless the root view
                // tag is set.
                if(activity == null) return;
                if(!TextUtils.isEmpty(s)) { // 공백만 입력해도 버튼이 활성화된다.
                    btnSend.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
                    btnSend.setTag(activity.getResources().getColor(R.color.renewal_hot_pink));
                } else {
                    if(getRootView().getTag() == null) {
                        btnSend.setBackgroundColor( activity.getResources().getColor(R.color.renewal_send_btn_disabled));
                        btnSend.setTag(activity.getResources().getColor(R.color.renewal_send_btn_disabled));
                    }else {
                        //preview 상태에서는 입력값이 없는 경우에도 pink 살아 있을 것을 기대한다.
                        btnSend.setBackgroundColor(activity.getResources().getColor(R.color.renewal_hot_pink));
                        btnSend.setTag(activity.getResources().getColor(R.color.renewal_hot_pink));
                    }
                }
            }
        });
    }

    protected void initFuncViews() {
        View funcView = inflateFuncView();
        // The emoticon view is registered under key -1, the same key used by showFuncLayout(-1)
        // and onFuncChange(-1). The lookups below search this keyboard, and a null result makes the listener
        // calls that follow throw.
        funcLayout.addFuncView(-1, funcView);
        // All three lookups search this keyboard's whole tree, so they find views inside the panel
        // added just above.
        emoticonsFuncView = (CustomEmoticonsFuncView) findViewById(IdResources.view_epv);  //IdResources.view_epv와 funcEmoticonView 에서 inflate된 부분에서의 아이디를 동일하게 해 주시면 됨.
        emoticonsIndicatorView = (CustomEmoticonsIndicatorView) findViewById(IdResources.view_eiv);
        emoticonsToolBarView = (CustomEmoticonsToolBarView) findViewById(IdResources.view_etv);
        emoticonsFuncView.setOnIndicatorListener(this);
        emoticonsToolBarView.setOnToolBarItemClickListener(this);
        // Registering this keyboard makes panel switches call onFuncChange, which updates the face
        // icon.
        funcLayout.setOnFuncChangeListener(this);
    }

    /**
     * The panel and its views must exist before initListeners runs.
     */
    protected void init() {
        initFuncViews();
        initListeners();
    }
}
