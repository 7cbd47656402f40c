/*
 * Shows the user's gift cards and their summed remaining value. On first view creation the
 * fragment inflates and caches its view, creates the adapter, registers a refresh receiver and
 * sends a GetDdMoneyListRequest. The reply is delivered to the handler created at field
 * initialisation. showGiftCardData and getGiftCardListFail then update the list, the total text
 * and the error or empty view, and pass the total to an optional listener.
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
import com.dangdang.reader.personal.adapter.GiftCardAdapter;
import com.dangdang.reader.personal.domain.GiftCardList;
import com.dangdang.reader.request.GetDdMoneyListRequest;
import com.dangdang.reader.request.RequestResult;

import java.text.DecimalFormat;
import java.util.List;

public class PersonalGiftCardFragment extends BasePersonalFragment {

	public interface GiftCardTotalListener {
		void OnBackResult(String result);
	}

	/**
	 * This listener is optional; it receives the formatted total each time card data is shown.
	 */
	GiftCardTotalListener totalListener;

	public void setOnGiftCardTotalShowListener(GiftCardTotalListener listener) {
		totalListener = listener;
	}

	private Handler handler = new PersonalGiftCardHandler(this);

	GiftCardAdapter adapter;
	ListView listView;
	public String totalText = "0";
	boolean loaded3;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rightView == null) {
			rightView = inflater.inflate(R.layout.personal_gift_card_fragment,
					null);
			listView = (ListView) rightView
					.findViewById(R.id.gift_card_listview);
			adapter = new GiftCardAdapter(getActivity());
			// The loading overlay shown here stays until the response is handled.
			getGiftCardList(true);
			getActivity().registerReceiver(
					refreshReceiver,
					new IntentFilter(
							"android.dang.action.refresh.gift.card.or.elec.list"));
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
	public void onStart() {
		super.onStart();
		// Assumes onCreateViewImpl has already set rightView.
		rightView.requestFocus();
	}

	/**
	 * msg.obj must be a GiftCardList.
	 */
	void showGiftCardData(Message msg) {
		hideErrorView((RelativeLayout) rightView);
		loaded3 = true;
		giftCardHolder = (GiftCardList) msg.obj;
		List<GiftCardList.GiftCard> giftCards = giftCardHolder.getGiftCardList();
		// A null card list shows the server-error view with a refresh action. An empty list still
		// shows the total, then shows the empty-wallet view.
		if (giftCards != null) {
			listView.setVisibility(View.VISIBLE);
			// Rounded to at most two decimals with no trailing zeros: 3.456 gives "3.46" and 12.0
			// gives "12".
			totalText = "" + new DecimalFormat("#.##").format(giftCardHolder.getSumRemainValue());
			adapter.setData(giftCards);
			// The adapter is attached to the list only once data is present, so the list has no
			// adapter before the first successful load.
			listView.setAdapter(adapter);
			if (totalListener != null) {
				totalListener.OnBackResult(totalText);
			}
			if (giftCards.size() == 0) {
				showErrorView((RelativeLayout) rightView,
						R.drawable.icon_empty_wallet, R.string.personal_card_empty, 0);
			}
		} else {
			showErrorView((RelativeLayout) rightView,
					R.drawable.icon_error_server, R.string.service_error_tip,
					R.string.refresh);
		}
	}

	@Override
	public void reload() {
		super.reload();
	}

	GiftCardList giftCardHolder;

	public void getGiftCardList(boolean showWait) {
		if (showWait) {
			this.showGifLoadingByUi((ViewGroup) rightView, -1);
		}
		GetDdMoneyListRequest request = new GetDdMoneyListRequest(handler,
				"personal");
		sendRequest(request);
	}

	/**
	 * msg.obj must be a RequestResult; its error code drives both the error view and the toast.
	 */
	void getGiftCardListFail(Message msg) {
		if (msg != null) {
			RequestResult result = (RequestResult) msg.obj;
			showErrorView((RelativeLayout) rightView, result);
			showToast(result.getExpCode().errorMessage);
		}
	}

	@Override
	public void onDestroyImpl() {
		if (refreshReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		if (giftCardHolder != null) {
			giftCardHolder = null;
		}
	}

	/**
	 * Nothing is loaded here; the first request is sent from onCreateViewImpl.
	 */
	@Override
	public void onReady() {

	}

	private BroadcastReceiver refreshReceiver = new PersonalGiftCardReceiver(
			this);

	@Override
	public void onRetryClick() {
		// The retry reloads the list with the loading overlay shown.
		getGiftCardList(true);
		super.onRetryClick();
	}

	
}
