/*
 * Shows the confirmation page after a paper-book order is paid or submitted. onCreateImpl draws
 * the page at once from the PaperBookPayHolder in the intent. It then sends a RecordOrderRequest
 * for the grand order id and a BlockContainHtmlTagRequest for the pay_success_msg text.
 * SuccessHandler routes replies by action: a getReturnCoupon reply redraws the page (storing the
 * coupons on the 101 path), and a block reply fills the warm-prompt text. populateViews can run
 * more than once, so the order rows and recommendations are guarded by orderViewsAdded. The
 * handler holds the activity weakly and drops replies once it is gone.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.RecordOrderRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.PaperBookPayHolder;
import com.dangdang.reader.store.domain.PaperBookPayOrderInfo;
import com.dangdang.reader.store.domain.ReturnCoupon;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.RecommendBooksView;
import com.dangdang.zframework.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交纸书购买订单成功
 *
 */
public class StorePaperPaySuccessActivity extends BaseReaderActivity {
    private RelativeLayout rootLayout;
    private View scrollView;
    private Handler handler;
    /**
     * Null until a getReturnCoupon reply on the 101 path supplies it; populateViews hides the
     * coupon row while it is null or empty.
     */
    private ArrayList<ReturnCoupon> returnCoupons;
    private PaperBookPayHolder payHolder;
    /**
     * Set on the first populateViews call so that later redraws do not append the order rows and
     * recommendation view a second time.
     */
    private boolean orderViewsAdded;
    Context context = this;

    private static final class SuccessHandler extends Handler {
        private final WeakReference<StorePaperPaySuccessActivity> act;

        SuccessHandler(final StorePaperPaySuccessActivity act) {
            this.act = new WeakReference<StorePaperPaySuccessActivity>(act);
        }

