/*
 * Shows the payment page for a paper-book order. It reads a PaperBookPayHolder from the intent,
 * shows a loading animation and requests the payment patterns for the order. When the reply
 * arrives, PayHandler fills in the order summary and reveals a clickable row for each recognised
 * pattern. aliPay and weixinPay start a payment through the matching manager, with a callback
 * object bound to this activity. onPaySuccess opens the success page with the same holder and
 * finishes this one.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.pay.alipay.AliPayManager;
import com.dangdang.pay.wxpay.WxPayManager;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetPaymentPatternRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.PaperBookPayHolder;
import com.dangdang.reader.store.domain.PaymentPattern;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 纸书支付
 *
 */
public class StorePaperPayActivity extends BaseReaderActivity {
	RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	/**
	 * Set in onCreateImpl to a PayHandler and passed to GetPaymentPatternRequest, so the reply is
	 * delivered back on this handler.
	 */
	Handler handler;// 异步查询支付方式
	WxPayManager wxPayHelper;// 微信支付
	PaperBookPayHolder payHolder;
	Context context = this;
	/**
	 * Null until the 101 reply stores the server's list; onResume redraws the rows only once it is
	 * non-empty.
	 */
	private ArrayList<PaymentPattern> paymentPatterns;

	/**
	 * Holds the activity through a WeakReference so a queued reply cannot keep a finished activity
	 * alive; a message arriving after the activity is collected is dropped.
	 */
	private static final class PayHandler extends Handler {
		private final WeakReference<StorePaperPayActivity> act;

		PayHandler(final StorePaperPayActivity act) {
			this.act = new WeakReference<StorePaperPayActivity>(act);
		}

