/*
 * Shows one banner item as a borderless popup dialog and records, per day, which banners the user
 * has closed or acted on. setMainActivity and setBannerItem must be called before the view is
 * created, because onCreateView hands straight to bindViews, which reads both. bindViews fills the
 * texts and colours from the banner, loads its thumbnail through Glide and wires every tap target.
 * Each close path runs dismiss, which tells the optional PopupDismissListener before the dialog
 * goes away. Taps other than the close button and the checkbox open the banner through
 * BannerNavigator.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.util.BannerNavigator;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RenewPopupFragment extends androidx.fragment.app.DialogFragment {
	/**
	 * Needed both for the Glide request and for BannerNavigator, so it must be set before
	 * onCreateView.
	 */
	private RenewMainActivity mainActivity;
	private View rootView;

	private RequestManager glideRequestManager;

	private RenewBannerItemVO bannerItem;
	private PopupDismissListener dismissListener;

	private ImageView popupImage;
	private RelativeLayout closeButton;
	private TextView title1;
	private TextView content1;
	private TextView title2;
	private TextView content2;
	private TextView goButton;
	private TextView checkTodayLabel;
	private CheckBox checkToday;
	private LinearLayout checkBoxLayout;

	/**
	 * Each text and colour is applied only when the banner value is non-null and non-empty, so
	 * empty fields keep the layout's defaults.
	 */
	private void bindViews(View rootView) {

		popupImage = (ImageView) rootView.findViewById(IdResources.iv_popup_image);
		title1 = (TextView) rootView.findViewById(IdResources.tv_title_1);
		title2 = (TextView) rootView.findViewById(IdResources.tv_title_2);
		content1 = (TextView) rootView.findViewById(IdResources.tv_content1);
		content2 = (TextView) rootView.findViewById(IdResources.tv_content2);
		goButton = (TextView) rootView.findViewById(IdResources.btn_go);
		checkTodayLabel = (TextView) rootView.findViewById(IdResources.tv_check_today);
		checkToday = (CheckBox) rootView.findViewById(IdResources.check_today);
		checkBoxLayout = (LinearLayout) rootView.findViewById(IdResources.layout_check_box);
		closeButton = (RelativeLayout) rootView.findViewById(IdResources.btn_close);

		if(bannerItem.getMainWord1() != null && !bannerItem.getMainWord1().isEmpty()) {
			title1.setText(bannerItem.getMainWord1());
		}
		if(bannerItem.getMainColor1() != null && !bannerItem.getMainColor1().isEmpty()) {
			// The colour value is stored without the leading '#', for example "FF0000" becomes
			// "#FF0000". A value that is not 6 or 8 hex digits makes Color.parseColor throw
			// IllegalArgumentException, and that escapes out of onCreateView.
			title1.setTextColor(Color.parseColor("#" + bannerItem.getMainColor1()));
		}

		if(bannerItem.getMainWord2() != null && !bannerItem.getMainWord2().isEmpty()) {
			title2.setText(bannerItem.getMainWord2());
		}
		if(bannerItem.getMainColor2() != null && !bannerItem.getMainColor2().isEmpty()) {
			title2.setTextColor(Color.parseColor("#" + bannerItem.getMainColor2()));
		}

		if(bannerItem.getSubWord1() != null && !bannerItem.getSubWord1().isEmpty()) {
			content1.setText(bannerItem.getSubWord1());
		}
		if(bannerItem.getSubColor1() != null && !bannerItem.getSubColor1().isEmpty()) {
			content1.setTextColor(Color.parseColor("#" + bannerItem.getSubColor1()));
		}

		if(bannerItem.getSubWord2() != null && !bannerItem.getSubWord2().isEmpty()) {
			content2.setText(bannerItem.getSubWord2());
		}
		if(bannerItem.getSubColor1() != null && !bannerItem.getSubColor1().isEmpty()) {
			content2.setTextColor(Color.parseColor("#" + bannerItem.getSubColor1()));
		}

		if(bannerItem.getButtonWord1() != null && !bannerItem.getButtonWord1().isEmpty()) {
			goButton.setText(bannerItem.getButtonWord1());
		}
		if(bannerItem.getButtonColor1() != null && !bannerItem.getButtonColor1().isEmpty()) {
			goButton.setTextColor(Color.parseColor("#" + bannerItem.getButtonColor1()));
		}

		// If the Glide request manager cannot be obtained, dismiss runs and all the click listeners
		// below are left unset.
		try {
			glideRequestManager = com.bumptech.glide.Glide.with(mainActivity);
		} catch (Exception e) {
			dismiss();
			return;
		}

		// Placeholder no_image shows until the thumbnail arrives. SOURCE caches the downloaded
		// original on disk.
		com.bumptech.glide.DrawableTypeRequest<String> b = glideRequestManager.load(bannerItem.getTextThumbnail());
		b.dontAnimate();
		b.diskCacheStrategy(DiskCacheStrategy.SOURCE);
		b.placeholder(R.drawable.no_image);
		b.into(popupImage);

		// Tapping anywhere on the popup body records the banner for today under its idx, then
		// closes the popup and opens the banner.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is keyed by today's compact date plus the banner idx as a string.
				ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(bannerItem.getIdx()));

				// An IllegalStateException from dismiss is swallowed so that the banner still opens
				// afterwards.
				try {
					dismiss();
				} catch (IllegalStateException e) {
					// dismissal failure is ignored
				}
				BannerNavigator.openRenewBanner(mainActivity, bannerItem);
			}
		});

		// Any change of the box, checked or unchecked, runs dismiss. Only a checked box records the
		// banner.
		checkToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// This reads the box's state after the change, so unchecking records nothing but
				// still closes.
				if(checkToday.isChecked()) {
					ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(bannerItem.getIdx()));
				}
				dismiss();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkToday.isChecked()) {
					ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(bannerItem.getIdx()));
				}
				dismiss();
			}
		});

		// Once the box is checked, taps here do nothing. Otherwise setChecked fires the change
		// listener above, so recording and dismiss run there first and then again below.
		checkBoxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkToday.isChecked()) {
					return;
				}

				// Because of the early return, isChecked is always false here, so both calls set
				// the box to true.
				boolean isChecked = checkToday.isChecked();
				checkToday.setChecked(!isChecked);
				checkToday.setSelected(!isChecked);

				ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(bannerItem.getIdx()));
				dismiss();
			}
		});

		checkTodayLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkToday.isChecked()) {
					return;
				}

				boolean isChecked = checkToday.isChecked();
				checkToday.setChecked(!isChecked);
				checkToday.setSelected(!isChecked);

				ConfigStore.getInstance().addRenewMainBanner(AppUtil.getCompactToday(), String.valueOf(bannerItem.getIdx()));
				dismiss();
			}
		});
	}

	/**
	 * The empty RelativeLayout is only a placeholder. The transparent background and WRAP_CONTENT
	 * window let the inflated popup layout set the visible shape and size.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		RelativeLayout rl = new RelativeLayout(getActivity());
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rl);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		return dialog;
	}

	public void setMainActivity(RenewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void setBannerItem(RenewBannerItemVO bannerItem) {
		this.bannerItem = bannerItem;
	}

	public void setDismissListener(PopupDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * The listener is told before super.dismiss, on every path that reaches dismiss, including the Glide
	 * failure in bindViews.
	 */
	@Override
	public void dismiss() {
		if(dismissListener != null) {
			dismissListener.onDismiss();
		}

		// If super.dismiss throws, the listener has already been told, which the root click
		// handler tolerates by catching IllegalStateException.
		super.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getDialog is non-null here because onCreateDialog has already run.
		super.onActivityCreated(savedInstanceState);

		// Remove default dialog animation
		getDialog().getWindow().getAttributes().windowAnimations = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// bindViews needs bannerItem and mainActivity already set, or the getters throw
		// NullPointerException.
		rootView = inflater.inflate(R.layout.renewal_renew_main_popup_dialog, container);
		bindViews(rootView);

		return rootView;
	}

	/**
	 * Implemented by the caller to react whenever the popup closes through dismiss.
	 */
	public interface PopupDismissListener {
		void onDismiss();
	}
}
