/*
 * A RecyclerView holder for the header of a comic's episode list: the title, author, badges, tags,
 * notice fold, free-gift box, wait-free info, package offers and the sort and own/rent controls.
 * The constructor looks up every child view once, wires a few of them to one shared click
 * listener, and starts the gift icon's frame animation. After that, the set/show/bind methods fill
 * in text and toggle visibility. Many fields are public, so code holding the holder can change
 * those views directly, while the private ones change only through these methods.
 */
package com.belnerix.bomtoon.lib.renewal.episode.holder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.episode.data.NoticeVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.PackageVO;

import java.text.DecimalFormat;
import java.util.List;

public class ComicDetailHolder extends RecyclerView.ViewHolder {

    /**
     * Containers for the own and rent offers inside the package section; bindPackage shows or
     * hides each one on its own.
     */
    private RelativeLayout ownPackageLayout;
    private RelativeLayout rentPackageLayout;


    public ImageView waitfreeInfoIcon;
    public LinearLayout noticeLine;
    public RelativeLayout mixedInfoBadgeLayout,bannerLayout, mainLayout, freeClockLayout;
    public LinearLayout unfoldLayout;

    private LinearLayout authorHomeButton;
    private LinearLayout eventLayout, packageLayout, noticeUnfoldLayout;

    public LinearLayout tagLayout;
    public RelativeLayout badgeLayout;
    public HorizontalScrollView tagScroll;
    public TextView authorText, adultBadgeText, completeBadgeText;

    private TextView viewerCountLabel;
    private TextView commentCountLabel;

    public TextView comicTitle;//작품타이틀

    public TextView labelText;
    public TextView ownButton, rentButton;//소장,대여Tab btn
    public RadioButton sortDescButton, sortAscButton;
    public LinearLayout noticeLayout;




    public RelativeLayout connectedViewLayout;//연결 에피소드뷰
    public RelativeLayout expiredViewLayout; //해제 에피소드뷰
    public LinearLayout waitfreeLayout, freeGiftLayout; //기다리면 무료, 무료선물
    public TextView waitfreeLabel, waitfreeRemainTime, waitfreeRentText; // 기다리면 무료(기다리면무료, 남은시간,대여하기버튼)
    public TextView freeGiftCountText, freeGiftReceiveText; //무료선물
    public ImageView freeGiftIcon;

    public CheckBox totalCheckBox;
    public RelativeLayout totalCheckLayout;

    //패키지
    private TextView  packageDateLabel, packageDescLabel, packageName, orgCoinText, saleCoinText,rentPackageName,rentOrgCoinText,rentSaleCoinText, packageLabel;
    private TextView unfoldLabel;//내용보기
    public RelativeLayout packageBuyButton,rentPackageBuyButton;
    public ImageView rewardBadgeImage;
    public LinearLayout buyTypeLayout;
    public TextView comicInfoButton;

    public LinearLayout episodeBannerLayout;




    public TextView quickViewButton;

    private TextView eventLabel;
    public LinearLayout badgeContainer;

    public LinearLayout commentButton;

    public ImageView bannerImage;

    // 1만 이상은 만 단위로 표시
    private String formatCount(int count) {

        if (count < 10000) {
            return (new DecimalFormat("###,###").format(count));
        } else {
            return (String.format("%.1f", (double) count / 10000.0) + "만");
        }

    }

    /**
     * The click listener passed in is shared by every view it is set on, so its handler must tell
     * the views apart by the clicked view.
     */
    public ComicDetailHolder(View itemView, View.OnClickListener mViewClickListen) {
        super(itemView);
        bindViews(itemView,mViewClickListen);
    }

    /**
     * Every lookup runs once per holder, so rebinding during scrolling does no view search. Each
     * id used with setOnClickListener or setBackgroundResource must exist in the inflated layout,
     * or the call throws on a null field.
     */
    private void bindViews(View itemView,View.OnClickListener mViewClickListen) {

        authorText = itemView.findViewById(R.id.author_text);
        // Only the author text, info button, comment button and the two gift texts get the shared
        // listener here; the package buy buttons get theirs in bindPackage.
        authorText.setOnClickListener(mViewClickListen);
        //작품 정보 버튼
        comicInfoButton = (TextView) itemView.findViewById(R.id.btn_comic_info);
        comicInfoButton.setOnClickListener(mViewClickListen);

        //btn 퀵뷰
        quickViewButton = (TextView) itemView.findViewById(R.id.quick_view_btn);

        rewardBadgeImage = (ImageView) itemView.findViewById(R.id.iv_reward_badge);

        //작가페이지 바로가기
        authorHomeButton = (LinearLayout) itemView.findViewById(R.id.author_home_btn);
        commentButton = (LinearLayout) itemView.findViewById(R.id.comment_btn);

        bannerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_layout);

        badgeContainer = (LinearLayout) itemView.findViewById(R.id.layout_badge_container);

        noticeLine = (LinearLayout) itemView.findViewById(R.id.notice_line);

        badgeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_badge);
        commentButton.setOnClickListener(mViewClickListen);

        adultBadgeText = (TextView) itemView.findViewById(R.id.tv_badge_adult);
        //완결 completeBadgeText
        completeBadgeText = (TextView) itemView.findViewById(R.id.tv_badge_complete);
        //태그 스크롤뷰
        tagScroll = itemView.findViewById(R.id.scroll_tag);
        //태그 레이아웃 tagLayout
        tagLayout = itemView.findViewById(R.id.layout_tag);

        noticeLayout = (LinearLayout) itemView.findViewById(R.id.notice_layout);

        connectedViewLayout = (RelativeLayout) itemView.findViewById(R.id.connected_view_layout);
        expiredViewLayout = (RelativeLayout) itemView.findViewById(R.id.expired_view_layout);


        unfoldLayout = (LinearLayout) itemView.findViewById(R.id.unfold_layout);
        //내용보기 버튼
        unfoldLabel = (TextView) itemView.findViewById(R.id.unfold_label);

        waitfreeLayout = (LinearLayout) itemView.findViewById(R.id.layout_waitfree);
        waitfreeLabel = (TextView) itemView.findViewById(R.id.waitfree_label);
        waitfreeRemainTime = (TextView) itemView.findViewById(R.id.waitfree_remain_time);
        waitfreeRentText = (TextView) itemView.findViewById(R.id.tv_waitfree_rent);//대여하기

        freeGiftLayout = (LinearLayout)itemView.findViewById(R.id.layout_free_gift);//프리선물
        freeGiftCountText = (TextView)itemView.findViewById(R.id.tv_free_gift_count);
        freeGiftReceiveText = (TextView)itemView.findViewById(R.id.tv_free_gift_receive);
        freeGiftCountText.setOnClickListener(mViewClickListen);
        freeGiftReceiveText.setOnClickListener(mViewClickListen);

        freeGiftIcon = itemView.findViewById(R.id.free_gift_icon);
        // The cast below only works if gift_image_animation is an animation-list drawable. The
        // animation is started at construction and keeps running while this holder is reused.
        freeGiftIcon.setBackgroundResource(R.drawable.gift_image_animation);
        AnimationDrawable rocketAnimation3 = (AnimationDrawable) freeGiftIcon.getBackground();
        rocketAnimation3.start();

        labelText  = (TextView) itemView.findViewById(R.id.relativeLayout_textview);

        noticeUnfoldLayout = (LinearLayout) itemView.findViewById(R.id.notice_unfold_layout);

        packageBuyButton = (RelativeLayout) itemView.findViewById(R.id.package_buy_button);

        rentPackageBuyButton = (RelativeLayout) itemView.findViewById(R.id.rent_package_buy_button);


        mixedInfoBadgeLayout = (RelativeLayout) itemView.findViewById(R.id.mixed_comic_info_badge);
        mainLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        freeClockLayout = (RelativeLayout) itemView.findViewById(R.id.rl_image_free_clock);

        waitfreeInfoIcon = itemView.findViewById(R.id.imageview_info_waitfree);

        bannerImage = itemView.findViewById(R.id.banner_image);
        comicTitle = itemView.findViewById(R.id.comic_title);
        // 소장 패키지 타이틀,가격,할인가
        packageName  = (TextView) itemView.findViewById(R.id.package_name);
        orgCoinText =  (TextView) itemView.findViewById(R.id.org_coin);
        saleCoinText = (TextView) itemView.findViewById(R.id.sale_coin);

        // 대여 패키지 타이틀,가격,할인가
        rentPackageName  = (TextView) itemView.findViewById(R.id.rent_package_name);
        rentOrgCoinText =  (TextView) itemView.findViewById(R.id.rent_org_coin);
        rentSaleCoinText = (TextView) itemView.findViewById(R.id.rent_sale_coin);

        ownPackageLayout = (RelativeLayout) itemView.findViewById(R.id.layout_pakage_own);
        rentPackageLayout = (RelativeLayout) itemView.findViewById(R.id.layout_pakage_rent);

        episodeBannerLayout = (LinearLayout)itemView.findViewById(R.id.ll_episode_banner);

        // Kept as a local because the unfold listener below captures it; its selected state
        // follows the open or closed fold.
        Button eventUnfoldButton = (Button) itemView.findViewById(R.id.event_unfold_btn);
        // 공지 펼치기/접기
        unfoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as closed, so any other visibility is taken as open, and the
                // next tap closes it.
                if (noticeUnfoldLayout.getVisibility() == View.GONE) {
                    eventUnfoldButton.setSelected(true);
                    unfoldLabel.setText("닫기");
                    noticeUnfoldLayout.setVisibility(View.VISIBLE);
                } else {
                    eventUnfoldButton.setSelected(false);
                    unfoldLabel.setText("내용보기");
                    noticeUnfoldLayout.setVisibility(View.GONE);
                }

            }
        });

        buyTypeLayout  = (LinearLayout)itemView.findViewById(R.id.layout_buy_type);
        ownButton  = (TextView)itemView.findViewById(R.id.btn_type_own);
        rentButton  = (TextView)itemView.findViewById(R.id.btn_type_rent);
        sortDescButton = (RadioButton) itemView.findViewById(R.id.sort_desc_button);
        sortAscButton = (RadioButton) itemView.findViewById(R.id.sort_asc_button);
        totalCheckBox = (CheckBox) itemView.findViewById(R.id.check_total);
        totalCheckLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);

        viewerCountLabel = (TextView) itemView.findViewById(R.id.viewer_count_label);
        commentCountLabel = (TextView) itemView.findViewById(R.id.comment_count_label);

        eventLabel = (TextView) itemView.findViewById(R.id.event_label);
        packageLabel = (TextView) itemView.findViewById(R.id.package_label);
        packageDescLabel = (TextView) itemView.findViewById(R.id.package_desc_label);
        packageDateLabel = (TextView) itemView.findViewById(R.id.package_date_label);

        eventLayout = (LinearLayout) itemView.findViewById(R.id.event_layout);
        packageLayout = (LinearLayout) itemView.findViewById(R.id.package_layout);
    }

    public void setAuthor(String nickName) {
        authorText.setText(nickName);
    }

    /**
     * isAsync decides only whether the comment button shows. The count label is written only above
     * 30, e.g. 45 gives "45" and 12000 gives "1.2만"; at 30 or below the label keeps whatever text
     * it already had.
     */
    public void setComments(boolean isAsync, int commentCount) {

        if (isAsync) {
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }

        if (commentCount > 30) {
            commentCountLabel.setText(formatCount(commentCount));
        }

    }

    public void setViewerCount(String viewerCount) {
        viewerCountLabel.setText(viewerCount);
    }

    public void setEntries(List<NoticeVO> entries) {
    }

    /**
     * Hides both gift texts as well as their container, so a later show call has to set all three
     * visibilities again, as the two show methods do.
     */
    public void hideGiftViews() {
        freeGiftReceiveText.setVisibility(View.GONE);
        freeGiftCountText.setVisibility(View.GONE);
        freeGiftLayout.setVisibility(View.GONE);
    }

    /**
     * The receive and count texts are mutually exclusive: each show method makes its own text
     * visible and hides the other one.
     */
    public void showGiftReceive(String text) {
        freeGiftLayout.setVisibility(View.VISIBLE);
        freeGiftReceiveText.setVisibility(View.VISIBLE);
        freeGiftCountText.setVisibility(View.GONE);
        freeGiftReceiveText.setText(text);
    }

    public void showGiftCount(String text){
        freeGiftLayout.setVisibility(View.VISIBLE);
        freeGiftReceiveText.setVisibility(View.GONE);
        freeGiftCountText.setVisibility(View.VISIBLE);
        freeGiftCountText.setText(text);
    }

    /**
     * Hides the whole package section when activity is null, because string resources are read
     * through it. A null offer, or one with neither the rent nor the purchase flag, also hides the
     * section. Otherwise the own and rent blocks are shown or hidden independently from their
     * flags, and the same listener goes on both buy buttons.
     */
    public void bindPackage(
            Activity activity,
            PackageVO pvo,
            View.OnClickListener listener) {

        if(activity == null) {
            packageLayout.setVisibility(View.GONE);
            return;
        }

        if (pvo != null) {
            if (pvo.isRentYn() || pvo.isPurchaseYn()) {
                packageLabel.setText(pvo.getTitle());
                packageLabel.setVisibility(View.VISIBLE);
                // The date resource is a format string that takes the open date and then the close
                // date.
                String pdate = String.format(activity.getString(R.string.renewal_package_info_date), pvo.getOpenDate(), pvo.getCloseDate());
                String pdesc = String.format(activity.getString(R.string.renewal_package_info_message));

                packageDateLabel.setText(pdate);
                // The description resource may contain HTML markup, which is why it goes through
                // Html.fromHtml.
                packageDescLabel.setText(Html.fromHtml(pdesc));

                if (pvo.isPurchaseYn()) {
                    ownPackageLayout.setVisibility(View.VISIBLE);
                    packageName.setText(pvo.getStringPackagName());
                    orgCoinText.setText(pvo.getStringOrgCoin());
                    saleCoinText.setText(pvo.getStringCoinPoint());
                    packageBuyButton.setOnClickListener(listener);
                } else {
                    ownPackageLayout.setVisibility(View.GONE);
                }

                if (pvo.isRentYn()) {
                    rentPackageLayout.setVisibility(View.VISIBLE);
                    rentPackageName.setText(pvo.getRentPackagName());
                    rentOrgCoinText.setText(pvo.getRentOrgCoin());
                    rentSaleCoinText.setText(pvo.getRentCoinPoint());
                    rentPackageBuyButton.setOnClickListener(listener);
                } else {
                    rentPackageLayout.setVisibility(View.GONE);
                }
            } else {
                packageLayout.setVisibility(View.GONE);
            }
        } else {
            packageLayout.setVisibility(View.GONE);
        }
    }
}
