/*
 * Lets the user pick discounts for a cart settlement by loading which discount patterns apply,
 * fetching the cart's valid coupons and gift card balance, and sending requests to apply or cancel
 * them. onCreateImpl starts the discount pattern request and a separate prompt-text ("block")
 * request; ActivityHandler receives every reply and, on pattern success, sends the valid favorable
 * request, then builds the coupon rows and gift card section from its result. The package-private
 * use and cancel methods are called from the click listener classes and send a request for the
 * cart. A successful reply to any of them replaces settleAccounts and returns it to the caller.
 * settleAccounts, discountPatterns, validFavorable and giftCardEdit are the state shared between
 * the handler and these methods.
 */
package com.dangdang.reader.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.GiftCardActivateActivity;
import com.dangdang.reader.personal.domain.Coupon;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.CancelCouponRequest;
import com.dangdang.reader.request.CancelDdMoneyRequest;
import com.dangdang.reader.request.GetDiscountPatternRequest;
import com.dangdang.reader.request.MultiGetValidFavorableRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.UseCouponRequest;
import com.dangdang.reader.request.UseDdMoneyRequest;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.ValidFavorableHolder;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreChooseFavorableTypeActivity extends BaseReaderActivity {

    /**
     * Alias for this activity, used for inflating coupon rows, showing toasts and hiding the
     * keyboard.
     */
    Context context = this;
    /**
     * Receives every request reply; it is created in onCreateImpl before any request is sent,
     * because each request is built with it.
     */
    Handler handler;

    /**
     * Stays null until the pattern request succeeds; onRetryClick uses that null to decide which
     * request to repeat.
     */
    private ArrayList<String> discountPatterns;
    /**
     * Result of the "multiAction" request, holding the coupon list and the gift card balance used
     * to build the sections.
     */
    ValidFavorableHolder validFavorable;

    private ObservableScrollView scrollView;

    /**
     * Assigned only when the gift card section is built with a positive balance; useDdMoney reads
     * it, so that call needs this set first.
     */
    EditText giftCardEdit;

    /** 当前购物车的结算信息 */
    SettleAccounts settleAccounts;

    /**
     * Host view for the loading indicator and the error view.
     */
    RelativeLayout rootLayout;

    /**
     * One listener shared by the back button, the add-coupon and add-gift-card entries and the
     * use-balance button; it is given this activity.
     */
    private View.OnClickListener clickListener = new FavorableTypeClickListener2(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_choose_favorable_type_activity);
        handler = new ActivityHandler(this);
        // The caller must pass the settlement under "settle_accounts", since every later request
        // uses its cart id.
        settleAccounts = (SettleAccounts) this.getIntent().getSerializableExtra("settle_accounts");
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        scrollView = (ObservableScrollView)findViewById(R.id.scrollView);

        View titleView = findViewById(R.id.title_layout);
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        TextView titleTv = (TextView) findViewById(R.id.common_title);
        titleTv.setText(R.string.store_favorable_type);
        View backBtn = findViewById(R.id.common_back);
        backBtn.setOnClickListener(clickListener);
        // Starts the chain: the pattern reply triggers the valid favorable request, so both run in
        // that order.
        requestDiscountPattern();

        // Fetches the prompt text shown in the warm prompt area, independently of the data chain.
        sendRequest(new BlockContainHtmlTagRequest(handler, "promotion_msg"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 matches startGiftCardActivate; after a successful activation the valid
        // favorables are fetched again so a newly added coupon or balance appears.
        if( requestCode == 100 && resultCode == RESULT_OK ) {
            requestValidFavorable();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard first, as the gift card amount box may still hold focus.
        UiUtil.hideInput(context);
        super.finish();
    }

    @Override
    protected void onDestroyImpl() {
    }

    /**
     * Static with a weak reference so pending replies do not keep the activity alive; a reply that
     * arrives after the activity is collected is dropped.
     */
    private static final class ActivityHandler extends Handler {

        private final WeakReference<StoreChooseFavorableTypeActivity> activityRef;

        ActivityHandler(StoreChooseFavorableTypeActivity activity){
            activityRef = new WeakReference<StoreChooseFavorableTypeActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            StoreChooseFavorableTypeActivity activity = activityRef.get();
            if (null != activity) {
                // What 101 carries replies whose results are applied; what 102 carries replies
                // handled as failures with an error view or toast.
                switch (msg.what) {
                    case 101:
                        // Messages without a RequestResult are ignored.
                        if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
                            break;
                        }
                        RequestResult requestResult = (RequestResult) msg.obj;
                        String action = requestResult.getAction();
                        // The "block" request runs alongside the first data request from
                        // onCreateImpl, so its reply must not hide the loading indicator or error
                        // view that still belong to the discount pattern load.
                        if( !"block".equals(action) ) {
                            activity.hideErrorView(activity.rootLayout);
                            activity.hideGifLoadingByUi(activity.rootLayout);
                        }
                        // Storing the patterns before requesting the valid favorables guarantees
                        // the list is known when the second reply is rendered.
                        if( "getDiscountPattern".equals(action) ) {
                            activity.discountPatterns = (ArrayList<String>)requestResult.getResult();

                            activity.requestValidFavorable();

                        } else if( "multiAction".equals(action) ) {
                            activity.validFavorable = (ValidFavorableHolder) requestResult.getResult();
                            // If either result is missing or the pattern list is empty, rendering
                            // stops and the scroll view is not made visible.
                            if( activity.discountPatterns == null ||
                                    activity.discountPatterns.size() == 0 || activity.validFavorable == null ) {
                                break;
                            }
                            activity.scrollView.setVisibility(View.VISIBLE);

                            // Each known pattern name shows its section; other names are skipped.
                            for(String pattern : activity.discountPatterns) {
                                if( "礼券".equals(pattern) ) {
                                    activity.findViewById(R.id.coupon_rl).setVisibility(View.VISIBLE);
                                    activity.findViewById(R.id.add_coupon_tv).setOnClickListener(activity.clickListener);

                                    LinearLayout validCouponsLl = (LinearLayout) activity.findViewById(R.id.valid_coupon_listview);
                                    // Clearing first keeps rows from doubling when the list is
                                    // fetched again after an activation.
                                    validCouponsLl.removeAllViews();

                                    ArrayList<Coupon> validCoupons = activity.validFavorable.getCouponList();
                                    // With no coupons the section stays visible but empty, and the
                                    // loop moves to the next pattern.
                                    if( validCoupons == null || validCoupons.size() == 0 ) { continue; }

                                    for( Coupon coupon : validCoupons ) {
                                        View item = LayoutInflater.from(activity.context).inflate(R.layout.store_order_settle_accounts_favorable_type_coupon_item, null);
                                        // The coupon number of the first order in the settlement
                                        // is the one currently applied; a row is marked selected
                                        // when its code equals it.
                                        String couponCode = activity.settleAccounts.getOrderList().get(0).getCouponNumber();

                                        View couponItemRl = item.findViewById(R.id.coupon_item_rl);
                                        // Each row's listener is given its coupon and the applied
                                        // code.
                                        couponItemRl.setOnClickListener(new FavorableTypeClickListener(activity, coupon, couponCode));

                                        ImageView selectIv = (ImageView) item.findViewById(R.id.select_iv);
                                        selectIv.setSelected(coupon.getCouponCode().equals(couponCode));

                                        TextView couponMoneyTv = (TextView) item.findViewById(R.id.coupon_money_tv);
                                        // Money is parsed with a default of 0, so "12.5" shows as
                                        // "￥12.50" and unparsable text as "￥0.00".
                                        couponMoneyTv.setText("￥"
                                                + new DecimalFormat("#0.00").format(StringParseUtil.parseFloat(coupon.getCouponMoney(), 0.0F)));

                                        TextView titleTv = (TextView) item.findViewById(R.id.title_tv);
                                        titleTv.setText(coupon.getMemo());

                                        TextView endDateTv = (TextView) item.findViewById(R.id.end_date_tv);
                                        endDateTv.setText("到期时间" + coupon.getEndDate());
                                        validCouponsLl.addView(item);
                                    }



                                } else if( "礼品卡".equals(pattern) ) {
                                    activity.findViewById(R.id.gift_card_rl).setVisibility(View.VISIBLE);
                                    activity.findViewById(R.id.add_gift_card_tv).setOnClickListener(activity.clickListener);

                                    // With no positive balance the add-card entry is still shown,
                                    // but the row for using a balance stays hidden.
                                    if( activity.validFavorable.getGiftCardBalance() <= 0 ) { continue; }
                                    activity.findViewById(R.id.valid_gift_card_rr).setVisibility(View.VISIBLE);
                                    TextView balanceTv = (TextView)activity.findViewById(R.id.use_gift_card_balance_tv);
                                    balanceTv.setOnClickListener(activity.clickListener);
                                    balanceTv.setText("使用");
                                    activity.giftCardEdit = (EditText) activity.findViewById(R.id.use_gift_card_balance_et);
                                    // The watcher is given the use button so it can react to what
                                    // is typed.
                                    activity.giftCardEdit.addTextChangedListener(new CouponAmountWatcher(activity, balanceTv));
                                    // The hint shows the balance, e.g. a balance of 30 gives
                                    // "￥30.00可用".
                                    activity.giftCardEdit.setHint("￥" + new DecimalFormat("#0.00").format(activity.validFavorable.getGiftCardBalance()) + "可用");

                                    // When the settlement's coupon type is 2, the box is prefilled
                                    // with the amount already applied.
                                    if( activity.settleAccounts.getCouponType() == 2 ) {
                                        activity.giftCardEdit.setText("" + activity.settleAccounts.getCouponAmount());
                                    }
                                }
                            }

                        } else if( "useDdMoney".equals(action) ) {
                            // Each successful use or cancel reply replaces the settlement and
                            // returns it to the caller; a reply without a SettleAccounts result
                            // leaves everything unchanged.
                            if( requestResult.getResult() == null || !(requestResult.getResult() instanceof SettleAccounts) ) { return; }
                            activity.settleAccounts = (SettleAccounts) requestResult.getResult();
                            activity.finishWithSettleAccounts();

                        } else if( "cancelDdMoney".equals(action) ) {
                            if( requestResult.getResult() == null || !(requestResult.getResult() instanceof SettleAccounts) ) { return; }
                            activity.settleAccounts = (SettleAccounts) requestResult.getResult();
                            activity.finishWithSettleAccounts();

                        } else if( "useCoupon".equals(action) ) {
                            if( requestResult.getResult() == null || !(requestResult.getResult() instanceof SettleAccounts) ) { return; }
                            activity.settleAccounts = (SettleAccounts) requestResult.getResult();
                            activity.finishWithSettleAccounts();

                        } else if( "cancelCoupon".equals(action) ) {
                            if( requestResult.getResult() == null || !(requestResult.getResult() instanceof SettleAccounts) ) { return; }
                            activity.settleAccounts = (SettleAccounts) requestResult.getResult();
                            activity.finishWithSettleAccounts();

                        } else if( "block".equals(action) ) {
                            // Defaults to empty so showWarmPrompt falls back to its built-in text
                            // when the result is not a String.
                            String block = "";
                            if( requestResult != null && requestResult.getResult() instanceof String ) {
                                block = (String) requestResult.getResult();
                            }
                            activity.showWarmPrompt(block);
                        }


                        break;
                    case 102:
                        if( msg.obj == null || !(msg.obj instanceof RequestResult) ) {
                            break;
                        }

                        RequestResult requestResult2 = (RequestResult) msg.obj;

                        if( requestResult2 == null ) {
                            activity.hideGifLoadingByUi(activity.rootLayout);
                            break;
                        }

                        String action2 = requestResult2.getAction();

                        // A failed prompt request must not hide the loading indicator that belongs
                        // to the data requests.
                        if( !"block".equals(action2) ) {
                            activity.hideGifLoadingByUi(activity.rootLayout);
                        }

                        // A failed load hides the content and shows the error view, whose retry
                        // leads to onRetryClick.
                        if( "getDiscountPattern".equals(action2) ) {
                            activity.scrollView.setVisibility(View.GONE);
                            activity.showErrorView(activity.rootLayout, requestResult2);
                        } else if( "multiAction".equals(action2) ) {
                            activity.scrollView.setVisibility(View.GONE);
                            activity.showErrorView(activity.rootLayout, requestResult2);
                        } else if( "useDdMoney".equals(action2) ) {
                            // The server's error message is shown when present, otherwise a fixed
                            // failure text for that action.
                            ResultExpCode rec2 = requestResult2.getExpCode();
                            String message = rec2 == null || TextUtils.isEmpty(rec2.errorMessage) ? "礼品卡使用失败" : rec2.errorMessage;
                            UiUtil.showToast(activity.context, message);
                        } else if( "cancelDdMoney".equals(action2) ) {
                            ResultExpCode rec2 = requestResult2.getExpCode();
                            String message = rec2 == null || TextUtils.isEmpty(rec2.errorMessage) ? "礼品卡取消失败" : rec2.errorMessage;
                            UiUtil.showToast(activity.context, message);
                        } else if( "useCoupon".equals(action2) ) {
                            ResultExpCode rec2 = requestResult2.getExpCode();
                            String message = rec2 == null || TextUtils.isEmpty(rec2.errorMessage) ? "礼券使用失败" : rec2.errorMessage;
                            UiUtil.showToast(activity.context, message);
                        } else if( "cancelCoupon".equals(action2) ) {
                            ResultExpCode rec2 = requestResult2.getExpCode();
                            String message = rec2 == null || TextUtils.isEmpty(rec2.errorMessage) ? "礼券取消失败" : rec2.errorMessage;
                            UiUtil.showToast(activity.context, message);
                        } else if( "block".equals(action2) ) {
                            // A failed prompt request still fills the area, using the built-in
                            // default.
                            activity.showWarmPrompt("");
                        }
                        break;

                }
            }
        }
    }

    /**
     * Renders the prompt as HTML; an empty or null prompt uses the built-in two-rule text, where
     * "<br />" splits the lines.
     */
    private void showWarmPrompt(final String prompt) {
        TextView warmPromptMsgTv = (TextView) findViewById(R.id.warm_prompt_msg_tv);
        warmPromptMsgTv.setText(Html.fromHtml(TextUtils.isEmpty(prompt) ?
                "1、礼品卡、礼券、优惠码不能同时使用。 <br />2、礼券不可支付运费。":
                prompt));
    }

    /**
     * The loading indicator shown here is hidden by the handler when the reply arrives.
     */
    private void requestDiscountPattern() {
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetDiscountPatternRequest(handler));
    }

    private void requestValidFavorable() {
        showGifLoadingByUi(rootLayout, -1);
        // Fetches the coupons and gift card balance valid for this cart.
        sendRequest(new MultiGetValidFavorableRequest(settleAccounts.getCartId(), handler));
    }

    /**
     * Repeats only the step that failed: the whole chain if the patterns never loaded, otherwise
     * just the valid favorable request.
     */
    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        if( discountPatterns == null ) {
            requestDiscountPattern();
        } else {
            requestValidFavorable();
        }
    }

    /**
     * Returns the updated settlement under the same key it was received under, so the caller can
     * read it back the same way.
     */
    private void finishWithSettleAccounts() {
        Intent data = new Intent();
        data.putExtra("settle_accounts", settleAccounts);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Called from the listener classes; the reply reaches the handler as "cancelCoupon".
     */
    void cancelCoupon() {
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new CancelCouponRequest(settleAccounts.getCartId(), handler));
    }

    /**
     * Uses request code 100 so onActivityResult refreshes the list after a successful activation.
     */
    void startGiftCardActivate(int activateType) {
        Intent intent = new Intent();
        intent.setClass(context, GiftCardActivateActivity.class);
        intent.putExtra("EXTRA_ACTIVATE_TYPE", activateType);
        startActivityForResult(intent, 100);
    }

    void useCoupon(Coupon coupon) {
        // A null coupon is ignored and no request is sent.
        if( coupon != null ) {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new UseCouponRequest(settleAccounts.getCartId(), coupon.getCouponCode(), handler));
        }
    }

    void cancelDdMoney() {
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new CancelDdMoneyRequest(settleAccounts.getCartId(), handler));
    }

    void useDdMoney() {
        // Empty or unparsable text parses to 0 and only shows a toast; "15.5" sends 15.5 for the
        // cart.
        float amount = StringParseUtil.parseFloat(giftCardEdit.getText().toString(), 0.0F);
        if( amount == 0.0F ) {
            UiUtil.showToast(context, "请输入礼品卡金额");
        } else {
            UiUtil.hideInput(context);
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new UseDdMoneyRequest(settleAccounts.getCartId(), amount, handler));
        }
    }
}
