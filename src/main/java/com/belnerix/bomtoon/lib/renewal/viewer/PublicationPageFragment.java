package com.belnerix.bomtoon.lib.renewal.viewer;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.util.AesCrypto;
import com.belnerix.bomtoon.lib.widget.zoom.ZoomableImageLayout;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PublicationPageFragment extends Fragment {

    private String imageUrl;

    private View rootView;

    private ImageView imageView;

    private RelativeLayout progressLayout;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;

    private LinearLayout imageLayout;

    /**
     * onCreateView casts getActivity() to this interface. If the host does not implement it, a
     * ClassCastException is thrown.
     */
    public interface PageActionListener {
        void onLeftButtonClick();
        void onRightButtonClick();
        void onImageClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publication_page_renewal, container, false);
        progressLayout = (RelativeLayout) rootView.findViewById(IdResources.progress_layout);
        leftButton = (RelativeLayout) rootView.findViewById(IdResources.left_button);
        rightButton = (RelativeLayout) rootView.findViewById(IdResources.right_button);
        imageLayout = (LinearLayout) rootView.findViewById(IdResources.image_layout);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a 1080-pixel-wide display each tap zone below gets 1080/3 = 360 pixels. Integer
        // division drops any remainder, so a width of 1081 also gives 360.
        int width = size.x;

        // Left and right thirds of the screen act as page-turn areas
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(width/3, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(width/3, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leftButton.setLayoutParams(leftParams);
        rightButton.setLayoutParams(rightParams);

        // The cast is done once here, and all three click handlers below capture the result.
        final PageActionListener listener = (PageActionListener) getActivity();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The image view is created in code so it can be wrapped in a ZoomableImageLayout, which
        // allows pinch zoom up to 2.5 times with its mini map turned off.
        imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(Color.parseColor("#131313"));
        imageView.setLayoutParams(params);

        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageClick();
            }
        });

        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLeftButtonClick();
            }
        });

        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRightButtonClick();
            }
        });

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ZoomableImageLayout imageContainer = new ZoomableImageLayout(getActivity());
        imageContainer.setBackgroundColor(Color.parseColor("#131313"));
        imageContainer.addView(imageView);
        imageContainer.setLayoutParams(imageLayoutParams);
        imageContainer.setMiniMapEnabled(false);
        imageContainer.setMaxZoom(2.5f);
        imageLayout.addView(imageContainer);

        // This runs on every view creation, so the image loads again when the page returns after
        // its view was destroyed.
        loadImage();

        return rootView;
    }

    private void loadImage() {
        showProgress();

        // With no address set, the progress overlay stays visible and nothing is loaded.
        if (imageUrl == null) return;

        if (imageUrl.equals("copyright")) {
            // The footer replaces every child of publication_image_layout. The progress overlay is
            // hidden at once because nothing is loaded.
            View footerView = getLayoutInflater().inflate(R.layout.footer_copyright_renewal, null);
            LinearLayout footerLayout = (LinearLayout) rootView.findViewById(IdResources.publication_image_layout);
            footerLayout.removeAllViews();
            footerLayout.addView(footerView);

            hideProgress();
        }
        else {
            // The address is decrypted just before loading, so the fragment keeps only the
            // encrypted form.
            DrawableTypeRequest<String> glideRequest = Glide.with(getActivity()).load(AesCrypto.decrypt(imageUrl));

            glideRequest.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false leaves error handling to Glide, and the progress overlay is
                    // not hidden on failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                                 Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    hideProgress();
                    // Returning false lets Glide put the drawable into imageView itself.
                    return false;
                }
            });
            glideRequest.placeholder(R.drawable.no_image);
            // SOURCE caches the original downloaded data on disk rather than resized results.
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            glideRequest.into(imageView);
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected void showProgress() {
        // These helpers switch only between GONE and VISIBLE, so a layout set to INVISIBLE is left
        // unchanged by both.
        if(View.GONE == progressLayout.getVisibility()) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if(View.VISIBLE == progressLayout.getVisibility()) {
            progressLayout.setVisibility(View.GONE);
        }
    }

}
