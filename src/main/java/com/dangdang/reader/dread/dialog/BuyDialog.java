/*
 * A dialog whose text comes from two inputs, the pay type and the chapter's buy info, and is
 * redrawn by refresh whenever either changes. onCreateD inflates the layout, keeps the three text
 * views, hands this dialog to a listener for each button, and then calls refresh once. setChapter
 * may come before or after that; if it comes before, it only stores the chapter and the first
 * refresh shows it.
 */
package com.dangdang.reader.dread.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.part.ChapterDownloadInfo;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.view.BaseDialog;

/**
 * Buying in the chapter reader: the price of the chapter (pay type 1) or of the whole book (pay
 * type 2), the user's balance, a box to buy the next chapters without asking, and a way to top
 * up. Going on with the whole book opens the whole-book dialog.
 */
public class BuyDialog extends BaseDialog {

	/**
	 * Package-visible, like payType and selectBox, so other classes in this package, such as the
	 * listeners given this dialog, can reach them.
	 */
	final Context activity;
	int payType;
	View selectBox;
	private TextView titleView;
	private TextView priceView;
	private TextView balanceView;
	private PartChapter chapter;

	public BuyDialog(Context activity, int payType) {
		super(activity, R.style.dialog_commonbg);
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public void onCreateD() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.read_buy_dialog, null);
		setContentView(root);
		titleView = (TextView) root.findViewById(R.id.read_buy_title);
		priceView = (TextView) root.findViewById(R.id.read_buy_price);
		balanceView = (TextView) root.findViewById(R.id.read_buy_balance);
		selectBox = root.findViewById(R.id.read_buy_auto_select);
		selectBox.setOnClickListener(new BuyDialogSelectClickListener(this));
		root.findViewById(R.id.read_buy_recharge).setOnClickListener(new BuyDialogRechargeClickListener(this));
		root.findViewById(R.id.read_buy_confirm).setOnClickListener(new BuyDialogConfirmClickListener(this));
		root.findViewById(R.id.read_buy_switch).setOnClickListener(new BuyDialogSnapClickListener(this));
		refresh();
	}

	/** The chapter that is to be bought. */
	public void setChapter(PartChapter chapter) {
		this.chapter = chapter;
		if (titleView != null) {
			refresh();
		}
	}

	/** Switches between buying the chapter and buying the whole book. */
	final void snap() {
		// 1 becomes 2 and 2 becomes 1; any other value becomes 2, the whole book.
		payType = payType == 2 ? 1 : 2;
		refresh();
	}

	/**
	 * Uses the views found in onCreateD, so it can only run once they exist.
	 */
	private void refresh() {
		titleView.setText(payType == 2 ? R.string.read_buy_full_book : R.string.read_buy_chapter);
		// Without a chapter or its buy info, both the price and balance lines are blanked, so an
		// old price never stays on screen.
		ChapterDownloadInfo info = chapter == null ? null : chapter.getPartBuyInfo();
		if (info != null) {
			priceView.setText(activity.getString(R.string.read_buy_price, info.getSalePrice()));
			balanceView.setText(activity.getString(R.string.read_buy_balance, info.getMainBalance() + info.getSubBalance()));
		} else {
			priceView.setText("");
			balanceView.setText("");
		}
	}
}
