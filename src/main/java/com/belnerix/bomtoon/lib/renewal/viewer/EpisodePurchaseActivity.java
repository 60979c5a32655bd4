/*
 * Drives the purchase and rental flow for a viewer episode. handlePaymentResult parses a server
 * payment JSON into PaymentResultVO and, from its code and flags, takes one of four routes: a
 * follow-up popup, a sequence-choice dialog, a four-option purchase popup, or a direct payment
 * with a ticket or wait-free. Every success path sets hasChanged and then reports through
 * PurchaseCallback. The popup rows share tabClickListener and the price and mode fields, which
 * onViewInflated fills before the user taps the action button. setActivity must run first, because
 * resources, toasts and purchase calls all use activity, and onBackPressed turns hasChanged into
 * the activity result.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.dialog.RenewalSequenceInfoDialog;
import com.belnerix.bomtoon.lib.net.callback.JsonResponseHandler;
import com.belnerix.bomtoon.lib.net.parse.JsonMapper;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.EpisodeRequest;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.PurchasePopups;
import com.belnerix.bomtoon.lib.renewal.viewer.popup.ViewerPopup;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequester;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매관련 화면처리를 담당한다(팝업, 푸시설정하기 바텀톨스트 등)
 */
public class EpisodePurchaseActivity extends BaseActivity{
	protected RenewalEpisodeListActivity episodeListActivity; 
	/**
	 * Identifiers of the comic and episode being viewed. The purchase calls themselves use the
	 * episode id carried in the payment result. The screen's own episodeId goes only to the
	 * completion request and to the fallback popups (lack of coin, multi smart auto). comicName is
	 * only handed on through PurchaseCallback.
	 */
	protected String comicId;
	protected String episodeId;
	protected String comicName;
	/**
	 * Set to true by markChanged, by every successful purchase and by a completion response whose
	 * result is "true". It is passed as listRefresh, and onBackPressed maps it to RESULT_OK or
	 * RESULT_FIRST_USER.
	 */
	protected boolean hasChanged = false;
	/**
	 * Last push state recorded by markChanged after a confirmed push toggle. It is forwarded as
	 * comicPush and also given to the weekly last-episode settings popup.
	 */
	protected boolean pushEnabled = false;
	/**
	 * Context used for resources, toasts, logging and every PurchasePopups call. It stays null
	 * until setActivity runs, so any method that reads its resources or calling package needs it
	 * set first.
	 */
	Activity activity;
	/**
	 * Holds the four-option popup once handlePaymentResult builds it. The sequence-choice and
	 * direct-payment paths null-check it before dismissing, because they can run when no such
	 * popup was ever created.
	 */
	protected ViewerPopup purchaseDialog;
	/**
	 * Supplied by setComicItem. While it or its comic id is null, requestPushComic sends nothing,
	 * and the purchase popup skips both wait-free sections.
	 */
	ComicItemVO comicItem;
	protected SeekBar seekBar;
	protected LinearLayout pageLayout;
	protected LinearLayout bottomLayout;
	// 선택된 회차/전체 가격 (스마트 구매 버튼 문구 결정에 사용)
	int episodeCoinPrice = 0;
	/**
	 * Both prices start at 0 and are overwritten whenever the popup inflates or a rent/own tab is
	 * tapped. totalCoinPrice holds the package price instead of the series total when the matching
	 * total-mode flag is set.
	 */
	int totalCoinPrice = 0;
	// 전체 대여/소장을 패키지로 처리하는지 여부
	boolean rentTotalMode = false;
	/**
	 * purchaseTotalMode and rentTotalMode are set in onViewInflated when a package beats the
	 * individual total. They then decide which call the full rows make: the ticket or other call
	 * with the package idx, or the smart or auto call with the comic id.
	 */
	boolean purchaseTotalMode = false;
	/**
	 * Copy of handlePaymentResult's rent argument, taken when the popup inflates. It picks which
	 * tab and which episode row start out selected.
	 */
	boolean rentSelected = false;

