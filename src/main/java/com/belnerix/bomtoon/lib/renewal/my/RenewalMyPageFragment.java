/*
 * Logged-in my page: loads the user's data from the server and fills a set of page sections from
 * it. Control runs from onResume, only when the main activity is on tab 0, into cancelRefresh,
 * which shows the coin spinner and calls requestMyData. That method covers the page with an
 * overlay and sends the request. When the reply has a true "result", it is parsed into a
 * MyResponseVO, stored on the app controller, and handed to bindContent. bindContent fills the
 * user header, then the library, favourites, recent, author and for-you sections, each shown or
 * hidden by whether its list is empty. It then opens a dialog for each bonus coin not already on
 * screen.
 */
package com.belnerix.bomtoon.lib.renewal.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity;
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.view.BonusCoinDialogFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicGridAdapter;
import com.belnerix.bomtoon.lib.renewal.my.data.MyResponseVO;
import com.belnerix.bomtoon.lib.adult.AdultBannerRequest;
import com.belnerix.bomtoon.lib.renewal.my.comic.adapter.ComicListAdapter;
import com.belnerix.bomtoon.lib.renewal.my.comic.adapter.ComicRecyclerAdapter;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalMyPageFragment extends SwipeRefreshFragment {
    /**
     * Set through setMainActivity, or in onResume from the app controller when it is still null;
     * the click handlers and adapters use it as their context.
     */
    private RenewMainActivity mainActivity;
    /**
     * Kept from onCreateView so bindContent can find the section views once the response arrives.
     */
    private View rootView;
    /**
     * A new loader is created for each request, so this field holds only the latest one.
     */
    private AdultBannerRequest dataLoader;

    private TextView userNameText;
    private TextView coinCountText;
    private ProgressBar progressBar;
    private TextView coinText;

    private RelativeLayout bookLayout;
    private RelativeLayout alarmLayout;
    private RelativeLayout giftLayout;


    private TextView recommendCountText;
    private TextView alarmCountText;
    private TextView giftCountText;
    private TextView alarmBadgeText;
    private TextView giftBadgeText;

    private TextView myLibraryCountText;
    private ThemeGridView myLibraryGrid;
    private ComicListAdapter myLibraryAdapter;
    private RelativeLayout goMyLibraryLayout;

    private TextView myLikeCountText;
    private ThemeGridView myLikeGrid;
    private ComicListAdapter myLikeAdapter;
    private RelativeLayout goMyLikeLayout;

    private RecyclerView myLikeAuthorList;
    private ComicRecyclerAdapter myLikeAuthorAdapter;

    private TextView myRecentCountText;
    private ThemeGridView myRecentGrid;
    private ComicListAdapter myRecentAdapter;
    private RelativeLayout goMyRecentLayout;

    private RecyclerView recentAuthorList;
    private ComicRecyclerAdapter recentAuthorAdapter;

    private RecyclerView forUList;
    private TextView forUMemberText;

    private void showFooter(View view){
        LinearLayout footer = (LinearLayout) view.findViewById(IdResources.layout_footer);
        footer.setVisibility(View.VISIBLE);
    }
    /**
     * Passing true hides the progress bar and shows the coin count, which bindUserInfo does once
     * data is bound; passing false shows the spinner in place of the count. The views are found
     * only in bindUserInfo, so before the first bind this method does nothing.
     */
    private void setLoading(boolean loading){
        if(progressBar == null || coinCountText == null)
            return;

        progressBar.setVisibility(loading ? View.INVISIBLE:View.VISIBLE);
        coinCountText.setVisibility(loading ? View.VISIBLE:View.INVISIBLE);
    }

    /**
     * bindUserInfo runs first because it finds the coin views that later setLoading calls need.
     * Every section is bound again on each refresh, which replaces its adapters and click
     * listeners.
     */
    private void bindContent(MyResponseVO vo){
        if(rootView == null)
            return;
        bindUserInfo(rootView,vo);
        bindLibrary(rootView,vo);
        bindFavorites(rootView,vo);
        bindLikedAuthors(rootView,vo);
        bindRecent(rootView,vo);
        bindRecentAuthors(rootView,vo);
        bindForUSection(rootView, vo);

        showFooter(rootView);
        showBonusCoinDialogs(vo);
    }

    private void bindForUSection(View aView, final MyResponseVO vo){
        // With no for-you titles the whole block is hidden, and none of the list setup below runs.
        if(vo == null || vo.getForUComicList().size() == 0){
            LinearLayout for_u_Layout =  (LinearLayout)aView.findViewById(IdResources.layout_renewal_my_for_u);
            for_u_Layout.setVisibility(View.GONE);
            return;
        }else {
            LinearLayout for_u_Layout =  (LinearLayout)aView.findViewById(IdResources.layout_renewal_my_for_u);
            for_u_Layout.setVisibility(View.VISIBLE);

        }

        forUList = (RecyclerView) aView.findViewById(IdResources.recycler_my_for_u);
        forUMemberText = (TextView) aView.findViewById(IdResources.textview_for_u_member);

        // Without a nickname, use the login id (the part before '@' for e-mail ids)
        String nickName = AppController.getUserData().getLoginUserNickName();
        if(AppController.getUserData().getLoginUserNickName().equals("null")){
            nickName = AppController.getUserData().getLoginUserId();
            // An id with an '@' gives the text before the first '@'. "abc@def" gives "abc", and
            // "@x" splits to ["", "x"], which gives an empty name. "abc@" splits to just ["abc"]
            // because trailing empty parts are dropped, so the whole id "abc@" is kept.
            String[] email = AppController.getUserData().getLoginUserId().split("@");
            if(email.length > 1){
                nickName = email[0];
            }
        }
        forUMemberText.setText(nickName + "님,");

        forUList.setHasFixedSize(false);
        // The row scrolls sideways, with items laid out left to right.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mainActivity,LinearLayoutManager.HORIZONTAL,false);
        forUList.setLayoutManager(layoutManager1);
        forUList.setItemAnimator(new DefaultItemAnimator());
        ComicGridAdapter forUAdapter = new ComicGridAdapter(mainActivity,vo.getForUComicList(),R.layout.renewal_main_for_u);
        // The handler reads the title from the same response the adapter was built from, so index
        // matches the tapped item. The episode list then opens for that comic, with a page-view
        // bundle from "my_page".
        forUAdapter.setOnItemClickListener(new ComicGridAdapter.ComicGridItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                RenewalEpisodeListActivity.startNewTask(mainActivity, vo.getForUComicList().get(index).getComicId(),"마이",
                        AnalyticsLogger.createPageViewBundle("my_page", vo.getForUComicList().get(index).getComicId()));
            }
        });
        forUList.setAdapter(forUAdapter);

    }
    private void bindLikedAuthors(View aView,MyResponseVO vo){

        if(vo == null || vo.getFavComicAuthList().size() == 0){
            LinearLayout myLikeAuthorLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_like_author);
            myLikeAuthorLayout.setVisibility(View.GONE);

            return;
        }else{
            LinearLayout myLikeAuthorLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_like_author);
            myLikeAuthorLayout.setVisibility(View.VISIBLE);

        }

        ArrayList<ComicItemVO> data = new ArrayList<>();
        // At most three authors are shown. With five entries, subList(0,3) keeps the first three,
        // and adding at index 0 of an empty list is the same as appending.
        if(vo.getFavComicAuthList().size() > 3){
            data.addAll(0,vo.getFavComicAuthList().subList(0,3));
        }else {
            data.addAll(0,vo.getFavComicAuthList());
        }

        myLikeAuthorList = (RecyclerView) aView.findViewById(IdResources.recycler_my_like_author);
        myLikeAuthorList.setLayoutManager(new LinearLayoutManager(myLikeAuthorList.getContext()));
        // Turning nested scrolling off lets the list move with the enclosing page instead of
        // scrolling by itself.
        myLikeAuthorList.setNestedScrollingEnabled(false);
        myLikeAuthorAdapter = new ComicRecyclerAdapter(mainActivity, R.layout.renewal_my_webtoon_list_row,data,"마이");
        myLikeAuthorList.setAdapter(myLikeAuthorAdapter);

    }
    private void bindLibrary(View aView,final MyResponseVO vo){
        // An empty or missing library hides the grid section and shows the empty-state layout in
        // its place; the else branch reverses both.
        if(vo == null || vo.getMyLibraryList().size() == 0){
            LinearLayout myLibraryLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_library);
            myLibraryLayout.setVisibility(View.GONE);
            LinearLayout myLibraryLayout1 =  (LinearLayout)aView.findViewById(IdResources.layout_my_library_empty);
            myLibraryLayout1.setVisibility(View.VISIBLE);
            return;
        }else{
            LinearLayout myLibraryLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_library);
            myLibraryLayout.setVisibility(View.VISIBLE);
            LinearLayout myLibraryLayout1 =  (LinearLayout)aView.findViewById(IdResources.layout_my_library_empty);
            myLibraryLayout1.setVisibility(View.GONE);
        }

        ArrayList<ComicItemVO> data = new ArrayList<>();
        // The grid takes at most six titles, while the counter below shows the full total: with 10
        // titles, six appear and the text reads "+10".
        if(vo.getMyLibraryList().size() > 6){
            data.addAll(0,vo.getMyLibraryList().subList(0,6));
        }else {
            data.addAll(0,vo.getMyLibraryList());
        }

        myLibraryCountText = (TextView) aView.findViewById(IdResources.textview_my_lib_count);
        myLibraryGrid = (ThemeGridView)aView.findViewById(IdResources.gridview_my_library);
        myLibraryGrid.setExpanded(true);
        myLibraryCountText.setText("+" + String.valueOf(vo.getMyLibraryList().size()));
        myLibraryAdapter = new ComicListAdapter(mainActivity, data,R.layout.renewal_my_library_grid_row,"마이");
        myLibraryGrid.setAdapter(myLibraryAdapter);

        goMyLibraryLayout = (RelativeLayout) aView.findViewById(IdResources.ll_go_my_library);
        // The "more" link opens the full library screen in MY mode.
        goMyLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity,RenewalMyLibraryActivity.class);
                intent.putExtra("library_type",Globals.LIBRARY_TYPE.MY);
                startActivity(intent);
            }
        });

    }
    private void bindFavorites(View aView, final MyResponseVO vo){
        if(vo == null || vo.getMyFavorList().size() == 0){
            LinearLayout myLikeLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_like);
            myLikeLayout.setVisibility(View.GONE);
            LinearLayout myLikeLayout1 =  (LinearLayout)aView.findViewById(IdResources.layout_my_like_empty);
            myLikeLayout1.setVisibility(View.VISIBLE);
            return;
        }else{
            LinearLayout myLikeLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_like);

            myLikeLayout.setVisibility(View.VISIBLE);
            LinearLayout myLikeLayout1 =  (LinearLayout)aView.findViewById(IdResources.layout_my_like_empty);
            myLikeLayout1.setVisibility(View.GONE);

        }

        ArrayList<ComicItemVO> data = new ArrayList<>();
        // Favourites are capped at three titles, while the counter still shows the full count.
        if(vo.getMyFavorList().size() > 3){
            data.addAll(0,vo.getMyFavorList().subList(0,3));
        }else {
            data.addAll(0,vo.getMyFavorList());
        }

        myLikeCountText = (TextView) aView.findViewById(IdResources.textview_my_like_count);

        myLikeGrid = (ThemeGridView)aView.findViewById(IdResources.gridview_my_like);

        myLikeGrid.setExpanded(true);
        myLikeCountText.setText("+"+String.valueOf(vo.getMyFavorList().size()));
        myLikeAdapter = new ComicListAdapter(mainActivity,data,R.layout.renewal_my_library_grid_row,"마이");
        myLikeGrid.setAdapter(myLikeAdapter);

        goMyLikeLayout = (RelativeLayout) aView.findViewById(IdResources.ll_go_my_like);
        // Opens the full library screen in FAVORITE mode, the same target as the book shortcut in
        // the user header.
        goMyLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity,RenewalMyLibraryActivity.class);
                intent.putExtra("library_type", Globals.LIBRARY_TYPE.FAVORITE);
                startActivity(intent);
            }
        });

    }
    private void bindRecent(View aView, final MyResponseVO vo){
        if(vo == null || vo.getMyRecentList().size() == 0){
            LinearLayout myRecentLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_recent);
            myRecentLayout.setVisibility(View.GONE);
            LinearLayout myRecentLayout1 =  (LinearLayout)aView.findViewById(IdResources.layout_my_recent_empty);
            myRecentLayout1.setVisibility(View.VISIBLE);
            return;
        }else{
            LinearLayout myRecentLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_recent);
            myRecentLayout.setVisibility(View.VISIBLE);
            LinearLayout myRecentLayout1 =  (LinearLayout)aView.findViewById(IdResources.layout_my_recent_empty);
            myRecentLayout1.setVisibility(View.GONE);

        }

        ArrayList<ComicItemVO> data = new ArrayList<>();
        // Recent titles are capped at six, the same as the library grid.
        if(vo.getMyRecentList().size() > 6){
            data.addAll(0,vo.getMyRecentList().subList(0,6));
        }else {
            data.addAll(0,vo.getMyRecentList());
        }

        myRecentCountText = (TextView) aView.findViewById(IdResources.textview_my_recent_count);

        myRecentGrid = (ThemeGridView)aView.findViewById(IdResources.gridview_my_recent);
        myRecentGrid.setExpanded(true);
        myRecentCountText.setText("+"+String.valueOf(vo.getMyRecentList().size()));
        myRecentAdapter = new ComicListAdapter(mainActivity,data,R.layout.renewal_my_library_grid_row,"마이");
        myRecentGrid.setAdapter(myRecentAdapter);

        goMyRecentLayout = (RelativeLayout) aView.findViewById(IdResources.ll_go_my_recent);
        // Opens the full library screen in RECENT mode.
        goMyRecentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity,RenewalMyLibraryActivity.class);
                intent.putExtra("library_type", Globals.LIBRARY_TYPE.RECENT);
                startActivity(intent);
            }
        });

    }
    private void bindRecentAuthors(View aView,MyResponseVO vo){
        // Unlike the library, favourite and recent sections, this one has no empty-state layout;
        // it is simply hidden.
        if(vo == null || vo.getRecentComicAuthList().size() == 0){
            LinearLayout myRecentAuthorLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_recent_author);
            myRecentAuthorLayout.setVisibility(View.GONE);
            return;
        }else{
            LinearLayout myRecentAuthorLayout =  (LinearLayout)aView.findViewById(IdResources.layout_my_recent_author);
            myRecentAuthorLayout.setVisibility(View.VISIBLE);

        }

        ArrayList<ComicItemVO> data = new ArrayList<>();
        // Capped at three entries, the same as the liked-author list.
        if(vo.getRecentComicAuthList().size() > 3){
            data.addAll(0,vo.getRecentComicAuthList().subList(0,3));
        }else {
            data.addAll(0,vo.getRecentComicAuthList());
        }

        recentAuthorList = (RecyclerView) aView.findViewById(IdResources.recycler_my_recent_author);
        recentAuthorList.setLayoutManager(new LinearLayoutManager(aView.getContext()));
        recentAuthorList.setNestedScrollingEnabled(false);
        recentAuthorAdapter = new ComicRecyclerAdapter(mainActivity, R.layout.renewal_my_webtoon_list_row,data,"마이");
        recentAuthorList.setAdapter(recentAuthorAdapter);

    }
    /**
     * Unlike the section binders, this method does not check vo for null before reading getMyInfo.
     */
    private void bindUserInfo(View aView, MyResponseVO vo){
        userNameText = (TextView) aView.findViewById(IdResources.textview_my_user_name);
        coinCountText = (TextView) aView.findViewById(IdResources.textview_my_coin_count);
        progressBar = (ProgressBar) aView.findViewById(IdResources.pb_my_coin_progress);
        coinText = (TextView) aView.findViewById(IdResources.tv_coin_text);
        bookLayout = (RelativeLayout) aView.findViewById(IdResources.layout_book);
        alarmLayout = (RelativeLayout) aView.findViewById(IdResources.layout_alarm);
        giftLayout = (RelativeLayout) aView.findViewById(IdResources.layout_gift);

        recommendCountText = (TextView) aView.findViewById(IdResources.tv_new_recommend_comic_count);
        alarmCountText = (TextView) aView.findViewById(IdResources.tv_new_alarm_comic_count);
        giftCountText = (TextView) aView.findViewById(IdResources.tv_new_gift_count);

        alarmBadgeText = (TextView) aView.findViewById(IdResources.iv_new_badge_alarm);
        giftBadgeText = (TextView) aView.findViewById(IdResources.iv_new_badge_gift);

        // Tapping the coin text opens the charge page, with a payment bundle that marks "my_page"
        // as its source.
        coinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.openChargeWithEventUrl(getActivity(), AnalyticsLogger.createPaymentBundle("", "my_page", "", "", ""));
            }
        });

        bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity,RenewalMyLibraryActivity.class);
                intent.putExtra("library_type",Globals.LIBRARY_TYPE.FAVORITE);
                startActivity(intent);
            }
        });
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the message box list with the "alram" type key and its screen title.
                BoxListActivity.startBox(getActivity(), "alram","알림");
            }
        });

        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftListActivity.startGiftList(getActivity());
            }
        });

        userNameText.setText(vo.getMyInfo().getUserName());
        coinCountText.setText(vo.getMyInfo().getUserCoinString());
        recommendCountText.setText(String.valueOf(vo.getMyFavListCnt()));
        alarmCountText.setText(String.valueOf(vo.getMyAlarmCnt()));
        giftCountText.setText(String.valueOf(vo.getMyPresentCnt()));
        // The alarm badge follows the alarm count shown beside it. The gift badge instead follows
        // getMyNewPresentCnt, so the gift count can be above zero while its badge stays hidden.
        alarmBadgeText.setVisibility(vo.getMyAlarmCnt()>0 ? View.VISIBLE:View.GONE);
        giftBadgeText.setVisibility(vo.getMyNewPresentCnt() > 0?View.VISIBLE:View.GONE);
        // Passing true here hides the spinner that cancelRefresh turned on and shows the freshly
        // set coin count.
        setLoading(true);
    }

    private void requestMyData(){
        // The overlay is removed on each path of the callback: a null response, a parsed reply
        // whatever its "result" value, and a JSONException.
        showOverlay(R.layout.progress_content,mainActivity.getResources().getString(R.string.msg_refresh_comic_items),mainActivity);
        dataLoader = new AdultBannerRequest();
        dataLoader.request(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                if(response == null){
                    hideOverlay();
                    return;
                }
                try{
                    hideOverlay();
                    // getBoolean throws JSONException when "result" is missing or not a boolean,
                    // and the catch handles that case. A false result binds nothing and leaves the
                    // earlier content in place.
                    if(response.getBoolean("result")){
                        MyResponseVO vo = JsonMapper.parseObject(response.toString(),MyResponseVO.class);
                        // The parsed response is stored on the app controller as well as bound
                        // here.
                        AppController.getInstance().setMyResponse(vo);
                        bindContent(vo);
                    }
                }catch (JSONException e){
                    System.out.println(e.getLocalizedMessage());
                    hideOverlay();
                }
            }
        });
    }
    private void showBonusCoinDialogs(MyResponseVO response){
        // The response is used without a null check, and a null or empty coin list opens no
        // dialog.
        ArrayList<BonusCoinVO> coins = response.getBonusCoinVOS();
        if(coins == null || coins.size() == 0)
            return;
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        for(BonusCoinVO coin : coins){

            // Each coin gets a tag built from its idx, so a dialog already showing for that coin
            // can be found by tag.
            String key = "renewCoinReceive" + coin.getIdx();

            if(fragmentManager.findFragmentByTag(key) != null)
            { // 중복 띄우지 않기
                // This return ends the whole loop, not just the current coin. With coins idx 4 and
                // 7 and a dialog for 4 still showing, no dialog is added for 7 on this bind
                // either.
                return;
            }

            BonusCoinDialogFragment coinDialog = new BonusCoinDialogFragment();
            coinDialog.setMainActivity(mainActivity);
            coinDialog.setCoin(coin);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(coinDialog,key);
            // commitAllowingStateLoss lets the add go through even if the activity has already
            // saved its state, as can happen when the network callback arrives late. In that case
            // the dialog may not be restored after recreation.
            fragmentTransaction.commitAllowingStateLoss();
        }


    }

    @Override
    public void onResume() {
        // If setMainActivity was never called, as after the fragment is recreated, the activity is
        // fetched from the app controller.
        if(mainActivity == null){
            mainActivity = AppController.getInstance().getRenewMainActivity();
        }

        // The data is reloaded only while the main activity is on tab 0.
        if(mainActivity.getCurrentTab() == 0) {
            cancelRefresh();
        }
        super.onResume();
    }

    @Override
    public void cancelRefresh() {
        if(loading)
            return;
        setLoading(false);
        requestMyData();
        if(mainActivity != null){
            mainActivity.refreshMainFragmentData();
        }
        super.cancelRefresh();
    }

    public void setMainActivity(RenewMainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Only inflates the layout. Sections are found and filled later, when requestMyData's
        // reply reaches bindContent.
        rootView = inflater.inflate(R.layout.renewal_my_login_fragment,container,false);
        return rootView;
    }

}
