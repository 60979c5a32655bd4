/*
 * Shows one comic library list, either favorites or recent, in a RecyclerView, with a sort spinner
 * and a selection mode for deleting entries. onCreateView reads the library type from the
 * arguments, binds the views, builds a LibraryListAdapter with type-specific header text and sets
 * up the spinner. The host activity must be injected with setActivity before the view is created;
 * otherwise the fragment launches SplashActivity and returns no view. A sort choice writes a code
 * into static fields on MyLibraryFragment and calls reloadComics, which stores the parsed response
 * in AppController and hands the matching list to the adapter. The select button turns on
 * multi-select in the adapter, and tapping the bottom layout sends the selected items to a delete
 * request, then reloads.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SplashActivity;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.library.adapter.LibraryListAdapter;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryListData;
import com.belnerix.bomtoon.lib.renewal.library.request.LibraryRequest;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves a single library type, fixed by the "library_type" argument; the two list
 * branches and the two delete branches all switch on it.
 */
public class LibraryComicsFragment extends Fragment {

    private RecyclerView recyclerView;
    private LibraryListAdapter comicAdapter;
    private LinearLayout bottomLayout;
    private LinearLayout menuLayout;
    private LinearLayout cancelLayout;
    private LinearLayout etcFunctionLayout;
    private LinearLayout secretCancelLayout;
    private TextView editTab;
    private TextView deleteTab;
    private TextView selectButton;
    private TextView cancelButton;
    private LinearLayout contentsLayout;
    private Spinner sortSpinner;

    /**
     * Host screen, used for resources, the progress toast and the current tab index; it lives only
     * in this field and not in the arguments.
     */
    private RenewalMyLibraryActivity activity;
    /**
     * Read from the "IS_SECRET_VIEW" argument; newInstance never puts that key, so
     * Bundle.getBoolean falls back to false unless a caller adds it.
     */
    private boolean secretView = false;
    private Globals.LIBRARY_TYPE libraryType;
    /**
     * List last given to the adapter; the item click handler indexes into it by adapter position,
     * so it must stay in step with what the adapter shows.
     */
    private ArrayList<ComicItemVO> comicItems;

