/*
 * Hosts a three-page library screen and fills each page from library data held in AppController.
 * onCreate checks login, reads the requested library type and builds the pager, fragments, adapter
 * and tabs. It also posts loadLibrary so the fetch runs after the first layout. loadLibrary stores
 * the response in AppController, then selectLibraryTab opens the requested page. onPageSelected
 * copies the matching list from AppController into the page being shown. onResume replaces any
 * event popup with a freshly requested one, and finish resets MyLibraryFragment's static sort
 * types before closing.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.library.adapter.LibraryTabAdapter;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryListData;
import com.belnerix.bomtoon.lib.renewal.library.request.LibraryRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.NewComicsRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.main.view.EventPopupView;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

public class RenewalMyLibraryActivity  extends BaseActivity {

    private RelativeLayout layoutRoot;

    private LinearLayout backButtonLayout;
    private TextView categoryName;
    private ImageView backButton;

    private ViewPager viewPager;
    private LibraryTabAdapter pagerAdapter;
    private TabLayout tabLayout;

    /**
     * Set only from the "library_type" extra. When there are no extras it stays null,
     * selectLibraryTab matches none of its branches, and the pager stays on page 0 without any
     * list being pushed.
     */
    private Globals.LIBRARY_TYPE libraryType;

    private MyLibraryFragment myLibraryFragment;
    private LibraryComicsFragment favoriteFragment;
    private LibraryComicsFragment recentFragment;

    private EventPopupView eventPopup;

    /**
     * Latest parsed library response. Readers use the copy stored in AppController, not this
     * field; only applySecretUse reads it directly.
     */
    private LibraryListData libraryInfo;

    /**
     * Shared by the back arrow and its surrounding layout, so a tap on either id leads to
     * onBackPressed.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int idx = v.getId();
            if( idx == IdResources.back_btn  || idx == IdResources.back_btn_layout ) {
                onBackPressed();
            }
        }
    };

    /**
     * Sends "0", "0" and "2", the same values finish writes back into MyLibraryFragment's sort
     * types. A null response is ignored, so nothing is stored and no tab is selected.
     */
    private void loadLibrary() {
        LibraryRequest request = new LibraryRequest();
        request.fetchLibraryItems(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int resultCode, JSONObject response) {
                if (response == null) return;

                String result = response.toString();
                Log.i("json", result);

                // Stored in AppController before selectLibraryTab runs, because that method reads
                // the data back from AppController.
                libraryInfo = JsonMapper.parseObject(result, LibraryListData.class);
                AppController.getInstance().setLibraryData(libraryInfo);

                applySecretUse();
                selectLibraryTab();
            }
        }, "0", "0", "2");
    }

    /**
     * Copies the response's secret-use flag into the shared user data, so it must run only after
     * libraryInfo has been assigned.
     */
    private void applySecretUse() {
        AppController.getUserData().setMySecretUse(libraryInfo.isSecretUse());
    }

    /**
     * Only the MY branch fills its fragment directly, because the pager already starts on page 0
     * and selecting the current page does not call onPageSelected. For FAVORITE and RECENT, moving
     * from page 0 to page 1 or 2 fires onPageSelected, which fills the list.
     */
    private void selectLibraryTab() {
        LibraryListData dataInstance = AppController.getInstance().getLibraryData();
        if (Globals.LIBRARY_TYPE.MY == libraryType) {
            myLibraryFragment.setSecretMode(false);
            viewPager.setCurrentItem(0);
            myLibraryFragment.updateComicList(dataInstance.getLibList());
            myLibraryFragment.showGuideIfNeeded();
        } else if (Globals.LIBRARY_TYPE.FAVORITE == libraryType) {
            viewPager.setCurrentItem(1);
        } else if (Globals.LIBRARY_TYPE.RECENT == libraryType) {
            viewPager.setCurrentItem(2);
        }
    }

    public void setCategoryName(String name) {
        categoryName.setText(name);
    }

    /**
     * The sort types are static, so they outlive this activity. Resetting them here (library "0",
     * favorite "0", recent "2") makes the next opening start from the same values loadLibrary
     * requests.
     */
    @Override
    public void finish() {
        MyLibraryFragment.librarySortType = "0";
        MyLibraryFragment.favoriteSortType = "0";
        MyLibraryFragment.recentSortType = "2";
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 triggers a reload, unless the my-library fragment is showing its secret
        // view, in which case nothing is reloaded.
        if (requestCode == 1001) {
            if (myLibraryFragment != null && myLibraryFragment.isSecretView()) {
                return;
            }

            myLibraryFragment.reloadLibrary(false);

            // Re-select the current page
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(0);
            } else if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(1);
            } else if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_home_renewal);

        // finish runs before any view is looked up, and the return stops the rest of onCreate. The
        // screen is left without a pager, and the sort types are reset by the overridden finish.
        if (!AppController.getUserData().isLogin()) {
            Toast.makeText(this, "로그인 이후 이용 바랍니다.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra must hold a Globals.LIBRARY_TYPE. A value of another type makes this cast
            // throw.
            libraryType = (Globals.LIBRARY_TYPE)extras.get("library_type");
        }

        layoutRoot = (RelativeLayout)findViewById(IdResources.layout_root);
        backButtonLayout = (LinearLayout)findViewById(IdResources.back_btn_layout);
        backButton = (ImageView)findViewById(IdResources.back_btn);
        categoryName = (TextView)findViewById(IdResources.category_name);
        backButton.setOnClickListener(backClickListener);
        backButtonLayout.setOnClickListener(backClickListener);

        // The callback uses viewPager and the views of the pages below, so the request goes out
        // once the window's first layout has built them.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                loadLibrary();
            }
        });

        viewPager = (ViewPager)findViewById(IdResources.library_view_pager);
        // A limit of 3 is more than the two neighbours three pages need, so all three fragments
        // keep their views while the user swipes.
        viewPager.setOffscreenPageLimit(3);

        myLibraryFragment = MyLibraryFragment.createInstance(Globals.LIBRARY_TYPE.MY);
        favoriteFragment = LibraryComicsFragment.newInstance(Globals.LIBRARY_TYPE.FAVORITE);
        recentFragment = LibraryComicsFragment.newInstance(Globals.LIBRARY_TYPE.RECENT);

        myLibraryFragment.setActivity(this);
        favoriteFragment.setActivity(this);
        recentFragment.setActivity(this);

        pagerAdapter = new LibraryTabAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indices: 0 is the library, 1 is favorites and 2 is
        // recent. selectLibraryTab, onPageSelected and onActivityResult all rely on these numbers,
        // so reordering tabs means updating all three.
        pagerAdapter.addTab("내서재", myLibraryFragment);
        pagerAdapter.addTab("관심작품", favoriteFragment);
        pagerAdapter.addTab("최근본작품", recentFragment);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The category name is reset to "내 서재" on every page change. Until loadLibrary has
                // stored data, the early return leaves the fragments unfilled. Favorites get
                // setComicItems while recent gets replaceComicItems.
                LibraryListData dataInstance = AppController.getInstance().getLibraryData();
                setCategoryName("내 서재");
                if (dataInstance == null || viewPager == null) return;

                if(position == 0) {
                    myLibraryFragment.setSecretMode(false);
                    myLibraryFragment.updateComicList(dataInstance.getLibList());
                    myLibraryFragment.showGuideIfNeeded();
                } else if(position == 1) {
                    favoriteFragment.setComicItems(dataInstance.getFavList());
                } else if(position == 2) {
                    recentFragment.replaceComicItems(dataInstance.getRecentList());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout)findViewById(IdResources.tab_layout);
        // Tab titles come from the adapter's addTab labels. Fixed mode with fill gravity splits
        // the width evenly across the three tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removes the popup from the previous resume before requesting a new one, so returning to
        // the screen does not stack popups in layoutRoot.
        if (eventPopup != null) {
            eventPopup.setVisibility(View.GONE);
            eventPopup.removeAllViews();
            eventPopup = null;
        }

        loadEventLottery(NewComicsRequest.libraryKind, new LotteryCallback() {
            @Override
            public void onSuccess(final EventLotteryVO eventLotteryVO) {
                eventPopup = new EventPopupView(RenewalMyLibraryActivity.this,
                                            eventLotteryVO.getImage(),
                                            new EventPopupView.EventBannerListener() {
                                                @Override
                                                public void onBannerClick() {
                                                    // A progress toast is shown while the lottery result
                                                    // loads, and both result callbacks hide it first.
                                                    String eventMsg = getResources().getString(R.string.msg_event);
                                                    showToastMessage(R.layout.progress_content, eventMsg, RenewalMyLibraryActivity.this);

                                                    loadEventLotteryResult(eventLotteryVO.getUrl(), new LotteryResultCallback() {
                                                        @Override
                                                        public void onSuccess(EventLotteryResultVO eventLotteryResultVO) {
                                                            hideToastMessage();
                                                            // The server text carries literal backslash-n pairs,
                                                            // which are turned into real line breaks before
                                                            // being formatted into resource_default. Confirming
                                                            // the dialog hides the popup without removing it.
                                                            AppUtil.showConfirmDialog(RenewalMyLibraryActivity.this, String.format(getResources().getString(R.string.resource_default), eventLotteryResultVO.getWinnerMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (eventPopup != null) eventPopup.setVisibility(View.GONE);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFailure(EventLotteryResultVO eventLotteryResultVO) {
                                                            hideToastMessage();
                                                            // A failure with no result or no message only hides
                                                            // the progress toast, and no dialog appears.
                                                            if (eventLotteryResultVO != null && eventLotteryResultVO.getMessage() != null) {
                                                                AppUtil.showConfirmDialog(RenewalMyLibraryActivity.this, String.format(getResources().getString(R.string.resource_default), eventLotteryResultVO.getMessage().replace("\\n", "\n")), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        if (eventPopup != null) eventPopup.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                // Full width with content height, offset by random left and top margins, so the
                // popup lands somewhere different on each resume.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = AppUtil.getRandomWidth(RenewalMyLibraryActivity.this);
                params.topMargin = AppUtil.getRandomHeight(RenewalMyLibraryActivity.this);
                eventPopup.setLayoutParams(params);

                layoutRoot.addView(eventPopup);
            }

            // On failure no popup is created, and eventPopup stays null after the reset above.
            @Override
            public void onFailure() {
                Globals.getInstance();
            }
        });
    }

    /**
     * Before onCreate has built the pager and adapter, this returns 0, the library tab's index.
     */
    public int getCurrentTabIndex() {
        return (viewPager != null && pagerAdapter != null) ? viewPager.getCurrentItem() : 0;
    }
}
