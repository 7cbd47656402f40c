/*
 * Shows the user's valid coupons in a list and computes their total face value. When the view is
 * first created, the fragment inflates it, binds a CouponAdapter, registers a refresh broadcast
 * receiver and sends a GetValidCouponRequest. The response comes back to CouponHandler, which
 * updates the shared coupons, totalMoney and adapter fields. Load failures and empty results
 * replace the list with an error or empty-wallet view.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.CouponAdapter;
import com.dangdang.reader.personal.domain.Coupon;
import com.dangdang.reader.request.GetValidCouponRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalCouponFragment extends BasePersonalFragment {

	private Handler handler;

	private CouponAdapter adapter;
	private ListView listView;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	/**
	 * -1 means no status is set; a value of 1 is passed to the adapter once, when the view is
	 * first built, and then reset to -1.
	 */
	private int fromStatus = -1;
	public String totalMoney = "0";
	private boolean loaded2;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogM.e(logTag, "PersonalCouponFragment onCreateViewImpl");
		
		// The handler is recreated on every call, including when the cached view is reused, so
		// later requests post to the newest handler.
		handler = new CouponHandler(this);
		// The view is inflated only once and cached in rightView; on later calls it is detached
		// from its old parent so it can be attached again.
		if (rightView == null) {
			rightView = inflater.inflate(R.layout.personal_coupon_fragment, null);
			listView = (ListView) rightView.findViewById(R.id.gift_elec_listview);
			adapter = new CouponAdapter(getActivity());
			if (fromStatus == 1) {
				adapter.setmFromStatus(fromStatus);
				fromStatus = -1;
			}
			listView.setAdapter(adapter);
			getGiftElecList(true);
			// This receiver stays registered until onDestroyImpl unregisters it.
			getActivity().registerReceiver(refreshReceiver,
					new IntentFilter("android.dang.action.refresh.gift.card.or.elec.list"));
		} else {
			if (rightView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rightView.getParent();
				parent.removeView(rightView);
			}
		}
		return rightView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void reload() {
		super.reload();
	}

	@Override
	public void onReady() {
		getGiftElecList(true);
	}

	public void setmFromStatus(int status) {
		fromStatus = status;
	}

	/**
	 * Results arrive asynchronously on CouponHandler as message 101 (coupon list) or 102
	 * (RequestResult failure).
	 */
	public void getGiftElecList(boolean showWait) {
		if (showWait) {
			this.showGifLoadingByUi((ViewGroup) rightView, -1);
		}
		GetValidCouponRequest request = new GetValidCouponRequest(handler, "personal");
		sendRequest(request);
	}

	/**
	 * msg.obj must be a RequestResult; its error code supplies both the error view and the toast
	 * text.
	 */
	public void getCouponListFail(Message msg) {
		if (msg != null) {
			RequestResult result = (RequestResult) msg.obj;
			showErrorView((RelativeLayout) rightView, result);
			showToast(result.getExpCode().errorMessage);
		}
	}

	@Override
	public void onDestroyImpl() {
		if (refreshReceiver != null && getActivity() != null)
			getActivity().unregisterReceiver(refreshReceiver);
		if (coupons != null) {
			coupons.clear();
			coupons = null;
		}
	}

	/**
	 * Holds the fragment weakly, so a message still queued after the fragment is gone is ignored
	 * instead of touching it.
	 */
	private static final class CouponHandler extends Handler {
		private final WeakReference<PersonalCouponFragment> fragmentRef;

		CouponHandler(PersonalCouponFragment fragment) {
			fragmentRef = new WeakReference<PersonalCouponFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			PersonalCouponFragment fragment = fragmentRef.get();
			if (fragment != null) {
				super.handleMessage(msg);
				try {
					// The loading overlay is hidden first for every message, whether it reports
					// success or failure.
					fragment.hideGifLoadingByUi((ViewGroup) (fragment.rightView));
					switch (msg.what) {
					case 101:
						if (msg.obj != null) {
							fragment.hideErrorView((RelativeLayout) fragment.rightView);
							fragment.loaded2 = true;
							List<Coupon> coupons = (List<Coupon>) msg.obj;
							// Amounts that fail to parse are skipped. For example, "10", "5.5" and
							// "x" total 15.5, and "#.##" formats it as "15.5"; a total of 15.0
							// becomes "15".
							float totalNum = 0;
							if (coupons != null && coupons.size() > 0) {
								// The list and total change only for a non-empty result; an empty
								// result leaves the previous coupons and totalMoney in place.
								fragment.coupons = coupons;
								for (int i = 0; i < fragment.coupons.size(); i++) {
									try {
										totalNum = totalNum + Float.parseFloat(fragment.coupons.get(i).getCouponMoney());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
								fragment.totalMoney = df.format(totalNum) + "";
							}
							fragment.adapter.setData(fragment.coupons);
							// The empty-wallet view appears only when the list held by the
							// fragment is empty.
							if (fragment.coupons.size() == 0)
								fragment.showErrorView((RelativeLayout) fragment.rightView,
										R.drawable.icon_empty_wallet, R.string.personal_card_empty, 0);
						}
						break;
					case 102:
						if (msg.obj != null)
							fragment.getCouponListFail(msg);
						break;
					}
				} catch (Exception e) {
					LogM.e(fragment.logTag, e.toString());
				}
			}
		}
	}

	private BroadcastReceiver refreshReceiver = new PersonalCouponReceiver(this);

	@Override
	public void onRetryClick() {
		getGiftElecList(true);
		super.onRetryClick();
	}
	
	
}
