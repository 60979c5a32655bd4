package com.belnerix.bomtoon.lib.renewal.viewer.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.newcommon.util.RenewalResizableImageView;
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.SendOpinionActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerImageInfoVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.util.AesCrypto;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class VerticalViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Written on each pass of the strip-splitting loop with the decoded bitmap's height.
     */
    private int bitmapHeight;

    private RenewalVerticalViewerActivity activity;
    private ArrayList<ViewerImageInfoVO> imageInfos;
    private ViewerResponseVO.ViewerVO viewer;
    private RequestManager glide;
    private View.OnClickListener clickListener;
    private String comicId;
    private RecyclerView recyclerView;

    /**
     * Limits the crash report and toast for an OutOfMemoryError to the first one seen by this
     * adapter.
     */
    private boolean memoryErrorShown = false;

    /**
     * Set by the bitmap path for any row, and by the GIF and Picasso paths only for row 0.
     */
    public boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * imageInfos and viewer keep the passed objects, so the row count follows viewerVO's image
     * list.
     */
    public VerticalViewerAdapter(RenewalVerticalViewerActivity _activity, FragmentManager fm, ViewerResponseVO.ViewerVO viewerVO, String comic_id, View.OnClickListener clickListener, RequestManager glide, RecyclerView rv) {
        activity = _activity;
        imageInfos = viewerVO.getImageInfoVOS();
        viewer = viewerVO;
        comicId = comic_id;
        this.glide = glide;
        this.clickListener = clickListener;
        recyclerView = rv;

        // Calling Picasso.get() here creates Picasso's shared instance before the first row is
        // bound.
        Picasso.get();
        // The loading toast and the hidden list are released by the load callbacks for
        // position 0.
        activity.showToastMessage(R.layout.progress_content, activity.getString(R.string.renewal_image_loading_message),activity);
    }

    @Override
    public int getItemCount() {
        return imageInfos.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        // Gives every position the same id, the image count.
        return imageInfos.size();
    }

    /**
     * The first row's load, done or failed, shows the hidden list and releases the loading toast.
     */
    private void showListAfterFirstRow(int position) {
        if (position == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            activity.hideToastMessage();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type numbers here must match the branches in onCreateViewHolder, which inflates a
        // different layout for each of 0, 1 and 2.
        if (position <= imageInfos.size() - 1)
            return 0; //이미지 한줄
        else if (position == imageInfos.size())
            return 1; //마지막 저작권
        else if (position == imageInfos.size() + 1)
            return 2; //하단 바
        else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder == null) {
            return;
        }

        if (viewHolder instanceof ImageRowHolder) {
            final ImageRowHolder imageRowHolder = (ImageRowHolder) viewHolder;
            // The stored URL is encrypted and is decrypted on every bind. The tag records which
            // URL this holder was last bound to.
            final String imageUrl = AesCrypto.decrypt(imageInfos.get(position).getEncImg());
            imageRowHolder.rootView.setTag(imageUrl);

            final LinearLayout rowLayout = imageRowHolder.rowLayout;
            final RenewalResizableImageView image1 = imageRowHolder.image1;
            final RenewalResizableImageView image2 = imageRowHolder.image2;
            final RenewalResizableImageView image3 = imageRowHolder.image3;

            // The screen size becomes the override size for the Glide request below.
            final Display display = activity.getWindowManager().getDefaultDisplay();
            final Point outSize = new Point();
            display.getSize(outSize);

            final int width = outSize.x;
            final int height = outSize.y;


            // The branch is chosen from the height in the image's metadata, not from the
            // downloaded file.
            if (imageInfos.get(position).getHeight() > 3000) {
                //OutOfMemoryError 막기위하여... 3000픽셀보다 큰 이미지는 크게 스케일 다운하여 표시함
                com.bumptech.glide.BitmapTypeRequest<String> builder = glide
                        .load(imageUrl)
                        .asBitmap();
                builder.dontAnimate();
                builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builder.format(DecodeFormat.PREFER_ARGB_8888);
                builder.override(width, height);
                builder
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                                // A recycled holder may have been rebound to another image before
                                // this load finished. A result whose URL no longer matches the tag
                                // is dropped so it does not overwrite the newer row.
                                if (!imageUrl.equals(imageRowHolder.rootView.getTag())) {
                                    return;
                                }
                                //다 불러오고
                                showListAfterFirstRow(position);

                                final int originWidth = resource.getWidth();
                                final int originHeight = resource.getHeight();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inScaled = true;
                                options.inDensity = 240;
                                options.inTargetDensity = activity.getResources().getDisplayMetrics().densityDpi;

                                // Cuts the bitmap into strips of at most 3000 pixels. cropHeight
                                // tracks how many pixels are left, and cutHeight shrinks to that
                                // for the last strip. Example, 7500 pixels: strips start at 0,
                                // 3000 and 6000 with heights 3000, 3000 and 1500, then cropHeight
                                // reaches 0 and the loop ends.
                                int cutHeight = Math.min(3000, originHeight);
                                int cropHeight = originHeight;
                                int count = 0;
                                for (int i = 0; i < originHeight; i += 3000) {
                                    bitmapHeight = originHeight;
                                    try {
                                        //이미지가 다 로딩되면 로딩 뷰를 없앱니다.
                                        imageRowHolder.grayLayout.setVisibility(View.GONE);

                                        // Bitmap.createBitmap throws IllegalArgumentException when
                                        // the requested region runs past the source bitmap's
                                        // bounds, which the second catch handles.
                                        Bitmap bmp = Bitmap.createBitmap(resource, 0, i, originWidth, cutHeight);
                                        // Only the first three strips have an image view. Any
                                        // later strips are created but not shown.
                                        if (count == 0) {
                                            imageRowHolder.image1.setVisibility(View.VISIBLE);
                                            imageRowHolder.image1.setImageBitmap(bmp);
                                        } else if (count == 1) {
                                            imageRowHolder.image2.setVisibility(View.VISIBLE);
                                            imageRowHolder.image2.setImageBitmap(bmp);
                                        } else if (count == 2) {
                                            imageRowHolder.image3.setVisibility(View.VISIBLE);
                                            imageRowHolder.image3.setImageBitmap(bmp);
                                        }
                                        count++;
                                        Log.d("image", "bmpHeight : " + originHeight);
                                    } catch (OutOfMemoryError e) {
                                        if (!memoryErrorShown) {
                                            // The report carries the user id, URL, comic and
                                            // episode so the failing image can be found. It is
                                            // sent only once per adapter.
                                            FirebaseCrashlytics.getInstance().recordException(new OutOfMemoryError("{userId : " + AppController.getUserData().getLoginUserId() + ", imageUrl : " + imageUrl + ", comicId : " + viewer.getComic().getComicId() + ", name : " + viewer.getComic().getComicName() + ", episodeId : " + viewer.getEpisode().getEpisodeName() + "}"));
                                            Toast.makeText(activity, "일부 이미지를 로드하지 못했습니다. 잠시후 다시 실행해주세요", Toast.LENGTH_SHORT).show();
                                        }
                                        memoryErrorShown = true;
                                    } catch (IllegalArgumentException e) {
                                        // This toast is not limited by memoryErrorShown, so it can
                                        // appear once for each failing strip.
                                        Toast.makeText(activity, "일부 이미지를 로드하지 못했습니다. 잠시후 다시 실행해주세요", Toast.LENGTH_SHORT).show();
                                    }
                                    cropHeight -= cutHeight;
                                    if (cropHeight < cutHeight) {
                                        cutHeight = cropHeight;
                                    }
                                }

                                loaded = true;
                            }

                            @Override
                            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                                showListAfterFirstRow(position);
                            }
                        });
            } else {
                // The check ignores case, so ".GIF" also takes this path.
                if (imageUrl.toLowerCase().contains(".gif")) {
                    GifTypeRequest<String> builder = glide
                            .load(imageUrl)
                            .asGif();
                    builder.dontAnimate();
                    builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    builder.placeholder(R.drawable.no_image);
                    com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable> target = new com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable>(imageRowHolder.image1) {
                        @Override
                        protected void setResource(com.bumptech.glide.load.resource.gif.GifDrawable resource) {
                            // Unlike the bitmap path, only row 0 sets loaded here.
                            if (position == 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                activity.hideToastMessage();
                                loaded = true;
                            }
                            image1.setImageDrawable(resource);
                            // The request calls dontAnimate, so the GIF is started by hand once it
                            // is set on the view.
                            resource.start();
                        }

                        @Override
                        public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            showListAfterFirstRow(position);
                        }
                    };
                    builder.into(target);

                    // These visibilities are set right after the request starts rather than in a
                    // callback, so the gray cover is hidden while the GIF is still loading.
                    imageRowHolder.grayLayout.setVisibility(View.GONE);
                    imageRowHolder.image1.setVisibility(View.VISIBLE);
                    imageRowHolder.image2.setVisibility(View.GONE);
                    imageRowHolder.image3.setVisibility(View.GONE);

                } else {
                    try {
                        RequestCreator requestCreator = Picasso
                                .get()
                                .load(imageUrl);
                        requestCreator.placeholder(R.drawable.no_viewer_image);
                        requestCreator.into(imageRowHolder.image1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                if (position == 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    activity.hideToastMessage();
                                    loaded = true;
                                }

                                // The gray loading cover is removed only after Picasso reports
                                // success. On error the placeholder stays under the gray cover.
                                imageRowHolder.grayLayout.setVisibility(View.GONE);
                                imageRowHolder.image1.setVisibility(View.VISIBLE);
                                imageRowHolder.image2.setVisibility(View.GONE);
                                imageRowHolder.image3.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                showListAfterFirstRow(position);
                            }
                        });
                    } catch (Exception e) {
                        showListAfterFirstRow(position);
                    }
                }
            }

            // Listeners are set on all three views on every bind, including views that stay
            // hidden.
            imageRowHolder.image1.setOnClickListener(clickListener);
            imageRowHolder.image2.setOnClickListener(clickListener);
            imageRowHolder.image3.setOnClickListener(clickListener);
        } else if ( viewHolder instanceof CopyrightHolder) {
            final CopyrightHolder copyrightHolder = (CopyrightHolder) viewHolder;
            if ( viewer.isCopyright() ) {
                copyrightHolder.footerView.setVisibility(View.VISIBLE);
                copyrightHolder.footerView.setOnClickListener(clickListener);
            } else {
                copyrightHolder.footerView.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof ShareFooterHolder) {
            final ShareFooterHolder shareHolder = (ShareFooterHolder) viewHolder;
            shareHolder.footerView.setOnClickListener(clickListener);

            // The footer and its opinion link appear only when the comic's view status is at least
            // 64.
            if ( viewer.getComic().getViewStatus() >= 64) {
                shareHolder.footerView.setVisibility(View.VISIBLE);
                shareHolder.sendOpinionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result comes back to the activity under request code 1109. The
                        // extras carry the comic id, comic name, episode index and content
                        // provider index as a string.
                        Intent intent = new Intent(activity, SendOpinionActivity.class);
                        intent.putExtra("comic_id", comicId);
                        intent.putExtra("comic_name", viewer.getComic().getComicName());
                        intent.putExtra("episode_idx", viewer.getEpisode().getIdx());
                        intent.putExtra("cp_idx", String.valueOf(viewer.getComic().getCpIdx()));
                        activity.startActivityForResult(intent, 1109);
                    }
                });
            } else {
                shareHolder.footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // An unknown view type leaves the holder null.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 0) {
            View imageRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_vertical_view_row, viewGroup, false);
            viewHolder = new ImageRowHolder(imageRow);
        } else if (viewType == 1) {
            View copyrightLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_copyright_renewal, viewGroup, false);
            viewHolder = new CopyrightHolder(copyrightLayout);
        } else if (viewType == 2) {
            View shareFooterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_opinion_renewal, viewGroup, false);
            viewHolder = new ShareFooterHolder(shareFooterView);
        }

        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int countImages() {
        if (imageInfos == null) {
            return 0;
        }
        int middleHeight = imageInfos.size();

        viewer.isCopyright();
        viewer.getComic().getViewStatus();

        return middleHeight;
    }

    //리스트 아이템 로우 뷰 홀더
    private static class ImageRowHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout rowLayout;
        public LinearLayout grayLayout;

        public RenewalResizableImageView image1;
        public RenewalResizableImageView image2;
        public RenewalResizableImageView image3;

        public ImageRowHolder(View v) {
            super(v);
            rootView = v;
            rowLayout = (LinearLayout) v.findViewById(IdResources.layout_viewer_row);
            image1 = (RenewalResizableImageView) v.findViewById(IdResources.iv_viewer_row_1);
            image2 = (RenewalResizableImageView) v.findViewById(IdResources.iv_viewer_row_2);
            image3 = (RenewalResizableImageView) v.findViewById(IdResources.iv_viewer_row_3);
            grayLayout = (LinearLayout)v.findViewById(IdResources.layout_gray);
        }
    }

    private static class CopyrightHolder extends RecyclerView.ViewHolder {
        public View footerView;

        public CopyrightHolder(View v) {
            super(v);
            footerView = v;

        }
    }

    //하단 푸터 뷰 홀더
    private static class ShareFooterHolder extends RecyclerView.ViewHolder {
        public View footerView;
        public TextView sendOpinionText;

        public ShareFooterHolder(View v) {
            super(v);
            footerView = v;
            sendOpinionText = (TextView) v.findViewById(IdResources.textview_send_opinion);
        }
    }
}