	/**
	 * Makes the four option rows act as one single-choice group. The tapped row and its checkbox
	 * are selected, and the other three rows and checkboxes are cleared. The popup button label is
	 * then set from the balance. The action button later reads these selected states to decide
	 * which purchase call to make, so this selection is the only record of the user's choice.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Looks everything up from the root view, so the rows, checkboxes and button are found
			// wherever the tapped row sits in the popup.
			View r=v.getRootView();
			boolean smartAuto = AppController.getUserData().isSmartAuto();
			// myCoin stays 0 when smart auto is off. That does not matter, because every label
			// test below also requires smartAuto, so the direct label is shown.
			int myCoin = 0;
			// Example: smart auto on, 3 coins and episodeCoinPrice 5 label an episode row "스마트
			// 구매". With 5 or more coins, or with smart auto off, the direct label is used instead.
			if(smartAuto){
				AppController.getInstance().requestUserInfoUpdate();
				myCoin = AppController.getUserData().getCoin();
			}
			TextView popupButton = (TextView) r.findViewById(IdResources.textview_popup_button);


			// Owning one episode compares the balance with episodeCoinPrice. The own tab handler
			// sets this to the episode's purchase price.
			if (v.getId() == IdResources.episode_layout) {
				v.setSelected(true);
				((CheckBox) r.findViewById(IdResources.check_episode)).setChecked(true);
				((CheckBox) r.findViewById(IdResources.check_total)).setChecked(false);

				r.findViewById(IdResources.total_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.rent_check_total)).setChecked(false);
				r.findViewById(IdResources.rent_total_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.rent_check_episode)).setChecked(false);
				r.findViewById(IdResources.rent_episode_layout).setSelected(false);
				if (myCoin < episodeCoinPrice && smartAuto) {
					popupButton.setText("스마트 구매");
				} else {
					popupButton.setText("바로구매");
				}
			} else if (v.getId() == IdResources.total_layout) {
				v.setSelected(true);
				((CheckBox) r.findViewById(IdResources.check_total)).setChecked(true);
				((CheckBox) r.findViewById(IdResources.check_episode)).setChecked(false);

				r.findViewById(IdResources.episode_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.rent_check_total)).setChecked(false);
				r.findViewById(IdResources.rent_total_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.rent_check_episode)).setChecked(false);
				r.findViewById(IdResources.rent_episode_layout).setSelected(false);
				if (myCoin < totalCoinPrice && smartAuto) {
					popupButton.setText("스마트 구매");
				} else {
					popupButton.setText("바로구매");
				}
			} else if (v.getId() == IdResources.rent_episode_layout) {
				v.setSelected(true);
				((CheckBox) r.findViewById(IdResources.rent_check_episode)).setChecked(true);
				((CheckBox) r.findViewById(IdResources.rent_check_total)).setChecked(false);

				r.findViewById(IdResources.rent_total_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.check_total)).setChecked(false);
				r.findViewById(IdResources.total_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.check_episode)).setChecked(false);
				r.findViewById(IdResources.episode_layout).setSelected(false);
				if (myCoin < episodeCoinPrice && smartAuto) {
					popupButton.setText("스마트 구매");
				} else {
					popupButton.setText("바로대여");
				}
			} else if (v.getId() == IdResources.rent_total_layout) {
				v.setSelected(true);
				((CheckBox) r.findViewById(IdResources.rent_check_total)).setChecked(true);
				((CheckBox) r.findViewById(IdResources.rent_check_episode)).setChecked(false);

				r.findViewById(IdResources.rent_episode_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.check_total)).setChecked(false);
				r.findViewById(IdResources.total_layout).setSelected(false);
				((CheckBox) r.findViewById(IdResources.check_episode)).setChecked(false);
				r.findViewById(IdResources.episode_layout).setSelected(false);
				if (myCoin < totalCoinPrice && smartAuto) {
					popupButton.setText("스마트 구매");
				} else {
					popupButton.setText("바로대여");
				}
			}
		}
	};


	/**
	 * Sends a push on/off request for comicItem's comic, with mode set to "on" or "off". On a
	 * confirmed result it flips pushImage's selected state, records the new state through
	 * markChanged and shows a toast with the matching on/off string. The image changes only after
	 * the server answers, but the click handler updates comicItem's push flag right away.
	 */
	final void requestPushComic(final android.widget.ImageView pushImage,String mode) {
		if(comicItem!=null && comicItem.getComicId()!=null) {	
			new EpisodeRequest().requestPushSetting(new JsonResponseHandler.ResultCallback() {
				@Override
				public void onResult(int statusCode,final JSONObject response){
					// A null response means there is no reply to read, so the toast message is
					// hidden and nothing else changes.
					if (response == null) {
						hideToastMessage();
						return;
					}
					try {
						final String jsonPattern = response.toString();
						// Only a status equal to the string "200" is handled. Any other value
						// falls through to hideToastMessage without toggling the image.
						if(response.get("status").equals("200")) {
							// The whole response is parsed again as a string map to read "result".
							// A missing map or result shows a retry toast and returns before the
							// hideToastMessage call below.
							Map<String, String> map=JsonMapper.parseStringMap(jsonPattern);
							if (map == null || map.get("result") == null){
								Toast.makeText(activity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
								return;
							}
							// Boolean.valueOf on a string is true only for "true", ignoring case,
							// so any other result text counts as failure and leaves the image
							// unchanged.
							Boolean success = Boolean.valueOf(map.containsKey("result") ? map.get("result"): Boolean.toString(false));
							if(success){
								// Flips the image first and then passes its new state to
								// markChanged, so pushEnabled always matches the image after a
								// confirmed toggle.
								pushImage.setSelected(!pushImage.isSelected());
								markChanged(pushImage.isSelected());
								String string = null;
								if(pushImage.isSelected()) {
									string=activity.getResources().getString(R.string.update_comic_on);
								} else {
									string=activity.getResources().getString(R.string.update_comic_off);
								}
								Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
							}
						} 
						hideToastMessage();
					} catch (JSONException e) {
						// JSONObject.get throws when "status" is missing, so that case is logged
						// and the toast hidden, with no toggle.
						Log.d("JSONException :: ",e.getMessage());
						hideToastMessage();
					}
				}
			}, comicItem.getComicId(),mode);
		}
	}

	/**
	 * Builds the full-series row label from the all_rent or all_own string. Callers pass an
	 * episode count as price, so 12 gives "<label> - 총 12화", while 0 returns the bare label.
	 */
	final String makeTotalTitle(boolean isRent, int price){
		final StringBuilder sb;
		if (isRent) {
			sb = new StringBuilder(activity.getResources().getText(R.string.all_rent).toString());
		} else {
			sb = new StringBuilder(activity.getResources().getText(R.string.all_own).toString());
		}
		if(price == 0){
			return sb.toString();
		}
		sb.append(" - 총 ");
		sb.append(price);
		sb.append("화");
		return sb.toString();
	}
	/**
	 * Switches between the rent and own tabs. It shows the matching background, gives the active
	 * tab white text and the other tab_black, and shows only the active tab's option layout. Row
	 * selection is left alone, so callers set the default row themselves after calling it.
	 */
	final void selectPurchaseTab(View view, boolean isRent){
		final RelativeLayout tOwn = (RelativeLayout) view.findViewById(IdResources.rl_purchase_back),
				tRent = (RelativeLayout) view.findViewById(IdResources.rl_rent_back);
		final LinearLayout layoutRent = (LinearLayout) view.findViewById(IdResources.layout_rent_tab),
				layoutOwn = (LinearLayout) view.findViewById(IdResources.layout_own_tab);
		final TextView owned = (TextView) view.findViewById(IdResources.textview_own),
				rented = (TextView) view.findViewById(IdResources.textview_rent);
		if(isRent){
			tOwn.setVisibility(View.GONE);
			tRent.setVisibility(View.VISIBLE);
			// Colours are read from this activity's own resources, whereas the titles are read
			// through the activity field.
			rented.setTextColor(getResources().getColor(R.color.white));
			owned.setTextColor(getResources().getColor(R.color.tab_black));

			layoutRent.setVisibility(View.VISIBLE);
			layoutOwn.setVisibility(View.GONE);
		}else{
			tOwn.setVisibility(View.VISIBLE);
			tRent.setVisibility(View.GONE);

			rented.setTextColor(getResources().getColor(R.color.tab_black));
			owned.setTextColor(getResources().getColor(R.color.white));
			layoutRent.setVisibility(View.GONE);
			layoutOwn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Same format as makeTotalTitle, but starting from the package_rent or package_own label.
	 * Callers pass the package's rent or purchase count, so 0 again gives the bare label.
	 */
	final String makePackageTitle(boolean isRent, int price){
		final StringBuilder sb;

		if (isRent)
			sb = new StringBuilder(activity.getResources().getText(R.string.package_rent).toString());
		else
			sb = new StringBuilder(activity.getResources().getText(R.string.package_own).toString());

		if(price == 0){
			return sb.toString();
		}
		sb.append(" - 총 ");
		sb.append(price);
		sb.append("화");
		return sb.toString();
	}
	protected Activity getActivity() {
		return activity;
	}
	/**
	 * Logs eventName using the calling package as the tag. Purchase branches use it before
	 * starting their call.
	 */
	protected void logPurchaseEvent(String eventName) {
		Log.d(activity.getCallingPackage(), eventName);
	}
	/**
	 * Every call in this class passes comicName, then hasChanged as listRefresh and
	 * pushEnabled as comicPush.
	 */
	protected interface PurchaseCallback{
		/**
		 * Called only from success paths, each one right after setChanged(true), so listRefresh is
		 * true at every call made here.
		 */
		public void onPurchase(Activity activity, String comicId
				, String episodeId, String comicName, boolean listRefresh, boolean comicPush);
	}

	/**
	 * Must run before any purchase handling or popup building, since those read resources and
	 * toasts through this field.
	 */
	protected void setActivity(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Marks the list for refresh and records the push state in one step. requestPushComic calls it
	 * after a confirmed toggle.
	 */
	public void markChanged(boolean isPush){
		hasChanged = true;
		pushEnabled = isPush;
	}

	/**
	 * Sets hasChanged directly, so unlike markChanged it can also clear the flag. Purchase
	 * successes call it with true.
	 */
	protected void setChanged(boolean flag) {
		hasChanged = flag;
	}

	/**
	 * Must be set before a popup opens for the wait-free countdown, alarm button and unusable
	 * notice to be considered at all.
	 */
	public void setComicItem(ComicItemVO SeriesItem) {
		this.comicItem = SeriesItem;
	}
	/**
	 * 구매결과를 핸들링한다(rent, purchase, login fail)
	 * @param resultJson
	 * @param callback
	 * @param rent 대여or 소장
	 * @param purchaseType "T"이면 회차 선택 다이얼로그를 띄운다
	 */
	protected void handlePaymentResult(String resultJson, final PurchaseCallback callback, final boolean rent, final String purchaseType, boolean isSerial) {
		// Parses the server payment result. If parsing yields null, the method returns without any
		// popup or purchase.
		PaymentResultVO paymentVO = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
		// fm and serialSeries are final so the anonymous listeners and callbacks below can capture
		// them.
		final FragmentManager fm= getSupportFragmentManager();
		final boolean serialSeries = isSerial;
		if(paymentVO == null){
			return;
		}
		// 주간 시리즈의 최신화를 읽고 결제할때 결과값
		if(paymentVO.isWeeklyComic() && paymentVO.getCode().equals("error_last_episode")){
			// Weekly comics at their last episode get the settings popup with the current
			// pushEnabled. The code is compared with equals on getCode(), so it must be non-null
			// on every path through these checks.
			PurchasePopups.showSettingPopup(activity,fm,  paymentVO, comicId, pushEnabled);
			return;
		}

		// 주간 작품이 아닌 작품의 최신화를 읽는 경우
		if(!paymentVO.isWeeklyComic() && paymentVO.getCode().equals("error_last_episode")) {
			// isPublishComic only decides the boolean flag passed to the same last-episode popup.
			if(paymentVO.isPublishComic()){
				PurchasePopups.showLastEpisodePopup(activity, fm,  paymentVO, true,serialSeries);
			} else {
				PurchasePopups.showLastEpisodePopup(activity, fm,  paymentVO, false,serialSeries);
			}
			return;
		}

		if (paymentVO.getCode().equals("error_lack_coin")) {
			// Not enough coins goes straight to the coin-purchase popup with the "viewer" source
			// and the screen's own episodeId.
			PurchasePopups.showBuyEpisodePopup(activity, fm, paymentVO.getCode(), "viewer", comicId, episodeId, paymentVO);
			return;
		}
		// If the purchase popup is already showing under its tag, a later result is ignored so a
		// second popup is not stacked on it.
		if(fm.findFragmentByTag("viwer_episode_purchase") != null){
			return;
		}

		// When neither a present ticket nor wait-free can be used, the user must choose how to
		// pay: through the sequence dialog for type "T", or else the four-option popup. Both
		// branches return, so the automatic payment further down runs only when a ticket or
		// wait-free is usable.
		if(!paymentVO.isUsablePresent() && !paymentVO.isUsableWaitFree()){

			// For type "T", the sequence dialog is shown without its info section and with two
			// listeners. The first buys through purchaseEpisodeOwnAll and the second through
			// purchaseEpisodeCoin, both for the payment result's episode.
			if("T".equals(purchaseType)){
				// Taken from the payment result rather than the screen's episodeId. The success
				// callback reports this id, while the failure popups below still receive
				// episodeId.
				final String selectedEpisodeId = paymentVO.getEpisodeId();
				RenewalSequenceInfoDialog sequenceChoice=new RenewalSequenceInfoDialog();
				sequenceChoice.setShowInfo(false);
				sequenceChoice.setClickListeners(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						PurchasePopups.purchaseEpisodeOwnAll(activity, comicId, selectedEpisodeId
								, new PurchasePopups.PurchaseResultCallback() {
							@Override
							public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
								// hasChanged is set before the callback, so the listener receives
								// listRefresh as true.
								setChanged(true);
								if(callback != null){
									callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
								}
								if(resultMsg.equals("")){
								}else{
									// Only a non-empty server message is shown as a bottom toast.
									// resultMsg is dereferenced by equals here, so it must not be
									// null.
									AppUtil.showBottomToast(getActivity(), resultMsg);
								}
							}

							@Override
							public void onFailure(String resultCode, String resultJson) {
								if("".equals(resultJson)){
								}else{
								}
								// Login failures ("error_login" or "401") open the login dialog.
								// After a successful login the purchase popup is dismissed if it
								// exists, and the purchase is not retried.
								if("error_login".equals(resultCode) || "401".equals(resultCode)){
									showLoginDialog(new LoginCallback() {

										@Override
										public void onSuccess(String data) {
											if (purchaseDialog != null) purchaseDialog.dismiss();
										}

										@Override
										public void onFailure(String data) {
										}
									});
								}
								// The failure codes are tested in separate if statements. Because
								// they are distinct strings at most one branch runs, and any
								// unlisted code does nothing.
								if("error_lack_coin".equals(resultCode)){
									PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
									PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
								}
								// For multi smart auto, the parsed failure result is given the
								// comic, the screen's episode and OWN_EPISODE before the popup
								// opens, so the popup receives that purchase target.
								if("need_multi_smart_auto".equals(resultCode)){
									if (purchaseDialog != null) purchaseDialog.dismiss();
									PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
									paymentResult.setPurchaseComicId(comicId);
									paymentResult.setPurchaseEpisodeId(episodeId);
									paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
									PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
								}
								// Both smart-auto deactivation codes close any open purchase popup
								// and pass the raw failure JSON to the smart-auto failure popup.
								if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
									if (purchaseDialog != null) purchaseDialog.dismiss();
									PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
								}
							}
						});
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// The second button repeats the first button's handling but buys with
						// purchaseEpisodeCoin. Its success and failure branches are the same.
						PurchasePopups.purchaseEpisodeCoin(activity, comicId, selectedEpisodeId
								, new PurchasePopups.PurchaseResultCallback() {
							@Override
							public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
								setChanged(true);
								if(callback != null){
									callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
								}
								if(resultMsg.equals("")){
								}else{

									AppUtil.showBottomToast(getActivity(), resultMsg);
								}
							}

							@Override
							public void onFailure(String resultCode, String resultJson) {
								if("".equals(resultJson)){
								}else{
								}
								if("error_login".equals(resultCode) || "401".equals(resultCode)){
									showLoginDialog(new LoginCallback() {

										@Override
										public void onSuccess(String data) {
											if (purchaseDialog != null) purchaseDialog.dismiss();
										}

										@Override
										public void onFailure(String data) {
										}
									});
								}
								if("error_lack_coin".equals(resultCode)){
									PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
									PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
								}
								if("need_multi_smart_auto".equals(resultCode)){
									if (purchaseDialog != null) purchaseDialog.dismiss();
									PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
									paymentResult.setPurchaseComicId(comicId);
									paymentResult.setPurchaseEpisodeId(episodeId);
									paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
									PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
								}
								if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
									if (purchaseDialog != null) purchaseDialog.dismiss();
									PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
								}
							}
						});
					}
				});
				// Cancelable, and committed while allowing state loss, so the dialog is still
				// added if the result arrives after the activity saved its state.
				sequenceChoice.setCancelable(true);
				FragmentTransaction fragmentTransaction =fm.beginTransaction();
				fragmentTransaction.add(sequenceChoice, "SequenceChoice");
				fragmentTransaction.commitAllowingStateLoss();
				// Returns here so neither the four-option popup nor the automatic payment runs for
				// type "T".
				return;
			}
			// Creates the popup and shows it under the tag checked above. Its content is built in
			// onViewInflated of the listener set next.
			purchaseDialog = ViewerPopup.newInstance(activity, R.layout.viewer_popup_layout);
			purchaseDialog.show(fm, "viwer_episode_purchase");
			purchaseDialog.setListener(new ViewerPopup.ViewerPopupListener() {
				@Override
				public void onViewInflated(final View view) {
					// Hides the generic title row. The list built below is added into
					// popup_content as the last step.
					final LinearLayout purchaseContent = (LinearLayout) view.findViewById(IdResources.popup_content);
					((LinearLayout) view.findViewById(IdResources.content_title_layout)).setVisibility(View.GONE);
					final TextView popupTitle = (TextView) view.findViewById(IdResources.popup_title);
					final TextView popupButton = (TextView) view.findViewById(IdResources.textview_popup_button);
					((ImageView) view.findViewById(IdResources.popup_close)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							purchaseDialog.dismiss();
						}
					});
					// Reads which row is selected on the root view and makes the matching call.
					// Own episode uses purchaseEpisodeCoin; own all uses the package ticket or
					// smart purchase; rent episode uses purchaseEpisodeOwnAll; rent all uses
					// purchaseEpisodeOther or purchaseEpisodeAuto. If no row is selected, it asks
					// the user to choose.
					popupButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clicked) {
							View r = clicked.getRootView();
							// Episode id is read from the payment result at tap time and reported
							// to the callback on success.
							final String selectedEpisodeId = paymentVO.getEpisodeId();

							if( r.findViewById(IdResources.episode_layout).isSelected()){
								logPurchaseEvent("2.1 회차 구매");
								PurchasePopups.purchaseEpisodeCoin(activity, comicId, selectedEpisodeId
										, new PurchasePopups.PurchaseResultCallback() {
									@Override
									public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
										setChanged(true);
										if(callback != null){
											callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
										}
										if(!resultMsg.equals("")){
											AppUtil.showBottomToast(getActivity(), resultMsg);
										}
									}

									@Override
									public void onFailure(String resultCode, String resultJson) {
										// This branch parses the failure JSON once, up front, and
										// shares it between branches. purchaseDialog is dismissed
										// without a null check because this popup created it.
										PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
										if("".equals(resultJson)){
										}else{
										}
										if("error_login".equals(resultCode) || "401".equals(resultCode)){
											showLoginDialog(new LoginCallback() {

												@Override
												public void onSuccess(String data) {
													purchaseDialog.dismiss();
												}

												@Override
												public void onFailure(String data) {
												}
											});
										}
										if("error_lack_coin".equals(resultCode)){
											PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
										}
										if("need_multi_smart_auto".equals(resultCode)){
											purchaseDialog.dismiss();
											paymentResult.setPurchaseComicId(comicId);
											paymentResult.setPurchaseEpisodeId(episodeId);
											paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
											PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
										}
										if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
											purchaseDialog.dismiss();
											PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
										}
									}
								});
							}else if (r.findViewById(IdResources.total_layout).isSelected()) {
								logPurchaseEvent("2.2 전체 구매");

								// Package mode buys with the package idx through
								// purchaseEpisodeTicket. Otherwise purchaseEpisodeSmart buys by
								// comic id alone, and selectedEpisodeId is used only in the
								// callback.
								if(purchaseTotalMode){
									PurchasePopups.purchaseEpisodeTicket(activity, comicId, paymentVO.getComicPackage().getIdx()
											, new PurchasePopups.PurchaseResultCallback() {
										@Override
										public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
											setChanged(true);
											if(callback != null){
												callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
											}
											if(resultMsg.equals("")){
											}else{

												AppUtil.showBottomToast(getActivity(), resultMsg);
											}
										}

										@Override
										public void onFailure(String resultCode, String resultJson) {
											if(resultJson.equals("")){
												resultCode.equals("");
											}
											if("error_login".equals(resultCode) || "401".equals(resultCode)){
												showLoginDialog(new LoginCallback() {

													@Override
													public void onSuccess(String data) {
														purchaseDialog.dismiss();
													}

													@Override
													public void onFailure(String data) {
													}
												});
											}
											if("error_lack_coin".equals(resultCode)){
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
											}
											if("need_multi_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												paymentResult.setPurchaseComicId(comicId);
												paymentResult.setPurchaseEpisodeId(episodeId);
												// Full purchases tag a multi-smart-auto result with
												// OWN_ALL rather than OWN_EPISODE.
												paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_ALL);
												PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
											}
											if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
											}
										}
									});
								}else{
									PurchasePopups.purchaseEpisodeSmart(activity, comicId
											, new PurchasePopups.PurchaseResultCallback() {
										@Override
										public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
											setChanged(true);
											if(callback != null){
												callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
											}
											if("".equals(resultMsg)){
											}else{
												AppUtil.showBottomToast(getActivity(), resultMsg);
											}
										}

										@Override
										public void onFailure(String resultCode, String resultJson) {
											if(resultJson.equals("")){
												resultCode.equals("");
											}
											if("error_login".equals(resultCode) || "401".equals(resultCode)){
												showLoginDialog(new LoginCallback() {

													@Override
													public void onSuccess(String data) {
														purchaseDialog.dismiss();
													}

													@Override
													public void onFailure(String data) {
													}
												});
											}
											if("error_lack_coin".equals(resultCode)){
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
											}
											if("need_multi_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												paymentResult.setPurchaseComicId(comicId);
												paymentResult.setPurchaseEpisodeId(episodeId);
												paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_ALL);
												PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
											}
											if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
											}
										}
									});
								}

							} else if (r.findViewById(IdResources.rent_episode_layout).isSelected()) {
								// Renting the single episode goes through purchaseEpisodeOwnAll,
								// the same call the direct-rental path at the end uses.
								logPurchaseEvent("2.1 회차 대여");
								PurchasePopups.purchaseEpisodeOwnAll(activity, comicId, selectedEpisodeId
										, new PurchasePopups.PurchaseResultCallback() {
									@Override
									public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
										setChanged(true);
										if(callback != null){
											callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
										}
										if(resultMsg.equals("")){
										}else{
											AppUtil.showBottomToast(getActivity(), resultMsg);
										}
									}

									@Override
									public void onFailure(String resultCode, String resultJson) {
										if("".equals(resultJson)){
										}else{
										}
										if("error_login".equals(resultCode) || "401".equals(resultCode)){
											showLoginDialog(new LoginCallback() {

												@Override
												public void onSuccess(String data) {
													purchaseDialog.dismiss();
												}

												@Override
												public void onFailure(String data) {
												}
											});
										}
										if("error_lack_coin".equals(resultCode)){
											PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
											PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
										}
										if("need_multi_smart_auto".equals(resultCode)){
											purchaseDialog.dismiss();
											PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
											paymentResult.setPurchaseComicId(comicId);
											paymentResult.setPurchaseEpisodeId(episodeId);
											paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
											PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
										}
										if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
											purchaseDialog.dismiss();
											PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
										}
									}
								});
							} else if (r.findViewById(IdResources.rent_total_layout).isSelected()) {
								logPurchaseEvent("2.2 전체 대여");
								// Package rental passes the package idx to purchaseEpisodeOther.
								// Otherwise purchaseEpisodeAuto is called with only the comic id.
								if(rentTotalMode){
									PurchasePopups.purchaseEpisodeOther(activity, comicId, paymentVO.getComicPackage().getIdx()
											, new PurchasePopups.PurchaseResultCallback() {
										@Override
										public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
											setChanged(true);
											if(callback != null){
												callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
											}
											if("".equals(resultMsg)){
											}else{
												AppUtil.showBottomToast(getActivity(), resultMsg);
											}
										}

										@Override
										public void onFailure(String resultCode, String resultJson) {
											if("".equals(resultJson)){
											}else{
											}
											if("error_login".equals(resultCode) || "401".equals(resultCode)){
												showLoginDialog(new LoginCallback() {

													@Override
													public void onSuccess(String data) {
														purchaseDialog.dismiss();
													}

													@Override
													public void onFailure(String data) {
													}
												});
											}
											if("error_lack_coin".equals(resultCode)){
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
											}
											if("need_multi_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												paymentResult.setPurchaseComicId(comicId);
												paymentResult.setPurchaseEpisodeId(episodeId);
												// As with full purchases, a multi-smart-auto result
												// for renting everything is tagged OWN_ALL.
												paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_ALL);
												PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
											}
											if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
											}
										}
									});
								}else{
									PurchasePopups.purchaseEpisodeAuto(activity, comicId
											, new PurchasePopups.PurchaseResultCallback() {
										@Override
										public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
											setChanged(true);
											if(callback != null){
												callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
											}
											if("".equals(resultMsg)){
											}else{
												AppUtil.showBottomToast(getActivity(), resultMsg);
											}
										}

										@Override
										public void onFailure(String resultCode, String resultJson) {
											if("".equals(resultJson)){
											}else{
											}
											if("error_login".equals(resultCode) || "401".equals(resultCode)){
												showLoginDialog(new LoginCallback() {

													@Override
													public void onSuccess(String data) {
														purchaseDialog.dismiss();
													}

													@Override
													public void onFailure(String data) {
													}
												});
											}
											if("error_lack_coin".equals(resultCode)){
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
											}
											if("need_multi_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
												paymentResult.setPurchaseComicId(comicId);
												paymentResult.setPurchaseEpisodeId(episodeId);
												paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_ALL);
												PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
											}
											if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
												purchaseDialog.dismiss();
												PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
											}
										}
									});
								}

							}else{
								// Reached only when none of the four rows is selected. The default
								// selection below always selects an episode row when the popup
								// opens.
								AppUtil.showBottomToast(getActivity(), "선택해주세요.");
							}
						}
					});
					// Copied before the tab setup so the first tab, the prices and the default row
					// all follow the caller's rent flag.
					rentSelected = rent;
					popupTitle.setText(activity.getResources().getString(R.string.renewal_viewer_purchase_popup_title));
					// Inflated without a parent, so it has no layout params until it is added to
					// purchaseContent at the end.
					final View purchaseList = activity.getLayoutInflater().inflate(R.layout.renewal_purchase_list, null);
					LinearLayout waitFreeTimeLayout = (LinearLayout) purchaseList.findViewById(IdResources.layout_wait_free_bom_time);
					LinearLayout waitFreeUnuseLayout = (LinearLayout) purchaseList.findViewById(IdResources.layout_waitfree_unuse);
					final ImageView alarmButton = (ImageView) purchaseList.findViewById(IdResources.btn_alarm);
					TextView waitTimeText = (TextView) purchaseList.findViewById(IdResources.tv_wait_time);
					// Only comics that can be rented show the tab switcher. For other comics the
					// rent layout is hidden and the own layout is forced visible.
					if (paymentVO.isRentComic()) {
						((LinearLayout) purchaseList.findViewById(IdResources.layout_type_tab)).setVisibility(View.VISIBLE);
						selectPurchaseTab(purchaseList, rentSelected);
					} else {
						((LinearLayout) purchaseList.findViewById(IdResources.layout_type_tab)).setVisibility(View.GONE);
						((LinearLayout) purchaseList.findViewById(IdResources.layout_rent_tab)).setVisibility(View.GONE);
						((LinearLayout) purchaseList.findViewById(IdResources.layout_own_tab)).setVisibility(View.VISIBLE);
					}
					// The countdown and alarm show only when all of these hold: the comic uses
					// wait-free, a remaining time exists, wait-free cannot be used right now, and
					// this episode is a wait-free episode. getWaitFreeInfo is dereferenced without
					// a check, so it must be non-null whenever comicItem is set.
					if (comicItem != null && comicItem.getWaitFreeInfo().getRemainDatetime() != null
							&& comicItem.getWaitFreeInfo().isWaitFreeComic() && !comicItem.getWaitFreeInfo().isRentable()
							&& paymentVO.isWaitFreeEpisode()) {
						waitFreeTimeLayout.setVisibility(View.VISIBLE);
						waitFreeUnuseLayout.setVisibility(View.GONE);
						// The alarm button starts out reflecting comicItem's current push flag.
						if (comicItem.isPushComic()) {
							alarmButton.setSelected(true);
						} else {
							alarmButton.setSelected(false);
						}
						waitTimeText.setText(comicItem.getWaitFreeInfo().getRemainDatetime());
						alarmButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Logged-out users get the login dialog and no push change. Both
								// login callbacks are empty, so the user must tap again after
								// logging in.
								if (!AppController.getUserData().isLogin()) {
									showLoginDialog(new LoginCallback() {

										@Override
										public void onSuccess(String data) {
										}

										@Override
										public void onFailure(String data) {
										}
									});
								} else if (!v.isSelected()) {
									// comicItem's push flag changes at once. The button's selected
									// state changes only when requestPushComic gets a confirmed
									// result; the shake animation plays only when turning push on.
									requestPushComic(alarmButton, "on");
									alarmButton.startAnimation(AppUtil.createShakeAnimation(alarmButton, 21));
									comicItem.setPushComic(true);
								} else {
									requestPushComic(alarmButton, "off");
									comicItem.setPushComic(false);
								}
							}
						});
					} else if (comicItem != null && comicItem.getWaitFreeInfo().isWaitFreeComic() && !paymentVO.isUsableWaitFree()
							&& !paymentVO.isWaitFreeEpisode()) {
						// A wait-free comic whose current episode is neither wait-free nor able to
						// use wait-free shows the unusable notice instead of the countdown.
						waitFreeTimeLayout.setVisibility(View.GONE);
						waitFreeUnuseLayout.setVisibility(View.VISIBLE);
					} else {
						waitFreeTimeLayout.setVisibility(View.GONE);
						waitFreeUnuseLayout.setVisibility(View.GONE);
					}
					final RelativeLayout btEpisode = (RelativeLayout) purchaseList.findViewById(IdResources.episode_layout);
					final RelativeLayout btTotal = (RelativeLayout) purchaseList.findViewById(IdResources.total_layout);
					final RelativeLayout btRentEpisode = (RelativeLayout) purchaseList.findViewById(IdResources.rent_episode_layout);
					final RelativeLayout btRentTotal = (RelativeLayout) purchaseList.findViewById(IdResources.rent_total_layout);
					// All four rows share tabClickListener, so every tap goes through the same
					// single-choice logic and label update.
					btEpisode.setOnClickListener(tabClickListener);
					btTotal.setOnClickListener(tabClickListener);
					btRentEpisode.setOnClickListener(tabClickListener);
					btRentTotal.setOnClickListener(tabClickListener);
					// Checkboxes are made non-clickable so taps land on the rows, which keep the
					// checkboxes in step.
					purchaseList.findViewById(IdResources.check_episode).setClickable(false);
					purchaseList.findViewById(IdResources.check_total).setClickable(false);
					purchaseList.findViewById(IdResources.rent_check_episode).setClickable(false);
					purchaseList.findViewById(IdResources.rent_check_total).setClickable(false);
					((TextView) purchaseList.findViewById(IdResources.episode_title))
							.setText(String.format(activity.getResources().getString(R.string.renewal_viewer_episode_purchase_text),
							paymentVO.getEpisodeTitle()));
					((TextView) purchaseList.findViewById(IdResources.episode_coin))
							.setText(String.format(activity.getResources().getString(R.string.renewal_coin_price_info),
							String.valueOf(paymentVO.getEpisodeCoin())));
					((TextView) purchaseList.findViewById(IdResources.rent_episode_title))
							.setText(String.format(activity.getResources().getString(R.string.renewal_viewer_episode_rent_text),
							paymentVO.getEpisodeTitle()));
					((TextView) purchaseList.findViewById(IdResources.rent_episode_coin))
							.setText(String.format(activity.getResources().getString(R.string.renewal_coin_price_info),
							String.valueOf(paymentVO.getEpisodeRentCoin())));
					// The full-rental row appears only when there is a positive total rent count.
					// Its title uses that count and its price uses the total rent coin.
					if (paymentVO.getTotalRentCount() > 0) {
						btRentTotal.setVisibility(View.VISIBLE);
						((TextView) purchaseList.findViewById(IdResources.rent_total_title))
								.setText(makeTotalTitle(true, paymentVO.getTotalRentCount()));
						((TextView) purchaseList.findViewById(IdResources.rent_total_coin))
								.setText(String.format(activity.getResources().getString(R.string.renewal_coin_price_info),
								String.valueOf(paymentVO.getTotalRentCoin())));
					} else {
						btRentTotal.setVisibility(View.GONE);
					}
					// The full-purchase row is gated on the total coin price, while its title uses
					// getTotalCount.
					if (paymentVO.getTotalCoin() > 0) {
						btTotal.setVisibility(View.VISIBLE);
						((TextView) purchaseList.findViewById(IdResources.total_title))
								.setText(makeTotalTitle(false, paymentVO.getTotalCount()));
						((TextView) purchaseList.findViewById(IdResources.total_coin))
								.setText(String.format(activity.getResources().getString(R.string.renewal_coin_price_info),
								String.valueOf(paymentVO.getTotalCoin())));
					} else {
						btTotal.setVisibility(View.GONE);
					}
					// && binds tighter than ||, so this reads: the package is rentable and either
					// there are no individual rentals or the package is cheaper. Example: a
					// 90-coin package against a 120-coin total turns on rentTotalMode and relabels
					// the row with the package count and price.
					if (paymentVO.getComicPackage().isRentable() && paymentVO.getTotalRentCount() == 0 || paymentVO.getComicPackage()
							.isRentable() && paymentVO.getComicPackage().getRentCoin() < paymentVO.getTotalRentCoin()) {
						rentTotalMode = true;
						btRentTotal.setVisibility(View.VISIBLE);
						((TextView) purchaseList.findViewById(IdResources.rent_total_title))
								.setText(makePackageTitle(true, paymentVO.getComicPackage().getRentCount()));
						((TextView) purchaseList.findViewById(IdResources.rent_total_coin))
								.setText(String.format(activity.getResources().getString(R.string.renewal_coin_price_info),
								String.valueOf(paymentVO.getComicPackage().getRentCoin())));
					}
					// Same rule for ownership. Example: a purchasable package with total coin 0
					// brings back the full row, hidden above, as a package row.
					if (paymentVO.getComicPackage().isPurchasable() && paymentVO.getTotalCoin() == 0 || paymentVO.getComicPackage()
							.isPurchasable() && paymentVO.getComicPackage().getPurchaseCoin() < paymentVO.getTotalCoin()) {
						purchaseTotalMode = true;
						btTotal.setVisibility(View.VISIBLE);
						((TextView) purchaseList.findViewById(IdResources.total_title))
								.setText(makePackageTitle(false, paymentVO.getComicPackage().getPurchaseCount()));
						((TextView) purchaseList.findViewById(IdResources.total_coin))
								.setText(String.format(activity.getResources().getString(R.string.renewal_coin_price_info),
								String.valueOf(paymentVO.getComicPackage().getPurchaseCoin())));
					}
					((LinearLayout) purchaseList.findViewById(IdResources.layout_btn_rent)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Switching to rent reloads both prices from the rent values,
							// preselects the rent episode row and clears the own episode row and
							// rent total row, then recomputes the label.
							selectPurchaseTab(purchaseList, true);
							episodeCoinPrice = paymentVO.getEpisodeRentCoin();
							if (rentTotalMode) {
								totalCoinPrice = paymentVO.getComicPackage().getRentCoin();
							} else {
								totalCoinPrice = paymentVO.getTotalRentCoin();
							}
							btRentEpisode.setSelected(true);
							btEpisode.setSelected(false);
							((CheckBox) purchaseList.findViewById(IdResources.rent_check_episode)).setChecked(true);
							((CheckBox) purchaseList.findViewById(IdResources.rent_check_total)).setChecked(false);
							btRentTotal.setSelected(false);
							// Unlike tabClickListener, coins are read here whether or not smart
							// auto is on. The smartAuto test still guards the smart-purchase
							// label.
							int myCoin = AppController.getUserData().getCoin();
							boolean smartAuto = AppController.getUserData().isSmartAuto();
							if (myCoin < episodeCoinPrice && smartAuto) {
								popupButton.setText("스마트 구매");
							} else {
								popupButton.setText("바로대여");
							}
						}
					});
					((LinearLayout) purchaseList.findViewById(IdResources.layout_btn_own)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Switching to own mirrors the rent handler, using the purchase prices
							// and selecting the own episode row.
							selectPurchaseTab(purchaseList, false);
							episodeCoinPrice = paymentVO.getEpisodeCoin();
							if (purchaseTotalMode) {
								totalCoinPrice = paymentVO.getComicPackage().getPurchaseCoin();
							} else {
								totalCoinPrice = paymentVO.getTotalCoin();
							}
							btRentEpisode.setSelected(false);
							btEpisode.setSelected(true);
							((CheckBox) purchaseList.findViewById(IdResources.check_episode)).setChecked(true);
							((CheckBox) purchaseList.findViewById(IdResources.check_total)).setChecked(false);
							btTotal.setSelected(false);
							int myCoin = AppController.getUserData().getCoin();
							boolean smartAuto = AppController.getUserData().isSmartAuto();
							if (myCoin < episodeCoinPrice && smartAuto) {
								popupButton.setText("스마트 구매");
							} else {
								popupButton.setText("바로구매");
							}
						}
					});
					// Initial state applies the same rules as the tab handlers, choosing rent or
					// own prices and the default episode row from rentSelected.
					if (rentSelected) {
						episodeCoinPrice = paymentVO.getEpisodeRentCoin();
						if (rentTotalMode) {
							totalCoinPrice = paymentVO.getComicPackage().getRentCoin();
						} else {
							totalCoinPrice = paymentVO.getTotalRentCoin();
						}
						btRentEpisode.setSelected(true);
						btEpisode.setSelected(false);
						((CheckBox) purchaseList.findViewById(IdResources.rent_check_episode)).setChecked(true);
						((CheckBox) purchaseList.findViewById(IdResources.rent_check_total)).setChecked(false);
						btRentTotal.setSelected(false);
						int myCoin = AppController.getUserData().getCoin();
						boolean smartAuto = AppController.getUserData().isSmartAuto();
						if (myCoin < episodeCoinPrice && smartAuto) {
							popupButton.setText("스마트 구매");
						} else {
							popupButton.setText("바로대여");
						}
					} else {
						episodeCoinPrice = paymentVO.getEpisodeCoin();
						if (purchaseTotalMode) {
							totalCoinPrice = paymentVO.getComicPackage().getPurchaseCoin();
						} else {
							totalCoinPrice = paymentVO.getTotalCoin();
						}
						btRentEpisode.setSelected(false);
						btEpisode.setSelected(true);
						((CheckBox) purchaseList.findViewById(IdResources.check_episode)).setChecked(true);
						((CheckBox) purchaseList.findViewById(IdResources.check_total)).setChecked(false);
						btTotal.setSelected(false);
						int myCoin = AppController.getUserData().getCoin();
						boolean smartAuto = AppController.getUserData().isSmartAuto();
						if (myCoin < episodeCoinPrice && smartAuto) {
							popupButton.setText("스마트 구매");
						} else {
							popupButton.setText("바로구매");
						}
					}
					// Added last, after every row, price and listener is set, so the popup shows
					// the finished list.
					purchaseContent.addView(purchaseList);
				}
			});
			return;
		}

		// A ticket or wait-free is usable, so the episode is paid for without asking. If the next
		// episode is not a rental and wait-free cannot be used, purchaseEpisodeCoin spends an own
		// ticket; otherwise purchaseEpisodeOwnAll rents with a rental ticket or wait-free.
		if(!paymentVO.isNextEpisodeIsRent() && !paymentVO.isUsableWaitFree()){
			// 소장권으로 바로 소장
			final String selectedEpisodeId = paymentVO.getEpisodeId();
			PurchasePopups.purchaseEpisodeCoin(activity, comicId, selectedEpisodeId
					, new PurchasePopups.PurchaseResultCallback() {
				@Override
				public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
					setChanged(true);
					if(callback != null){
						callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
					}
					if(!resultMsg.equals("")){
						AppUtil.showBottomToast(getActivity(), resultMsg);
					}else{
						// An empty server message falls back to a fixed "one own ticket used"
						// bottom toast.
						AppUtil.showBottomToast(getActivity(), "소장권 1회 사용하였습니다.");
					}
				}

				@Override
				public void onFailure(String resultCode, String resultJson) {
					if("".equals(resultJson)){
					}else{
					}
					if("error_login".equals(resultCode) || "401".equals(resultCode)){
						showLoginDialog(new LoginCallback() {

							@Override
							public void onSuccess(String data) {
								if (purchaseDialog != null) purchaseDialog.dismiss();
							}

							@Override
							public void onFailure(String data) {
							}
						});
					}
					if("error_lack_coin".equals(resultCode)){
						PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
						PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
					}
					if("need_multi_smart_auto".equals(resultCode)){
						if (purchaseDialog != null) purchaseDialog.dismiss();
						PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
						paymentResult.setPurchaseComicId(comicId);
						paymentResult.setPurchaseEpisodeId(episodeId);
						paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
						PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
					}
					if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
						if (purchaseDialog != null) purchaseDialog.dismiss();
						PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
					}
				}
			});
		}else{
			// 대여권 또는 기다봄으로 바로 대여
			final String selectedEpisodeId = paymentVO.getEpisodeId();
			PurchasePopups.purchaseEpisodeOwnAll(activity, comicId, selectedEpisodeId
					, new PurchasePopups.PurchaseResultCallback() {
				@Override
				public void onSuccess(String resultCode, String resultMsg, String resultJSON) {
					setChanged(true);
					// The success JSON is parsed only to tell a wait-free use from a rental-ticket
					// use when the server sends no message. resultMsg is null-checked on this
					// path.
					PaymentResultVO paymentResult = JsonMapper.parseObject(resultJSON, PaymentResultVO.class);
					if(callback != null){
						callback.onPurchase(activity, comicId, selectedEpisodeId, comicName, hasChanged, pushEnabled);
					}
					if(resultMsg != null && !resultMsg.isEmpty()){
						AppUtil.showBottomToast(getActivity(), resultMsg);
					}else if(paymentResult.isUseWaitFree()){
						// Wait-free use shows a plain Toast; a rental-ticket use shows the bottom
						// toast.
						Toast.makeText(getActivity(), "기다봄 1개가 사용되었습니다.", Toast.LENGTH_SHORT).show();
					}else{
						AppUtil.showBottomToast(getActivity(), "대여권 1회 사용하였습니다.");
					}
				}

				@Override
				public void onFailure(String resultCode, String resultJson) {
					if("".equals(resultJson)){
					}else{
					}
					if("error_login".equals(resultCode) || "401".equals(resultCode)){
						showLoginDialog(new LoginCallback() {

							@Override
							public void onSuccess(String data) {
								if (purchaseDialog != null) purchaseDialog.dismiss();
							}

							@Override
							public void onFailure(String data) {
							}
						});
					}
					if("error_lack_coin".equals(resultCode)){
						PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
						PurchasePopups.showBuyEpisodePopup(activity, fm, resultCode, "viewer", comicId, episodeId, paymentResult);
					}
					if("need_multi_smart_auto".equals(resultCode)){
						if (purchaseDialog != null) purchaseDialog.dismiss();
						PaymentResultVO paymentResult = JsonMapper.parseObject(resultJson, PaymentResultVO.class);
						paymentResult.setPurchaseComicId(comicId);
						paymentResult.setPurchaseEpisodeId(episodeId);
						paymentResult.setPurchaseType(Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
						PurchasePopups.showMultiSmartAutoPopup(activity, fm, paymentResult);
					}
					if("error_non_activate_smart_auto".equals(resultCode) || "error_already_non_activate_smart_auto".equals(resultCode)){
						if (purchaseDialog != null) purchaseDialog.dismiss();
						PurchasePopups.showSmartAutoFailPopup(activity, fm, resultCode, resultJson);
					}
				}
			});
		}
	}

	/**
	 * Reports the current comicId and episodeId as completed. A "result" of "true" sets hasChanged
	 * so the list refreshes on back. The "result" key must be present, because equals is called on
	 * its value.
	 */
	protected void requestEpisodeComplete() {
		new ViewerRequester().requestViewerComplete(new JsonResponseHandler.ResultCallback() {
			@Override
			public void onResult(int statusCode, JSONObject response) {
				if (response == null) {
					return;
				}
				String json = response.toString();
				if (JsonMapper.parseStringMap(json).get("result").equals("true")) {
					setChanged(true);
				}
				Log.d("complete", json);
			}
		}, comicId, episodeId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When request 1004 returns RESULT_OK while the user is logged in, the user's adult state
		// is set to true.
		if (requestCode == 1004 && resultCode == RESULT_OK && AppController.getUserData().isLogin()) {
			AppController.getUserData().setAdultState(true);
		}
	}

	@Override
	public void onBackPressed() {
		// setResult must come before super.onBackPressed, which finishes the activity. RESULT_OK
		// reports that something changed; otherwise RESULT_FIRST_USER is returned.
		setResult(hasChanged ? RESULT_OK : RESULT_FIRST_USER);
		super.onBackPressed();
	}
}
