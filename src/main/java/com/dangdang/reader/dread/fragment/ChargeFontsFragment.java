/*
 * Lists paid and already-bought fonts and lets the user buy one. The list is fetched with the
 * user's token each time the page becomes visible, either through setUserVisibleHint(true) or
 * through onResume while visible. Results replace the adapter's data. A purchase checks the login
 * first, opens login with request code 102 if needed, and otherwise hands a one-item store book to
 * BuyBookController with request code 101. A successful 101 result shows a toast and reloads the
 * list.
 */
package com.dangdang.reader.dread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.MultiGetChargeAndBoughtFontListRequest;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.BuyBookController;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.dread.adapter.FontListAdapter;
import com.dangdang.reader.dread.data.FontItem;

import java.util.ArrayList;
import java.util.List;

public class ChargeFontsFragment extends FontBaseFragment {

	AccountManager accountManager;
	List<FontItem> fontList = new ArrayList<FontItem>();
	private FontListAdapter adapter;
	private ListView listView;
	private Handler handler = new FontBaseHandler(this);
	private RelativeLayout rootLayout;

	@Override
	public void onCreateInit(Bundle savedInstanceState) {
		contentView = View.inflate(context, R.layout.fragment_buy_fonts, null);
		listView = (ListView) findView(R.id.fragment_buy_fonts_content_lv);
		adapter = new FontListAdapter(context, fontList, listView);
		adapter.setListener(clickListener);
		listView.setAdapter(adapter);
		rootLayout = (RelativeLayout) findView(R.id.root_rl);
	}

	int selectedIndex = -1;

	@Override
	public void handleSuccess(List<FontItem> datas) {
		// The field is replaced rather than filled, so the adapter is handed the new list
		// explicitly before it is refreshed.
		fontList = datas;
		adapter.setDatas(fontList);
		adapter.notifyDataSetChanged();
	}

	final View.OnClickListener clickListener = new ChargeFontsClickListener(this);

	@Override
	protected void handleFail(ResultExpCode errorCode) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadData();
		}
	}

	/**
	 * A new AccountManager is created on every load; buyFont depends on it, so it needs a load to
	 * have run first.
	 */
	public void loadData() {
		accountManager = new AccountManager(getActivity());
		sendRequest(new MultiGetChargeAndBoughtFontListRequest(handler, accountManager.getToken()));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			loadData();
		}
	}

	@Override
	public void onDestroyImpl() {

	}

	final void openLogin() {
		startActivityForResult(new Intent(getActivity(), DangLoginActivity.class), 102);
	}

	protected final void buyFont(String saleId, String title, int price, String pic) {
		String userId = accountManager.getUserId();
		// An invalid token and a missing user id are handled the same way: loading is hidden and
		// login opens.
		if (!accountManager.checkTokenValid()) {
			getFontsActivity().hideGifLoadingByUi();
			openLogin();
		} else if (userId == null) {
			getFontsActivity().hideGifLoadingByUi();
			openLogin();
		} else {

			// The font is sent as a single store book. The sale id also serves as the media id,
			// with media type 2 and the font-purchase flag set, so the buy flow treats it as a
			// font.
			StoreEBook ebook = new StoreEBook();
			ebook.setSaleId(saleId);
			ebook.setMediaId(saleId);
			ebook.setTitle(title);
			ebook.setCoverPic(pic);
			ebook.setPrice(price);
			ebook.setMediaType(2);
			ebook.setIsFontBuy(true);
			ArrayList<StoreEBook> books = new ArrayList<StoreEBook>();
			books.add(ebook);
			BuyBookController controller = new BuyBookController(getFontsActivity(), books, 101, 0, rootLayout);
			controller.dealBuy();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only purchase results (101) are handled here; the list reloads so the bought font shows
		// its new state.
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				showToast(R.string.buy_success);
				loadData();
			}
			break;
		}
	}

}