        @Override
        public final void handleMessage(Message msg) {
            StorePaperPaySuccessActivity activity = act.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 101:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof RequestResult) {
                        RequestResult result = (RequestResult) obj;
                        if (result == null) {
                            activity.hideGifLoadingByUi(activity.rootLayout);
                        } else {
                            String action = result.getAction();
                            // A block reply leaves the loading indicator untouched; every other
                            // action, including unrecognised ones, hides it.
                            if (!"block".equals(action)) {
                                activity.hideGifLoadingByUi(activity.rootLayout);
                            }
                            if ("getReturnCoupon".equals(action)) {
                                // Replaces the list and redraws. Because the order section is
                                // guarded, only the title, prompt, coupon, bell and listener parts
                                // are refreshed.
                                activity.returnCoupons = (ArrayList<ReturnCoupon>) result.getResult();
                                activity.populateViews();
                            } else if ("block".equals(action)) {
                                // Falls back to an empty string when the result is not a String,
                                // which makes showWarmPrompt use its built-in default text.
                                String tip = result != null && result.getResult() instanceof String ? (String) result.getResult() : "";
                                activity.showWarmPrompt(tip);
                            }
                        }
                    }
                    break;
                case 102:
                    obj = msg.obj;
                    if (obj != null && obj instanceof RequestResult) {
                        RequestResult result1 = (RequestResult) obj;
                        if (result1 == null) {
                            activity.hideGifLoadingByUi(activity.rootLayout);
                        } else {
                            String action = result1.getAction();
                            if (!"block".equals(action)) {
                                activity.hideGifLoadingByUi(activity.rootLayout);
                            }
                            if ("getReturnCoupon".equals(action)) {
                                // On this path the coupon list is left unchanged before the
                                // redraw.
                                activity.populateViews();
                            } else if ("block".equals(action)) {
                                // An empty string selects the default prompt in showWarmPrompt.
                                activity.showWarmPrompt("");
                            }
                        }
                    }
                    break;
            }  // end switch
        }
    }

    /**
     * Shared by the back button, the coupon row and the two navigation links.
     */
    private View.OnClickListener clickListener = new PaperPaySuccessClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_paper_pay_success_activity);
        handler = new SuccessHandler(this);
        // launch only starts this page with a non-null holder that has orders; the code below
        // relies on that when it reads the grand order id.
        payHolder = (PaperBookPayHolder) getIntent().getSerializableExtra("pay_holder");
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        scrollView = findViewById(R.id.scrollView);
        // Draws immediately with no coupons, so the page is complete before any reply arrives.
        populateViews();
        sendRequest(new RecordOrderRequest(payHolder.getGrandOrderId(), handler));
        // 获取温馨提示文本信息
        sendRequest(new BlockContainHtmlTagRequest(handler, "pay_success_msg"));
    }

    // 去书城
    void toStore() {
        // Opens MainActivity with EXTRA_MAIN_TAG set to the book-store tag; this page is not
        // finished.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        startActivity(intent);
    }

    // 查看已购列表
    void toBoughtList() {
        LaunchUtils.launchBoughtList(context, 1);
    }

    /**
     * Redraws everything that depends on payHolder and returnCoupons. The title bar, prompt text,
     * coupon row, bell row and click listeners are set again on every call, while the order rows
     * and recommended books are added only once.
     */
    private void populateViews() {
        scrollView.setVisibility(View.VISIBLE);
        // 设置标题文本
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        adjustTitleBar(R.id.title_layout);
        TextView titleTv = (TextView) findViewById(R.id.common_title);
        titleTv.setText(R.string.store_pay_centre);
        // 返回按钮响应
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        // 提交订单提示文本
        TextView promptTv = (TextView) findViewById(R.id.submit_order_success_prompt_tv);
        // Orders with a presale item get the wording that the parcel ships once the goods arrive.
        if (payHolder.isHasPresaleOrder()) {
            promptTv.setText("恭喜，订单已经支付完成，\n您的包裹将在商品到货后立即发货。");
        } else {
            promptTv.setText("恭喜，订单提交成功，您的包裹将整装待发");
        }
        // 返券
        RelativeLayout coupon_layout = (RelativeLayout) findViewById(R.id.give_coupon_rl);
        if (returnCoupons == null || returnCoupons.size() == 0) {
            coupon_layout.setVisibility(View.GONE);
        } else {
            coupon_layout.setVisibility(View.VISIBLE);
            coupon_layout.setOnClickListener(clickListener);
            TextView couponTV = (TextView) findViewById(R.id.coupon_money_tv);
            // Only the first coupon is shown, even when several are returned.
            ReturnCoupon coupon = returnCoupons.get(0);
            CharSequence couponStr = "";
            StringBuilder str = new StringBuilder();
            List<ForegroundColorSpan> foregroundColorSpans = new ArrayList<ForegroundColorSpan>();
            String name = coupon.getCoupon_name();
            if (!TextUtils.isEmpty(name)) {
                // Strips the face value from the name so it is not printed twice. With face value
                // 10 and name 10元礼券, the text becomes **￥10**元礼券; the ** pair marks the part
                // handed to colorToText with the single red span.
                if (name.contains("" + coupon.getFace_value())) {
                    name = name.replace("" + coupon.getFace_value(), "");
                }
                str.append("**￥" + coupon.getFace_value() + "**" + name);
                foregroundColorSpans.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
                couponStr = StringUtil.colorToText(str.toString(), foregroundColorSpans, "**");
            }
            // An empty coupon name leaves couponStr empty, so the row is visible with a blank
            // amount text.
            couponTV.setText(couponStr);
        }

        // 小银铃
        View smallBellLayout = findViewById(R.id.give_small_bell_rl);
        // A bell count of zero or less hides the row.
        if(payHolder.getPresentBell() <= 0){
            smallBellLayout.setVisibility(View.GONE);
        } else {
            smallBellLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.give_small_bell_tv);
            List<ForegroundColorSpan> colorSpans = new ArrayList<ForegroundColorSpan>();
            StringBuilder sb = new StringBuilder();
            // The formatted count and the 银铃铛 unit sit inside the same ** pair, so both get the
            // red span.
            sb.append("**").append(Utils.getNewNumber(payHolder.getPresentBell(), false)).append("银铃铛**");
            colorSpans.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
            CharSequence contentStr = StringUtil.colorToText("当您签收完成交易后，将获得"
                    + sb.toString() + "，"
                    + "您可在我的铃铛页面查看，预计两个工作日内送到", colorSpans, "**");
            textView.setText(contentStr);
        }

        // This guard keeps repeated populateViews calls from duplicating the order list and the
        // recommendation view.
        if (!orderViewsAdded) {
            orderViewsAdded = true;
            // 订单信息
            addOrderItems();
            // 推荐书籍加载
            new RecommendBooksView(this, rootLayout, "", 1).init();
        }

        findViewById(R.id.to_store_tv).setOnClickListener(clickListener);
        findViewById(R.id.to_order_detail_tv).setOnClickListener(clickListener);
    }

    // 动态加载订单信息
    private void addOrderItems() {
        // A null or empty order list adds no rows.
        if (payHolder.getOrderList() == null || payHolder.getOrderList().size() == 0) {
            return;
        }
        LinearLayout orderDetailLl = (LinearLayout) findViewById(R.id.order_detail_ll);
        for (PaperBookPayOrderInfo orderInfo : payHolder.getOrderList()) {// 每个订单的信息
            // Inflated with a null parent, so each row gets default layout params when it is added
            // to orderDetailLl.
            View orderDetailItem = LayoutInflater.from(context).inflate(R.layout.store_paper_book_pay_success_order_list_item, null);
            // 订单流水号
            TextView orderIdTv = (TextView) orderDetailItem.findViewById(R.id.order_sequence_id_tv);
            orderIdTv.setText(orderInfo.getOrderId());
            // 订单支付方式
            TextView payTv = (TextView) orderDetailItem.findViewById(R.id.pay_money_type_tv);
            // An empty pay name hides the payment-type text instead of showing a blank line.
            if (TextUtils.isEmpty(orderInfo.getPayName())) {
                payTv.setVisibility(View.GONE);
            } else {
                payTv.setVisibility(View.VISIBLE);
                payTv.setText(orderInfo.getPayName());// 具体的支付方式
            }
            // 订单支付金额
            TextView payMoneyTv = (TextView) orderDetailItem.findViewById(R.id.pay_money_tv);
            payMoneyTv.setText("￥" + orderInfo.getPaymentAmount());
            // 当前订单发货企业
            TextView senderTv = (TextView) orderDetailItem.findViewById(R.id.sender_tv);
            // Presale orders show only the sender. Other orders append the arrival date after two
            // spaces when one is present, so sender X with date D shows as X  D.
            if (orderInfo.isHasPresaleProduct()) {// 有预售商品的订单
                senderTv.setText(orderInfo.getSender());
            } else {
                // 发货企业 + 到货时间
                if (TextUtils.isEmpty(orderInfo.getShipArriveDate())) {
                    senderTv.setText(orderInfo.getSender());
                } else {
                    senderTv.setText(orderInfo.getSender() + "  " + orderInfo.getShipArriveDate());
                }
            }

            orderDetailLl.addView(orderDetailItem);
        }
    }

    @Override
    protected void onDestroyImpl() {
    }

    // 温馨提示文本信息，为空时使用默认文本
    private void showWarmPrompt(String info) {
        TextView promptMsgTv = (TextView) findViewById(R.id.warm_prompt_msg_tv);
        // Null or empty info, as sent by the 102 branch or by a non-String result, switches to the
        // built-in default. The text is parsed as HTML, so the br and font tags render as line
        // breaks and red text.
        if (TextUtils.isEmpty(info)) {
            info = "1、由于系统需要等待订单预处理，您可能1-3分钟后查询到您提交的订单，请您谅解。 <br /><font color=red>2、重要提示：云阅不会以订单异常、退款等情况为由，要求您点击任何链接进行退款。</font> <br />3、赠送的银铃铛有效期为15天。 <br />4、当您完成交易后，将会获得经验和积分奖励，1元=10积分+10经验，一个工作日内送到。";
        }

        promptMsgTv.setText(Html.fromHtml(info));
    }

    /**
     * Does nothing if the activity or holder is null or the holder has no orders. A requestCode
     * above 0 starts for result; any other value uses startActivity.
     */
    public static void launch(final Activity activity, PaperBookPayHolder payHolder, final int requestCode) {
        if (activity != null && payHolder != null && payHolder.getOrderList() != null && payHolder.getOrderList().size() != 0) {
            Intent intent = new Intent(activity, StorePaperPaySuccessActivity.class);
            intent.putExtra("pay_holder", payHolder);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