    /**
     * The type is stored under "library_type", the same key onCreateView casts back to
     * LIBRARY_TYPE.
     */
    public static LibraryComicsFragment newInstance(Globals.LIBRARY_TYPE type) {
        final LibraryComicsFragment f = new LibraryComicsFragment();
        final Bundle args = new Bundle();
        args.putSerializable("library_type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Must be called before onCreateView runs; a fragment created without this call, such as one
     * re-created by the framework, finds the field null and redirects to the splash screen.
     */
    public void setActivity(RenewalMyLibraryActivity activity) {
        this.activity = activity;
    }

    /**
     * Restores both menu rows and drops the cached list reference, but does not touch the adapter,
     * which keeps showing its last items.
     */
    public void showDefaultMenu(boolean showEtc) {
        etcFunctionLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);

        comicItems = null;
    }

    /**
     * Silently ignored when the list is null or when the adapter does not exist yet, so calls made
     * before onCreateView are lost.
     */
    public void setComicItems(ArrayList<ComicItemVO> comicItems) {
        if (comicItems != null) {
            if (comicAdapter != null) {
                this.comicItems = comicItems;
                comicAdapter.setItems(this.comicItems);
            }
        }
    }

    /**
     * Behaves exactly like setComicItems: same null and adapter guards, same replacement of the
     * cached list.
     */
    public void replaceComicItems(ArrayList<ComicItemVO> comicItems) {
        if (comicItems != null) {
            if (comicAdapter != null) {
                this.comicItems = comicItems;
                comicAdapter.setItems(this.comicItems);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments is assumed non-null, which holds for instances built through newInstance.
        secretView = args.getBoolean("IS_SECRET_VIEW");

        libraryType = (Globals.LIBRARY_TYPE) args.get("library_type");
        View view = inflater.inflate(R.layout.fragment_library_comics, container, false);

        recyclerView = (RecyclerView) view.findViewById(IdResources.recycler_view);
        bottomLayout = (LinearLayout) view.findViewById(IdResources.library_bottom_layout);
        menuLayout = (LinearLayout) view.findViewById(IdResources.library_menu_layout);
        cancelLayout = (LinearLayout) view.findViewById(IdResources.library_cancel_layout);
        etcFunctionLayout = (LinearLayout) view.findViewById(IdResources.etc_function_layout);

        selectButton = (TextView) view.findViewById(IdResources.comic_select_btn);
        cancelButton = (TextView) view.findViewById(IdResources.comic_cancel_btn);
        contentsLayout = (LinearLayout) view.findViewById(IdResources.library_contents);
        sortSpinner = (Spinner) view.findViewById(IdResources.sort_spinner);

        // Listeners are bound before the activity check, so they are attached even when the method
        // bails out below.
        selectButton.setOnClickListener(selectionClickListener);
        cancelButton.setOnClickListener(selectionClickListener);
        bottomLayout.setOnClickListener(actionClickListener);

        // Without an injected activity the adapter and spinner cannot be built, so the app is
        // restarted from the splash screen and this fragment returns a null view.
        if (activity == null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Passing zero for both animations makes the jump to the splash screen happen without
            // a transition.
            getActivity().overridePendingTransition(0, 0);
            return null;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Stay empty for any type other than FAVORITE or RECENT, so the adapter then gets blank
        // header text.
        String header = "";
        String footer = "";
        if (Globals.LIBRARY_TYPE.FAVORITE.equals(libraryType)) {
            String emptyTitle = this.activity.getResources().getString(R.string.renewal_favorite_message);
            String emptyMessage = this.activity.getResources().getString(R.string.renewal_favorite_sub_message);

            header = emptyTitle;
            footer = emptyMessage;

            // The adapter starts without a list; items arrive later through setComicItems,
            // replaceComicItems or reloadComics.
            comicItems = null;

            menuLayout.setVisibility(View.VISIBLE);
            etcFunctionLayout.setVisibility(View.VISIBLE);

            setupSortSpinner(libraryType);
        } else if (Globals.LIBRARY_TYPE.RECENT.equals(libraryType)) {
            String emptyMessage = this.activity.getResources().getString(R.string.renewal_recent_sub_message);

            footer = emptyMessage;

            comicItems = null;

            menuLayout.setVisibility(View.VISIBLE);
            etcFunctionLayout.setVisibility(View.VISIBLE);

            setupSortSpinner(libraryType);
        }

        // Built after the spinner is set up, so a selection event during this call would still
        // find comicAdapter null if it reached reloadComics.
        comicAdapter = new LibraryListAdapter(this.activity, comicItems, libraryType);
        comicAdapter.setHeaderTitle(header);
        comicAdapter.setHeaderSubtitle(footer);
        recyclerView.setAdapter(comicAdapter);

        return view;
    }

    /**
     * Shows a progress toast, then fetches all library lists using the three static sort codes on
     * MyLibraryFragment, so a sort change on one tab is sent together with the current codes of
     * the others.
     */
    private void reloadComics() {
        String message = getString(R.string.msg_refresh_comic_items);
        activity.showToastMessage(R.layout.progress_content, message, getActivity());

        new LibraryRequest().fetchLibraryItems(new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int rescode, JSONObject response) {
                // Hidden first so the progress toast goes away on both the error and the success
                // path.
                activity.hideToastMessage();

                // Error
                if (response == null) {
                    // On a null response the adapter keeps its previous items and nothing else is
                    // updated.
                    return;
                }

                String jsonString = response.toString();

                Log.i("json", jsonString);

                LibraryListData data = JsonMapper.parseObject(jsonString, LibraryListData.class);

                // The whole parsed result is stored globally, not just this fragment's list, so
                // other screens reading AppController see the refreshed data.
                AppController.getInstance().setLibraryData(data);

                if (Globals.LIBRARY_TYPE.FAVORITE.equals(libraryType)) {
                    comicItems = data.getFavList();
                }
                // Two separate checks rather than else-if; for any other type comicItems is left
                // unchanged and the adapter gets the old list again.
                if (Globals.LIBRARY_TYPE.RECENT.equals(libraryType)) {
                    comicItems = data.getRecentList();
                }

                comicAdapter.setItems(comicItems);
                // Jumps back to the top because the new order may differ completely from the one
                // being viewed.
                recyclerView.scrollToPosition(0);
            }
        }, MyLibraryFragment.librarySortType, MyLibraryFragment.favoriteSortType, MyLibraryFragment.recentSortType);

        Log.i("LIBRARY_SORT", MyLibraryFragment.librarySortType);
        Log.i("FAVORITE_SORT", MyLibraryFragment.favoriteSortType);
    }

    /**
     * Option order differs per type, but the listener maps each choice by comparing its label
     * text, not its position, so reordering the items does not change the codes sent.
     */
    private void setupSortSpinner(final Globals.LIBRARY_TYPE type) {

        final ArrayList<String> items = new ArrayList<String>();

        if (Globals.LIBRARY_TYPE.FAVORITE.equals(type)) {
            items.add(activity.getResources().getString(R.string.sort_by_update));
            items.add(activity.getResources().getString(R.string.renewal_sort_by_title));
            items.add(activity.getResources().getString(R.string.renewal_sort_by_regist));
            items.add(activity.getResources().getString(R.string.renewal_sort_by_unread));
        } else {
            items.add(activity.getResources().getString(R.string.renewal_sort_by_regist));
            items.add(activity.getResources().getString(R.string.sort_by_update));
            items.add(activity.getResources().getString(R.string.renewal_sort_by_title));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.sort_spinner_item, IdResources.textview_spinner_item);
        spinnerArrayAdapter.addAll(items);

        sortSpinner.setAdapter(spinnerArrayAdapter);

        // Worked example: on favorites, position 1 is the title label, which sets favoriteSortType
        // to "1"; on recent, position 0 is the registration label, which sets recentSortType to
        // "2".
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (activity == null) {
                    AppController.getInstance().getCurrentActivity().finish();
                }

                // On tab 0 the selection is ignored entirely: no code is written and nothing
                // reloads.
                if (activity.getCurrentTabIndex() == 0) {
                    return;
                }

                if (items.get(position).equals(activity.getResources().getString(R.string.sort_by_update))) {
                    if (Globals.LIBRARY_TYPE.FAVORITE.equals(type)) {
                        MyLibraryFragment.favoriteSortType = "0";
                    } else {
                        MyLibraryFragment.recentSortType = "0";
                    }
                } else if (items.get(position).equals(activity.getResources().getString(R.string.renewal_sort_by_title))) {
                    if (Globals.LIBRARY_TYPE.FAVORITE.equals(type)) {
                        MyLibraryFragment.favoriteSortType = "1";
                    } else {
                        MyLibraryFragment.recentSortType = "1";
                    }
                } else if (items.get(position).equals(activity.getResources().getString(R.string.renewal_sort_by_regist))) {
                    if (Globals.LIBRARY_TYPE.FAVORITE.equals(type)) {
                        MyLibraryFragment.favoriteSortType = "2";
                    } else {
                        MyLibraryFragment.recentSortType = "2";
                    }
                } else if (items.get(position).equals(activity.getResources().getString(R.string.renewal_sort_by_unread))) {
                    if (Globals.LIBRARY_TYPE.FAVORITE.equals(type)) {
                        MyLibraryFragment.favoriteSortType = "3";
                    } else {
                        MyLibraryFragment.recentSortType = "3";
                    }
                }

                // Reloads only on tabs 1 and 2; on any other index the new code is just kept for
                // the next fetch.
                if (activity.getCurrentTabIndex() == 1 || activity.getCurrentTabIndex() == 2) {
                    reloadComics();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Identifies the clicked view by comparing references against the stored views, so only views
     * bound to these fields are recognised.
     */
    private View.OnClickListener selectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles edit mode: the first tap selects it and hides the extra functions row, a
            // second tap falls back to the default menu.
            if (v == editTab) {
                if (!v.isSelected()) {
                    editTab.setSelected(true);
                    deleteTab.setSelected(false);

                    menuLayout.setVisibility(View.VISIBLE);
                    etcFunctionLayout.setVisibility(View.GONE);
                } else {
                    editTab.setSelected(false);
                    showDefaultMenu(true);
                }
            } else if (v == deleteTab) {
                ChangePasswordFragment cpfm = new ChangePasswordFragment();
                if (!v.isSelected()) {
                    deleteTab.setSelected(true);
                    editTab.setSelected(false);
                } else {
                    deleteTab.setSelected(false);
                    showDefaultMenu(true);
                }
            } else if (v == cancelButton) {
                // Leaves selection mode, detaches the item listener so taps stop toggling
                // selection, and redraws so rows show their normal state again.
                menuLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                comicAdapter.clearListener();
                comicAdapter.notifyDataSetChanged();
            } else if (v == selectButton) {
                // Any selection left over from an earlier session is cleared before the menu is
                // swapped for the cancel panel and the delete bar.
                comicAdapter.clearSelectedItems();
                menuLayout.setVisibility(View.GONE);

                // Chooses which cancel panel appears, based on the argument flag read in
                // onCreateView.
                if (secretView) {
                    secretCancelLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelLayout.setVisibility(View.VISIBLE);
                }
                bottomLayout.setVisibility(View.VISIBLE);

                // Each tap flips both the row view's selected state and the adapter's selection
                // set, so the highlight and the delete list stay matched.
                comicAdapter.setOnItemClickListener(new LibraryListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        if (view.isSelected()) {
                            view.setSelected(false);
                            // Uses the fragment's comicItems by position, which is correct only
                            // while it is the list the adapter is displaying.
                            comicAdapter.removeSelected(comicItems.get(position));
                        } else {
                            view.setSelected(true);
                            comicAdapter.addSelected(comicItems.get(position));
                        }
                    }
                });
            }

        }
    };