		@Override
		public final void handleMessage(Message msg) {
			StorePaperPayActivity activity = act.get();
			if (activity == null) {
				return;
			}

			// The loading animation started in onCreateImpl is hidden for both message kinds
			// before the branch is chosen.
			activity.hideGifLoadingByUi(activity.rootLayout);
			switch (msg.what) {
			case 101:
				Object obj = msg.obj;
				if (obj != null && obj instanceof RequestResult) {
					RequestResult result = (RequestResult) obj;
					if (result != null) {
						activity.hideErrorView(activity.rootLayout);
						String action = result.getAction();
						if ("getPaymentPattern".equals(action)) {
							// Stored on the activity rather than used once, so onResume can
							// rebuild the payment rows later from the same list.
							activity.paymentPatterns = (ArrayList<PaymentPattern>) result.getResult();
							activity.contentLayout.setVisibility(View.VISIBLE);
							// 订单提示文本信息
							TextView orderCheckTv = (TextView) activity.findViewById(R.id.order_check_tv);
							// The amount is concatenated exactly as getPaymentAmount returns it,
							// so an amount of 25.5 gives the last line 您共需要支付：￥25.5.
							String payMoney = "您共需要支付：" + "￥" + activity.payHolder.getPaymentAmount();
							String displayStr = "订单已经生成，正在审核中"
									+ "\n"
									+ "网上支付订单等待您的支付"
									+ "\n" + payMoney;
							orderCheckTv.setText(displayStr);
							// 显示当前可用的支付方式
							activity.showPaymentMethods();
						}
					}
				}
				break;
			case 102:
				obj = msg.obj;
				if (obj != null && obj instanceof RequestResult) {
					RequestResult result1 = (RequestResult) obj;
					if (result1 != null) {
						String action = result1.getAction();
						if ("getPaymentPattern".equals(action)) {// 查询支付方式失败
							// Only a getPaymentPattern reply produces the error view;
							// contentLayout is made visible only in the 101 branch.
							activity.showErrorView(activity.rootLayout, result1);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * One listener shared by the back button and every payment row; it is built during field
	 * initialisation, before onCreateImpl runs.
	 */
	private View.OnClickListener clickListener = new PaperPayClickListener(this);

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.store_paper_pay_activity);

		handler = new PayHandler(this);

		// Read with the same key that launch writes; launch only starts this page when the holder
		// has a non-empty order list.
		payHolder = (PaperBookPayHolder) getIntent().getSerializableExtra("pay_holder");

		rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		// 设置标题文本
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
		adjustTitleBar(R.id.title_layout);
		TextView titleTv = (TextView)findViewById(R.id.common_title);
		titleTv.setText(R.string.store_pay_centre);
		// 返回按钮响应
		findViewById(R.id.common_back).setOnClickListener(clickListener);

		// The loading animation stays up until PayHandler receives a reply.
		showGifLoadingByUi(rootLayout, -1);
		// 获取此次购买订单可用的支付方式
		sendRequest(new GetPaymentPatternRequest(handler));
	}

	/**
	 * Calling showPaymentMethods again re-checks WeChat support, so the WeChat row's icon and text
	 * can change, for example after the user installs the client and comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 显示当前可用的支付方式
		if (paymentPatterns != null && paymentPatterns.size() > 0) {
			showPaymentMethods();
		}
	}

	/**
	 * Key 1004 reveals ali_pay_rl and key 1005 reveals weixin_pay_rl. Any other key hits continue,
	 * so that row keeps its layout visibility and gets no listener. Rows are never hidden again,
	 * so repeated calls only refresh the WeChat styling and reattach the listener.
	 */
	private void showPaymentMethods(){
		for (PaymentPattern payPattern : paymentPatterns) {
			View payLayout = null;// 支付方式的布局
			if (1004 == payPattern.getKey() ) {
				payLayout = findViewById(R.id.ali_pay_rl);
				payLayout.setVisibility(View.VISIBLE);
			} else if (1005 == payPattern.getKey()) {
				payLayout = findViewById(R.id.weixin_pay_rl);
				payLayout.setVisibility(View.VISIBLE);
				// 微信支付的图标和文本变化
				ImageView weixinPayIcon = (ImageView) findViewById(R.id.weixin_pay_iv);
				TextView weixinPayTv = (TextView) findViewById(R.id.weixin_pay_tv);
				// When support is missing, the WeChat row is still shown and clickable but is
				// styled as unavailable; weixinPay repeats the check at tap time.
				if (WxPayManager.isWXPaySupport(this)) {
					weixinPayIcon.setImageResource(R.drawable.icon_wechat_pay_available);
					weixinPayTv.setText("微信支付");
					weixinPayTv.setTextColor(getResources().getColor(R.color.text_gray_666666));
				} else {
					weixinPayIcon.setImageResource(R.drawable.icon_wechat_pay_unavailable);
					weixinPayTv.setText("需要安装微信客户端");
					weixinPayTv.setTextColor(getResources().getColor(R.color.red_ff4e4e));
				}
			} else {
				continue;
			}

			payLayout.setOnClickListener(clickListener);
		}
	}

	// 支付宝支付
	void aliPay() {
		showGifLoadingByUi(rootLayout, -1);
		// A new AliPayManager is created on each call and is given the holder's grand order id,
		// order info and amount, with a PaperPayAliCallback bound to this activity.
		AliPayManager aliPayManager = new AliPayManager((Activity) context);
		aliPayManager.setOnAlixResultListener(new PaperPayAliCallback(this));
		aliPayManager.alixPayHandle(payHolder.getGrandOrderId(), payHolder.getOrderInfo(), payHolder.getPaymentAmount(), true);
	}

	// 微信支付
	void weixinPay() {
		// Without WeChat support, only a toast is shown and no loading animation or manager is
		// started.
		if (!WxPayManager.isWXPaySupport(this)) {
			showToast(R.string.store_install_weixin_prompt);
		} else {
			// The WeChat manager is created lazily once and reused across taps, which lets
			// onDestroyImpl cancel it.
			if (wxPayHelper == null) {
				wxPayHelper = new WxPayManager(context);
			}
			showGifLoadingByUi(rootLayout, -1);
			wxPayHelper.setOnWXResultListener(new PaperPayWeixinCallback(this));
			wxPayHelper.wxPayHandle(payHolder.getGrandOrderId(), payHolder.getOrderInfo(),
					payHolder.getPaymentAmount(), true);
		}
	}

	// 支付成功，跳转到支付成功页面
	void onPaySuccess() {
		// Passing -1 makes StorePaperPaySuccessActivity.launch use plain startActivity; finish
		// removes this page from the back stack.
		StorePaperPaySuccessActivity.launch(this, payHolder, -1);
		finish();
	}

	@Override
	protected void onDestroyImpl() {
		// Cancels the WeChat manager's pending command and clears the field. The Alipay manager is
		// only a local variable in aliPay and is not tracked here.
		if (wxPayHelper != null) {
			wxPayHelper.cancelCommanding();
			wxPayHelper = null;
		}
	}

	/**
	 * Does nothing if the activity or holder is null or the holder has no orders. A requestCode
	 * above 0 starts for result; 0 or a negative value such as -1 uses startActivity.
	 */
	public static void launch(final Activity activity, PaperBookPayHolder payHolder, final int requestCode) {
		if (activity != null && payHolder != null && payHolder.getOrderList() != null && payHolder.getOrderList().size() != 0) {
			Intent intent = new Intent(activity, StorePaperPayActivity.class);
			intent.putExtra("pay_holder", payHolder);
			if (requestCode > 0) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivity(intent);
			}
		}
	}
}
