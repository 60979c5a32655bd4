/*
 * Shows one of three library lists (purchased, favorites or recent), chosen by the library_type
 * argument. For the purchased list it also handles selecting comics, moving them into a
 * password-protected secret folder and deleting them from there. onCreateView wires the views,
 * listeners and adapter for the chosen type, and it relies on setActivity having been called
 * first, because activity supplies resources, the progress toast and the screen title. Network
 * results come back through LibraryRequest callbacks, which parse the JSON into LibraryListData
 * and push the list into the adapter. The secretView flag and setSecretMode switch the screen
 * between the normal layout and the secret-folder layout.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals.LIBRARY_TYPE;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SplashActivity;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.library.adapter.LibraryComicAdapter;
import com.belnerix.bomtoon.lib.renewal.library.adapter.LibraryListAdapter;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryListData;
import com.belnerix.bomtoon.lib.renewal.library.request.LibraryRequest;
import com.belnerix.bomtoon.lib.util.EnabledFlag;
import com.belnerix.bomtoon.lib.util.StringSearchUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLibraryFragment extends Fragment {
    private View rootView;
    private LinearLayout myMenuLayout;
    private LinearLayout bottomLayout;
    private LinearLayout cancelLayout;

    private LinearLayout secretSettingLayout;
    private LinearLayout secretCancelLayout;
    private LinearLayout secretBottomLayout;
    private LinearLayout searchLayout;
    private LinearLayout changePasswordLayout;

    private RelativeLayout contentsLayout;
    private RecyclerView recyclerView;
    private LibraryComicAdapter myLibraryAdapter;
    private LibraryListAdapter favoriteLibraryAdapter;
    /**
     * The list most recently pushed to the adapter. It starts null for MY and FAVORITE until a
     * load completes. In secret selection mode, clicked positions are looked up in this list.
     */
    private ArrayList<ComicItemVO> comicItems;
    private RenewalMyLibraryActivity activity;

    private RelativeLayout moveSecretLayout;
    private TextView comicSelectButton;
    private TextView comicCancelButton;
    private TextView secretSelectButton;
    private TextView secretCancelButton;
    private TextView secretSettingText;
    private TextView changeButton;

    private ImageView deleteTextImage;

    private EditText newSecretPasswordEdit;
    private EditText confirmSecretPasswordEdit;
    private EditText searchEdit;

    /**
     * Starts from the IS_SECRET_VIEW argument and is then changed only by setSecretMode.
     * showSecretLockScreen and showNormalLibraryView change the layout but do not touch this flag.
     */
    private boolean secretView = false;
    private LIBRARY_TYPE libraryType;
    /**
     * One shared instance, used for the password, move and delete calls. The reload methods each
     * create their own LibraryRequest instead.
     */
    private LibraryRequest libraryRequest = new LibraryRequest();

    private SecretPasswordDialogFragment passwordDialog;
    private Spinner sortSpinner;

    private String sortUpdateLabel = "";
    private String sortPurchaseLabel = "";
    private String sortTitleLabel = "";

    /**
     * Sort codes sent with every fetchLibraryItems call. They are static, so all instances of this
     * fragment share them. The spinner maps its three labels to library codes 0, 4 and 1; nothing
     * in this class changes the favorite or recent codes.
     */
    public static String librarySortType = "0";
    public static String favoriteSortType = "0";
    public static String recentSortType = "2";

    /**
     * A single listener handles both selection-mode toggles and the secret-setting toggle. It
     * tells the clicked view apart by identity against the stored button fields.
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The selected state of secretSettingText records whether the change-password panel is
            // open, so each click flips between the two branches below.
            if (view == secretSettingText) {
                if(!view.isSelected()) {
                    changePasswordLayout.setVisibility(View.VISIBLE);
                    secretSettingText.setSelected(true);
                    secretSelectButton.setVisibility(View.GONE);
                } else {
                    changePasswordLayout.setVisibility(View.GONE);
                    secretSettingText.setSelected(false);
                    secretSelectButton.setVisibility(View.VISIBLE);
                    // Re-pushing the current list also runs updateComicList's own hiding of the
                    // password panel and makes the contents area visible.
                    updateComicList(comicItems);
                }
            } else if (view == comicSelectButton) {
                // Entering selection mode starts from an empty selection, so picks left over from
                // an earlier session are not sent.
                myLibraryAdapter.clearSelection();

                myMenuLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                // Each row click flips the row's selected state and mirrors it into the adapter's
                // selection. Positions index getComics(), which after a search is the filtered
                // list, so the comic selected matches the row that was shown.
                myLibraryAdapter.setOnItemClickListener(new LibraryComicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (view.isSelected()) {
                            view.setSelected(false);
                            myLibraryAdapter.deselectComic(myLibraryAdapter.getComics().get(position));
                        } else {
                            view.setSelected(true);
                            myLibraryAdapter.selectComic(myLibraryAdapter.getComics().get(position));
                        }
                    }
                });
            } else if (view == comicCancelButton) {
                // Leaving selection mode restores the menu bar and detaches the item listener so
                // rows stop toggling. It then redraws the rows to clear their highlight and drops
                // the adapter's selection.
                myMenuLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                myLibraryAdapter.setOnItemClickListener(null);
                myLibraryAdapter.notifyDataSetChanged();
                myLibraryAdapter.clearSelection();
            } else if (view == secretSelectButton) {
                myLibraryAdapter.clearSelection();

                secretSettingLayout.setVisibility(View.GONE);
                secretCancelLayout.setVisibility(View.VISIBLE);
                secretBottomLayout.setVisibility(View.VISIBLE);

                // In the secret folder, positions index comicItems, the list last set by
                // updateComicList or reloadLibrary. No search filter is active there because the
                // search bar is hidden.
                myLibraryAdapter.setOnItemClickListener(new LibraryComicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if(view.isSelected()) {
                            view.setSelected(false);
                            myLibraryAdapter.deselectComic(comicItems.get(position));
                        } else {
                            view.setSelected(true);
                            myLibraryAdapter.selectComic(comicItems.get(position));
                        }
                    }
                });
            } else if (view == secretCancelButton) {
                secretSettingLayout.setVisibility(View.VISIBLE);
                secretCancelLayout.setVisibility(View.GONE);
                secretBottomLayout.setVisibility(View.GONE);

                myLibraryAdapter.setOnItemClickListener(null);
                myLibraryAdapter.notifyDataSetChanged();
                myLibraryAdapter.clearSelection();
            }
        }
    };

    /**
     * The same bottom-bar listener serves both views. In the normal view the bar moves the
     * selected comics into the secret folder; in the secret view it deletes them.
     */
    private OnClickListener bottomClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == bottomLayout) {
                myLibraryAdapter.getSelectedIds().trim();
                moveSelectedToSecret();
            } else if (view == secretBottomLayout) {
                myLibraryAdapter.getSelectedIds().trim();
                deleteSelectedComics();
            }
        }
    };

    private OnClickListener secretClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == moveSecretLayout) {
                // Users who already have a secret folder are asked for the password. Otherwise the
                // secret layout opens with the change-password panel already shown, so a password
                // can be set first.
                if(AppController.getUserData().isMySecretUse()) {
                    passwordDialog = new SecretPasswordDialogFragment();
                    FragmentManager fm = getFragmentManager();
                    passwordDialog.show(fm, "password_input_dialog");
                    // The dialog attaches okClickListener to its button only in its onCreateView.
                    // This listener therefore takes effect only if it is set before the dialog's
                    // view is created.
                    passwordDialog.setOkClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String inputedPassword = passwordDialog.getPassword();
                            verifySecretPassword(inputedPassword);
                        }
                    });
                } else {
                    showSecretLockScreen();
                    changePasswordLayout.setVisibility(View.VISIBLE);
                    secretSettingText.setSelected(true);
                    secretSelectButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sends the two typed passwords to changeSecretPassword. Whatever the outcome, the response
     * returns the screen to the secret layout, closes the panel and reloads the secret library.
     */
    private OnClickListener changePasswordClickListener = new OnClickListener() {
        // These are kept between clicks, so if getText() returns null the value from the previous
        // click is sent again.
        private String newPassword = "";
        private String confirmPassword = "";
        @Override
        public void onClick(View view) {
            if(newSecretPasswordEdit.getText() != null) {
                newPassword = newSecretPasswordEdit.getText().toString();
            }

            if(confirmSecretPasswordEdit.getText() != null) {
                confirmPassword = confirmSecretPasswordEdit.getText().toString();
            }

            final JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
                @Override
                public void onResult(int statusCode, JSONObject json) {
                    if(json == null) {
                        return;
                    }

                    Log.i("json", json.toString());
                    try {
                        // The result is parsed from its string form, so both a JSON boolean and
                        // the text "true" (in any case) count as success. Anything else, such as
                        // "1", is treated as failure.
                        boolean isSuccess = Boolean.valueOf(json.get("result").toString());
                        if(isSuccess) {
                            AppController.getUserData().setMySecretUse(true);
                            Toast.makeText(MyLibraryFragment.this.getContext(), json.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                        // This runs on failure as well as success. Only the secret-use flag and
                        // the toast depend on the result.
                        showSecretLockScreen();
                        changePasswordLayout.setVisibility(View.GONE);
                        secretSettingText.setSelected(false);
                        secretSelectButton.setVisibility(View.VISIBLE);
                        loadSecretLibrary();
                    } catch (JSONException e) {
                        System.out.println(e.getMessage());
                    }
                }
            };
            libraryRequest.changeSecretPassword(callback, newPassword, confirmPassword);
        }
    };

    /**
     * On each edit, filters the full stored library by title or author and replaces the adapter's
     * list with the matches.
     */
    private void addSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The row positions are about to change, so any earlier selection would point at
                // the wrong comics.
                myLibraryAdapter.clearSelection();
                ArrayList<ComicItemVO> tempComics = new ArrayList<>();
                // This local variable shadows the comicItems field. Filtering always starts from
                // the full list held by AppController, so deleting characters widens the results
                // again, and the field itself is left unchanged.
                ArrayList<ComicItemVO> comicItems = AppController.getInstance().getLibraryData().getLibList();

                for (ComicItemVO comic : comicItems) {
                    EnabledFlag titleMatch = StringSearchUtil.findMatch(comic.getComicName(), searchEdit.getText().toString());
                    EnabledFlag authorMatch = StringSearchUtil.findMatch(comic.getComicAuthor(), searchEdit.getText().toString());

                    // A comic is kept if either its title or its author matches the query.
                    if(titleMatch.isFound() || authorMatch.isFound()) {
                        tempComics.add(comic);
                    }
                }

                myLibraryAdapter.setComics(tempComics);
            }
        });
    }

    /**
     * Sends the selected IDs to updateLibraryItems with code "0", the path used from the secret
     * folder's bottom bar.
     */
    private void deleteSelectedComics() {
        JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonResponse) {
                if(jsonResponse == null) {
                    return;
                }
                Log.i("json", jsonResponse.toString());

                try {
                    boolean result = (boolean)jsonResponse.get("result");

                    if(result) {
                        Toast.makeText(MyLibraryFragment.this.getContext(), jsonResponse.get("message").toString(), Toast.LENGTH_SHORT).show();
                        // loadSecretLibrary refreshes the visible secret list. reloadMyLibrary
                        // only refreshes the stored full library, so later search filtering no
                        // longer finds the removed comics.
                        loadSecretLibrary();
                        reloadMyLibrary();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        libraryRequest.updateLibraryItems(callback, "0", myLibraryAdapter.getSelectedIds());
    }

    /**
     * Sends the selected IDs with code "1". On success it reloads the normal list and scrolls back
     * to the top, so the moved comics drop out of view.
     */
    private void moveSelectedToSecret() {
        JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonResponse) {
                if(jsonResponse == null) {
                    return;
                }
                Log.i("json", jsonResponse.toString());

                try {
                    boolean result = (boolean)jsonResponse.get("result");
                    if(result) {
                        Toast.makeText(MyLibraryFragment.this.getContext(), jsonResponse.get("message").toString(), Toast.LENGTH_SHORT).show();
                        reloadLibrary(true);
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage());
                }
            }
        };

        libraryRequest.updateLibraryItems(callback, "1", myLibraryAdapter.getSelectedIds());
    }

    /**
     * Stores the type under "library_type", which onCreateView reads back. IS_SECRET_VIEW is not
     * set here, so getBoolean returns its default of false and the fragment starts in normal mode.
     */
    public static MyLibraryFragment newInstance(LIBRARY_TYPE libraryType) {
        MyLibraryFragment fragment = new MyLibraryFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("library_type", libraryType);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static MyLibraryFragment createInstance(LIBRARY_TYPE libraryType){
        return newInstance(libraryType);
    }

    /**
     * On success it marks the user as having a secret folder, closes the dialog and loads the
     * secret library. On failure it passes the server message, wrapped in font markup, to the
     * dialog's error display.
     */
    private void verifySecretPassword(String password) {
        final String inputStr = password;
        final JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject json) {
                if(json == null) {
                    return;
                }
                Log.i("json", json.toString());
                try {
                    boolean isSuccess = (Boolean) json.get("result");
                    if(isSuccess) {
                        AppController.getUserData().setMySecretUse(true);
                        passwordDialog.dismiss();
                        loadSecretLibrary();
                    } else {
                        passwordDialog.showPasswordError("<font color=\\\"#FF36AC\\\">" + json.get("message").toString() + "</font>");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        libraryRequest.verifySecretPassword(callback, inputStr);
    }

    /**
     * Shows the progress toast, then fetches with fetchLibraryStatus. The callback hides the
     * progress before its null check, so a null response still clears the toast.
     */
    private void loadSecretLibrary() {
        activity.showToastMessage(R.layout.progress_content, this.getString(R.string.msg_refresh_comic_items), this.getActivity());

        final JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonResponse) {
                // 데이터 불러오는 중 프로그래스바 숨김
                activity.hideToastMessage();
                if(jsonResponse == null) {
                    return;
                }
                String json = jsonResponse.toString();
                Log.i("json", json);

                LibraryListData response = JsonMapper.parseObject(json, LibraryListData.class);
                // Switching to secret mode before filling the list means the secret header text
                // and bars are in place when updateComicList reveals the contents.
                setSecretMode(true);
                updateComicList(response.getLibList());
            }
        };

        libraryRequest.fetchLibraryStatus(callback);
    }

    /**
     * Refreshes only the library data stored in AppController, using the current sort codes. It
     * leaves the adapter alone, so the visible list does not change.
     */
    private void reloadMyLibrary() {
        activity.showToastMessage(R.layout.progress_content, this.getString(R.string.msg_refresh_comic_items), this.getActivity());
        LibraryRequest libraryRequest = new LibraryRequest();

        JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonResponse) {
                // 데이터 불러오는 중 프로그래스바 숨김
                activity.hideToastMessage();

                if(jsonResponse == null) {
                    return;
                }

                final String json = jsonResponse.toString();

                LibraryListData response = JsonMapper.parseObject(json, LibraryListData.class);
                AppController.getInstance().setLibraryData(response);
            }
        };
        libraryRequest.fetchLibraryItems(callback, librarySortType, favoriteSortType, recentSortType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Swaps the adapter header to the secret-folder texts, shows only the secret settings bar and
     * hides the normal menu, both selection bars and the search bar.
     */
    public void showSecretLockScreen() {
        String noticeTitle = activity.getResources().getString(R.string.renewal_secret_folder_info_message);
        String noticeSubTitle = activity.getResources().getString(R.string.renewal_secret_folder_sub_message);
        myLibraryAdapter.setHeaderTitle(noticeTitle);
        myLibraryAdapter.setHeaderSubtitle(noticeSubTitle);

        secretSettingLayout.setVisibility(View.VISIBLE);
        secretCancelLayout.setVisibility(View.GONE);
        secretBottomLayout.setVisibility(View.GONE);

        myMenuLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        searchLayout.setVisibility(View.GONE);

        // The title is a fixed literal, unlike the header texts, which come from string resources.
        activity.setCategoryName("\uc2dc\ud06c\ub9bf \ud3f4\ub354");
    }

    public boolean isSecretView() {
        return secretView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With newInstance this key is never set, so the value is false unless a caller added the
        // key itself.
        secretView = arguments.getBoolean("IS_SECRET_VIEW");
        libraryType = (LIBRARY_TYPE) arguments.get("library_type");

        rootView = inflater.inflate(R.layout.fragment_my_library, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(IdResources.recycler_view);
        bottomLayout = (LinearLayout) rootView.findViewById(IdResources.library_bottom_layout);
        myMenuLayout = (LinearLayout) rootView.findViewById(IdResources.library_menu_layout);
        cancelLayout = (LinearLayout) rootView.findViewById(IdResources.library_cancel_layout);
        secretCancelLayout = rootView.findViewById(IdResources.secret_cancel_layout);
        moveSecretLayout = rootView.findViewById(IdResources.move_secret_btn_out);
        comicSelectButton = (TextView) rootView.findViewById(IdResources.comic_select_btn);
        comicCancelButton = rootView.findViewById(IdResources.comic_cancel_btn);
        secretSelectButton = rootView.findViewById(IdResources.secret_select_btn);
        secretCancelButton = rootView.findViewById(IdResources.secret_cancel_btn);
        secretSettingText = rootView.findViewById(IdResources.secret_setting);

        contentsLayout = rootView.findViewById(IdResources.library_contents);

        searchLayout = rootView.findViewById(IdResources.layout_search);
        deleteTextImage = (ImageView) rootView.findViewById(IdResources.iv_delete_text);

        // The contents area stays hidden until updateComicList makes it visible.
        contentsLayout.setVisibility(View.GONE);

        secretSettingLayout = rootView.findViewById(IdResources.secret_setting_layout);
        secretBottomLayout = rootView.findViewById(IdResources.secret_bottom_layout);
        changePasswordLayout = rootView.findViewById(IdResources.change_password_layout);
        changeButton = rootView.findViewById(IdResources.change_button);
        changeButton.setOnClickListener(changePasswordClickListener);

        searchEdit = rootView.findViewById(IdResources.edittext_search);
        deleteTextImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        newSecretPasswordEdit = rootView.findViewById(IdResources.new_sec_pwd);
        confirmSecretPasswordEdit = rootView.findViewById(IdResources.new_cfm_sec_pwd);

        sortSpinner = (Spinner) rootView.findViewById(IdResources.sort_spinner);
        final ArrayList<String> sortLabels = new ArrayList<>();
        // Without a host activity set through setActivity, the app restarts at SplashActivity and
        // this method returns no view. Everything below this check uses activity.
        if(activity == null) {//액티비티가 없을 때 처리
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            return null;
        }

        sortUpdateLabel = activity.getResources().getString(R.string.renewal_sort_by_update);
        sortPurchaseLabel = activity.getResources().getString(R.string.renewal_sort_by_purchase);
        sortTitleLabel = activity.getResources().getString(R.string.renewal_sort_by_title);

        sortLabels.add(sortUpdateLabel);
        sortLabels.add(sortPurchaseLabel);
        sortLabels.add(sortTitleLabel);

        // Each spinner row is inflated from sort_spinner_item, and the label text is placed in its
        // textview_spinner_item view.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), R.layout.sort_spinner_item, IdResources.textview_spinner_item);
        spinnerAdapter.addAll(sortLabels);
        sortSpinner.setAdapter(spinnerAdapter);
        // Picks are matched by label text rather than by position. For example, choosing the
        // purchase label sets librarySortType to "4" and then reloadLibrary(true) fetches the list
        // and scrolls to the top. A Spinner also reports its initial selection once it is laid
        // out, which starts the first load.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sortLabels.get(position).equals(sortUpdateLabel)) {
                    librarySortType = "0";
                } else if (sortLabels.get(position).equals(sortPurchaseLabel)) {
                    librarySortType = "4";
                } else if (sortLabels.get(position).equals(sortTitleLabel)) {
                    librarySortType = "1";
                }
                reloadLibrary(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 시크릿 보관함 설정 하기
        secretSettingText.setOnClickListener(tabClickListener);

        // 시크릿 폴더 변경 하기
        secretSelectButton.setOnClickListener(tabClickListener);

        // 시크릿 취소 하기
        secretCancelButton.setOnClickListener(tabClickListener);

        // 비밀번호 입력 하기
        moveSecretLayout.setOnClickListener(secretClickListener);

        // 선택하기
        comicSelectButton.setOnClickListener(tabClickListener);
        // 취소 하기
        comicCancelButton.setOnClickListener(tabClickListener);

        bottomLayout.setOnClickListener(bottomClickListener);

        secretBottomLayout.setOnClickListener(bottomClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Only MY builds myLibraryAdapter. FAVORITE and RECENT use LibraryListAdapter and leave
        // myLibraryAdapter null, which is why reloadLibrary checks it for null.
        if (LIBRARY_TYPE.MY.equals(libraryType)) {
            String noticeTitle = activity.getResources().getString(R.string.renewal_library_message);
            String noticeSubTitle = activity.getResources().getString(R.string.renewal_library_sub_message);
            secretSettingLayout.setVisibility(View.GONE);
            myMenuLayout.setVisibility(View.VISIBLE);

            comicItems = null;
            myLibraryAdapter = new LibraryComicAdapter(activity, null);
            myLibraryAdapter.setHeaderTitle(noticeTitle);
            myLibraryAdapter.setHeaderSubtitle(noticeSubTitle);

            recyclerView.setAdapter(myLibraryAdapter);
        } else if (LIBRARY_TYPE.FAVORITE.equals(libraryType)) {
            String noticeTitle = activity.getResources().getString(R.string.renewal_favorite_message);
            String noticeSubTitle = activity.getResources().getString(R.string.renewal_favorite_sub_message);

            comicItems = null;
            secretSettingLayout.setVisibility(View.GONE);
            myMenuLayout.setVisibility(View.VISIBLE);

            favoriteLibraryAdapter = new LibraryListAdapter(activity, comicItems, LIBRARY_TYPE.FAVORITE);
            favoriteLibraryAdapter.setHeaderTitle(noticeTitle);
            favoriteLibraryAdapter.setHeaderSubtitle(noticeSubTitle);

            recyclerView.setAdapter(favoriteLibraryAdapter);
        } else if (LIBRARY_TYPE.RECENT.equals(libraryType)) {
            String noticeSubTitle = activity.getResources().getString(R.string.renewal_recent_sub_message);
            // Unlike the other two types, RECENT fills its list straight away from the main
            // response's wait-free items instead of waiting for a fetch.
            comicItems = AppController.getInstance().getMainResponse().getData().getWaitFreeComicItem();
            secretSettingLayout.setVisibility(View.GONE);
            myMenuLayout.setVisibility(View.VISIBLE);

            favoriteLibraryAdapter = new LibraryListAdapter(activity, comicItems, LIBRARY_TYPE.RECENT);
            favoriteLibraryAdapter.setHeaderTitle("");
            favoriteLibraryAdapter.setHeaderSubtitle(noticeSubTitle);

            recyclerView.setAdapter(favoriteLibraryAdapter);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The counterpart of showSecretLockScreen. It restores the library header texts, the normal
     * menu and the search bar, hides every secret and selection bar, and sets the library title.
     */
    public void showNormalLibraryView() {
        String noticeTitle = activity.getResources().getString(R.string.renewal_library_message);
        String noticeSubTitle = activity.getResources().getString(R.string.renewal_library_sub_message);

        myLibraryAdapter.setHeaderTitle(noticeTitle);
        myLibraryAdapter.setHeaderSubtitle(noticeSubTitle);

        secretSettingLayout.setVisibility(View.GONE);
        secretCancelLayout.setVisibility(View.GONE);
        secretBottomLayout.setVisibility(View.GONE);

        myMenuLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        searchLayout.setVisibility(View.VISIBLE);

        activity.setCategoryName("\ub0b4 \uc11c\uc7ac");
    }

    /**
     * Fetches with the current sort codes and stores the result in AppController. It then makes
     * the result the current list, pushes it to the MY adapter when one exists and, if
     * initPosition is true, scrolls back to the first row. The search watcher is attached only
     * after the data has arrived.
     */
    public void reloadLibrary(final boolean initPosition) {
        activity.showToastMessage(R.layout.progress_content, this.getString(R.string.msg_refresh_comic_items), this.getActivity());

        LibraryRequest libraryRequest = new LibraryRequest();

        final JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonResponse) {

                // 데이터 불러오는 중 프로그래스바 숨김
                activity.hideToastMessage();
                if(jsonResponse == null) {
                    return;
                }
                String json = jsonResponse.toString();
                Log.i("json", json);

                LibraryListData response = JsonMapper.parseObject(json, LibraryListData.class);
                AppController.getInstance().setLibraryData(response);
                comicItems = response.getLibList();
                if (myLibraryAdapter != null) {
                    myLibraryAdapter.setComics(comicItems);
                }

                if(initPosition) {
                    recyclerView.scrollToPosition(0);
                }
                addSearchTextWatcher();
            }
        };

        libraryRequest.fetchLibraryItems(callback, librarySortType, favoriteSortType, recentSortType);
        Log.i("LIBRARY_SORT", librarySortType);
        Log.i("FAVORITE_SORT", favoriteSortType);
    }

    /**
     * Must be called before onCreateView, which redirects to the splash screen if no activity has
     * been set.
     */
    public void setActivity(RenewalMyLibraryActivity activity) {
        this.activity = activity;
    }
    /**
     * The guide is shown whenever the stored "guide_my_lib" flag is false. This method never sets
     * the flag itself.
     */
    public void showGuideIfNeeded() {
        if(!ConfigStore.getInstance().getBool("guide_my_lib")) {
            activity.showMyLibGuide(activity);
        }
    }

    public void setSecretMode(boolean secretView) {
        this.secretView = secretView;
        if(secretView) {
            showSecretLockScreen();
        } else {
            showNormalLibraryView();
        }
    }

    /**
     * Also closes the password panel and reveals the contents area. It needs myLibraryAdapter,
     * which exists only for the MY type.
     */
    public void updateComicList(ArrayList<ComicItemVO> comics) {
        changePasswordLayout.setVisibility(View.GONE);
        comicItems = comics;
        myLibraryAdapter.setComics(comics);
        contentsLayout.setVisibility(View.VISIBLE);
    }
}
