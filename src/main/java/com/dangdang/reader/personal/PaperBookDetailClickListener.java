/*
 * Routes clicks on the paper-book order detail screen by view id to the matching action on
 * PersonalPaperBookDetailActivity; ids not listed are ignored.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.R;
import com.dangdang.reader.store.StorePaperPayActivity;

/**
 * 纸书后台订单详情(返回键、下单条目、物流栏，)
 */
final class PaperBookDetailClickListener implements OnClickListener {

	final PersonalPaperBookDetailActivity activity;

	PaperBookDetailClickListener(PersonalPaperBookDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// 返回键
		case R.id.common_back:
			activity.goBack();
			break;
		// 寄送信息
		case R.id.send_info:
			PersonalPaperBookDetailActivity.startLogisticsActivity(activity);
			break;
		// 物流信息
		case R.id.look_logistics_info:
			PersonalPaperBookDetailActivity.startLogisticsActivity(activity);
			break;
		// 再次下单
		case R.id.another_buy:
			// A nonzero orderStatusCode sends the items to the cart; at zero, a fully paid order
			// shows logistics and an unpaid one reopens payment.
			if (0 != activity.orderStatusCode) {
				activity.addToCart();
			} else if (activity.isAllPaid) {
				PersonalPaperBookDetailActivity.startLogisticsActivity(activity);
			} else {
				// With no payHolder the tap does nothing.
				if (activity.payHolder != null) {
					StorePaperPayActivity.launch(activity, activity.payHolder, -1);
				}
			}
			break;
		default:
			break;

		}
	}
}
