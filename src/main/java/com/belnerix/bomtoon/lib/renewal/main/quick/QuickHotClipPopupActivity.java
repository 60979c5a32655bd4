/*
 * Shows hot clip images one per page in a full-screen pager, and grows the shared clips list from
 * the server one response at a time. onCreate builds the pager and starts the first load, and each
 * response appends to clips, which the adapter reads directly. Until startIndex exists in clips,
 * each response chains another load; the pager then jumps there once. After that, the page
 * listener asks for more as the user nears the end, and the loading flag keeps at most one request
 * in flight.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.renewal.main.api.ComicListRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.HotClipComicListResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.HotClipComicListResponseVO.HotClipComics;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Full-screen viewer of the hot clips, opened from a clip in the quick menu's hot clip tab. It
 * loads the clip list in the tab's sort ("Seen" or "Pick"), pages as the tab does (10 clips a
 * request, by offset) until the tapped clip is loaded, and opens on it. Swiping near the end loads
 * the next page; a tap on a clip closes the viewer.
 */
public class QuickHotClipPopupActivity extends BaseActivity {

    private static final String EXTRA_SORT_TYPE = "sort_type";
    private static final String EXTRA_INDEX = "index";

    private String sortType;
    private int startIndex;
    /**
     * Set once the pager has jumped to startIndex. From then on, responses only append.
     */
    private boolean positioned = false;
    /**
     * Guards against overlapping requests. It is cleared as soon as any response arrives, failed
     * ones included.
     */
    private boolean loading = false;
    /**
     * Server-reported total, overwritten by each parsed response. It stays 0 until the first one,
     * which keeps the near-end check in the page listener from firing.
     */
    private int totalCount = 0;

    private final ArrayList<HotClipComics> clips = new ArrayList<>();
    private ViewPager viewPager;
    private ClipPagerAdapter pagerAdapter;

    public static void start(Activity activity, String sortType, int index) {
        Intent intent = new Intent(activity, QuickHotClipPopupActivity.class);
        intent.putExtra(EXTRA_SORT_TYPE, sortType);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sortType = getIntent().getStringExtra(EXTRA_SORT_TYPE);
        startIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);

        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        pagerAdapter = new ClipPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Loads more when the selected page is one of the last two. For example, with 10
                // clips loaded, page 8 selected (8 >= 10 - 2) and a total of 25, it loads.
                if (position >= clips.size() - 2 && clips.size() < totalCount) {
                    loadClips();
                }
            }
        });
        setContentView(viewPager);

        loadClips();
    }

    /**
     * The first request takes the list, later ones the page at the current count as offset.
     */
    private void loadClips() {
        // A call made while a request is in flight is dropped, not queued, so the same offset is
        // never requested twice at once.
        if (loading) {
            return;
        }
        loading = true;

        JsonResponseHandler.ResultCallback callback = new JsonResponseHandler.ResultCallback() {
            @Override
            public void onResult(int requestTag, JSONObject jsonObject) {
                // Cleared before any early return, so a failed or empty response never leaves
                // paging stuck.
                loading = false;
                // A response arriving after finish() is ignored, so the views of a closing
                // activity are not touched.
                if (jsonObject == null || isFinishing()) {
                    return;
                }
                try {
                    if (!jsonObject.getBoolean("result")) {
                        return;
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    return;
                }

                HotClipComicListResponseVO response = JsonMapper.parseObject(jsonObject.toString(), HotClipComicListResponseVO.class);
                // Stored before the empty check, so the total is refreshed even when a page brings
                // no clips.
                totalCount = response.getTotalCount();
                // An empty page stops here, before the positioning step, so a pending jump to
                // startIndex is not made.
                if (response.getHotClipComics() == null || response.getHotClipComics().isEmpty()) {
                    return;
                }
                clips.addAll(response.getHotClipComics());
                pagerAdapter.notifyDataSetChanged();

                if (!positioned) {
                    // Chains the next page while the target is not yet loaded and the server has
                    // more. For example, startIndex 23 with a total of 30 loads offsets 10 and 20,
                    // reaching 30 clips, before jumping.
                    if (clips.size() <= startIndex && clips.size() < totalCount) {
                        loadClips();
                        return;
                    }
                    positioned = true;
                    // Clamped to the last loaded clip when the total ran out before startIndex, so
                    // the jump never goes past the end. false skips the slide animation.
                    viewPager.setCurrentItem(Math.min(startIndex, clips.size() - 1), false);
                }
            }
        };

        ComicListRequest request = new ComicListRequest();
        // Using clips.size() as the offset works because clips are appended in server order and
        // never removed.
        if (clips.isEmpty()) {
            request.fetchKind(callback, sortType);
        } else {
            request.fetchKindPage(callback, sortType, clips.size());
        }
    }

    /**
     * Builds a fresh ImageView for each page on demand. getCount reads clips directly, so
     * notifyDataSetChanged must follow every change to the list.
     */
    private class ClipPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return clips.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(QuickHotClipPopupActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide is bound to the activity, so loads follow its lifecycle. position indexes
            // clips, which only grows, so it stays valid.
            Glide.with(QuickHotClipPopupActivity.this).load(clips.get(position).getImgUrl()).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
