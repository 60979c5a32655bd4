/*
 * A company footer that inflates its own layout into itself and wires its controls. A toggle shows
 * or hides a detail section. Buttons open fixed external social and blog pages through the main
 * activity. Four document labels open in-app web pages, each with its address taken from Globals
 * and the label's current text as the screen title, so changing a label's text also changes that
 * web screen's title.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.util.AppUtil;

public class MainCompanyFooterView extends LinearLayout {
    private LinearLayout detailLayout;
    private RelativeLayout detailButtonLayout;
    private ImageView arrowImage, instagramButton, facebookButton, twitterButton, blogButton;
    private TextView serviceDocText, memberInfoDocText, authorDocText, memberCenterDocText;

    /**
     * This is the only constructor, so the view is built from XML, and all wiring happens during
     * construction.
     */
    public MainCompanyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views as children, which is what
        // lets the findViewById calls below find them; an id missing from that layout would leave
        // a null field and fail when its listener is set.
        LayoutInflater.from(getContext()).inflate(R.layout.renewal_company_footer_layout, this);
        detailLayout = (LinearLayout) findViewById(IdResources.layout_footer_detail);
        detailButtonLayout = (RelativeLayout) findViewById(IdResources.layout_footer_detail_button);
        arrowImage = (ImageView) findViewById(IdResources.image_arrow);

        instagramButton = (ImageView) findViewById(IdResources.image_button_instagram);
        facebookButton = (ImageView) findViewById(IdResources.image_button_facebook);
        twitterButton = (ImageView) findViewById(IdResources.image_button_twitter);
        blogButton = (ImageView) findViewById(IdResources.image_button_blog);

        serviceDocText = (TextView) findViewById(IdResources.textview_service_doc);
        memberInfoDocText = (TextView) findViewById(IdResources.textview_member_info_doc);
        authorDocText = (TextView) findViewById(IdResources.textview_author_doc);
        memberCenterDocText = (TextView) findViewById(IdResources.textview_member_center_doc);

        // 상세정보 보기
        detailButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible section is hidden and shows the down arrow; any other state, including
                // INVISIBLE, becomes visible and shows the up arrow.
                boolean removeLayout = detailLayout.getVisibility() == View.VISIBLE;
                detailLayout.setVisibility(removeLayout ? View.GONE : View.VISIBLE);
                arrowImage.setImageResource(removeLayout ? R.drawable.down_arrow : R.drawable.up_arrow);
            }
        });

        // 인스타그램
        instagramButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is opened through the activity returned by getRenewMainActivity, not
                // through this view's own context.
                AppUtil.openUrl(AppController.getInstance().getRenewMainActivity(),
                        "https://www.instagram.com/examplestudio/");
            }
        });

        // 페이스북
        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(AppController.getInstance().getRenewMainActivity(),
                        "https://www.facebook.com/examplestudio");
            }
        });

        // 트위터
        twitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(AppController.getInstance().getRenewMainActivity(),
                        "https://twitter.com/examplestudio");
            }
        });

        // Blog
        blogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openUrl(AppController.getInstance().getRenewMainActivity(),
                        "https://blog.naver.com/examplestudio");
            }
        });

        // ServiceDoc
        serviceDocText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is read at click time, so it becomes the title extra that
                // RenewalWebViewActivity shows.
                openWebView(Globals.getInstance().termsTemplate(), serviceDocText.getText().toString());
            }
        });

        // MemberInfoDoc
        memberInfoDocText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(Globals.getInstance().privacyTemplate(), memberInfoDocText.getText().toString());
            }
        });

        // authorDoc
        authorDocText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(Globals.getInstance().bomProposal(), authorDocText.getText().toString());
            }
        });

        // memberCenterDoc
        memberCenterDocText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(Globals.getInstance().templatePropose(), memberCenterDocText.getText().toString());
            }
        });
    }

    /**
     * Only "url" and "title" are passed, so the web screen's reload, gift and coupon flags default
     * to false; no new-task flag is added, so the view's context must be an activity.
     */
    private void openWebView(String url, String title) {
        Intent intent = new Intent(getContext(), RenewalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getContext().startActivity(intent);
    }
}