    /**
     * The whole bottom layout acts as the delete trigger; the selected items are read from the
     * adapter at click time and sent with the request.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LibraryRequest request = new LibraryRequest();

            if (Globals.LIBRARY_TYPE.FAVORITE.equals(libraryType)) {
                request.deleteFavoriteItems(new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int rescode, JSONObject response) {
                        if (response == null) {
                            return;
                        }

                        Log.i("json", response.toString());

                        try {
                            // The response must carry a boolean "result"; a missing key throws
                            // JSONException, which is only printed here.
                            boolean result = (boolean) response.get("result");

                            if (result) {
                                // Shows the server's own message, then clears the selection and
                                // refetches so the deleted entries disappear; the selection panels
                                // stay open.
                                Toast.makeText(getContext(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                comicAdapter.clearSelectedItems();
                                reloadComics();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, comicAdapter.getSelectedItems());
            } else if (Globals.LIBRARY_TYPE.RECENT.equals(libraryType)) {
                // Same flow as the favorites branch, but sent through the recent-items delete
                // call.
                request.deleteRecentItems(new JsonResponseHandler.ResultCallback() {
                    @Override
                    public void onResult(int rescode, JSONObject response) {
                        if (response == null) {
                            return;
                        }

                        Log.i("json", response.toString());

                        try {
                            boolean result = (boolean) response.get("result");

                            // A false result shows nothing and keeps the selection, so the user
                            // can try again.
                            if (result) {
                                Toast.makeText(getContext(), response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                comicAdapter.clearSelectedItems();
                                reloadComics();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, comicAdapter.getSelectedItems()
                );
            }
        }
    };

    /**
     * Adds nothing beyond the base class; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * View fields are not cleared here, so they keep references to the destroyed views until
     * onCreateView runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
