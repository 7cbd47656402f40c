/*
 * Lets the user extend the loan of a borrowed ebook, or buy it outright, from a grid of renewal
 * rules loaded from the server. onCreateImpl may first fetch fresh media data, then loadBorrowRule
 * requests the rules; every request reports to ResultHandler, which dispatches on the result's
 * action name and so drives the whole flow. continueBorrow sends a renewal payment, while buying
 * goes through buyBook's Rx chain or through a multiAction result followed by a purchase request,
 * with isPurchasing telling the handler which kind a payment reply belongs to. Purchase
 * completions end in refreshAfterPurchase, which updates the shelf copy or starts a download, then
 * closes with a result.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.pay.domain.PayHolder;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.request.GetEbookAppendBorrowRuleRequest;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.request.PurchaseEbookVirtualPaymentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shoppingcart.domain.EBookRechargeAndBuySuccessEvent;
import com.dangdang.reader.store.adapter.BorrowRuleAdapter;
import com.dangdang.reader.store.domain.BorrowRule;
import com.dangdang.reader.store.domain.BorrowRuleHolder;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.LoadingDialog;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StoreConinueBorrowActivity extends BaseReaderActivity {
    /**
     * Alias of the activity itself, passed wherever helpers, the adapter or the static handler
     * need a Context.
     */
    Context context = this;
    RelativeLayout rootLayout;
    /**
     * Book being renewed; read from the launch intent, and replaced by the first media item of a
     * getMedia reply so that later requests use the refreshed copy.
     */
    StoreEBook ebook;

    /**
     * Rules, prices, key and account balances from the last successful getEbookAppendBorrowRule
     * reply; null until then, so computePayAmount and continueBorrow depend on it having loaded.
     */
    BorrowRuleHolder borrowRuleHolder;
    /**
     * True only between sending the purchase request from a multiAction reply and that request's
     * answer; it decides whether a purchaseEbookVirtualPayment result is treated as a purchase or
     * as a renewal from continueBorrow.
     */
    private boolean isPurchasing;
    /**
     * Rx subscriptions that onDestroyImpl cancels and clears; only subscriptions placed in this
     * list are cancelled.
     */
    List<Subscription> subscriptions = new LinkedList<Subscription>();
    /** 是否需要请求当前书籍信息 */
    private boolean isNeedGetMedia;
    private GridView gridView;
    private BorrowRuleAdapter adapter;
    /**
     * ResultHandler bound to this activity; every request sent here reports to it.
     */
    Handler handler;

    /**
     * 是否状态栏透明
     */
    @Override
    public final boolean isTransparentSystemBar() {
        // Keeps the system bar opaque for this screen.
        return false;
    }

    @Override
    protected final int getStatusBarColor() {
        return R.color.transparent;
    }

    @SuppressWarnings({"deprecation"})
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_continue_borrow_activity);
        handler  = new ResultHandler(this);
        overridePendingTransition(R.anim.reader_fade_in, R.anim.reader_fade_out);
        // Launch only starts this activity with a non-null book, which the code below dereferences
        // immediately.
        ebook = (StoreEBook) getIntent().getSerializableExtra("ebook");
        // Defaults to true, so an intent without this flag refreshes the book before any rules are
        // loaded.
        isNeedGetMedia = getIntent().getBooleanExtra("is_need_get_media", true);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        buyWithGoldenBellView = findViewById(R.id.v_buy_with_golden_bell);
        borrowDaysTv = (TextView) buyWithGoldenBellView.findViewById(R.id.borrow_days_tv);
        borrowMoneyTv = (TextView) buyWithGoldenBellView.findViewById(R.id.borrow_money_tv);
        if (isNeedGetMedia) {
            showGifLoadingByUi(rootLayout,-1);
            // The getMedia reply replaces ebook and then calls loadBorrowRule, so on this path
            // rules are requested for the refreshed book.
            sendRequest(new GetEbookMediaRequest(ebook.getMediaId(), handler));
        } else {
            loadBorrowRule();
        }
        // Registered after the first request goes out; onDestroyImpl unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Holds the activity only weakly so a queued message does not keep a destroyed activity in
     * memory; messages that arrive after it has been collected are dropped.
     */
    private static final class ResultHandler extends Handler {
        private final WeakReference<StoreConinueBorrowActivity> activityRef;

        ResultHandler(StoreConinueBorrowActivity activity) {
            activityRef = new WeakReference<StoreConinueBorrowActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreConinueBorrowActivity activity = activityRef.get();
            if (activity != null) {
                RequestResult requestResult;
                // The loading animation is hidden for every message, before its outcome is
                // examined.
                activity.hideGifLoadingByUi(activity.rootLayout);
                switch (msg.what) {
                    // This branch handles results that carry data, choosing the work by the
                    // request's action name.
                    case 101:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            requestResult = (RequestResult) msg.obj;
                            if (requestResult != null) {
                                String action = requestResult.getAction();
                                if ("getEbookAppendBorrowRule".equals(action)) {
                                    activity.borrowRuleHolder = (BorrowRuleHolder) requestResult.getResult();
                                    // A missing or empty rule list counts as a load failure and
                                    // closes the screen.
                                    if (activity.borrowRuleHolder != null && activity.borrowRuleHolder.getRules() != null && activity.borrowRuleHolder.getRules().size() != 0) {
                                        // Appends an extra final cell priced at the book's total
                                        // price; its constructor receives whether paying the full
                                        // price would need a top-up, per needsPayment(0).
                                        BorrowRule lastRule = new BorrowRule(activity.needsPayment(0));
                                        lastRule.setPrice(activity.borrowRuleHolder.getTotalPrice());
                                        activity.borrowRuleHolder.getRules().add(lastRule);
                                        activity.findViewById(R.id.outside_view).setOnClickListener(new BorrowBackClickListener(activity));
                                        // Reveals the panel; the balance line then shows the sum
                                        // of the master and attached balances, formatted by
                                        // Utils.getNewNumber, so 120 and 30 are shown as one total
                                        // of 150.
                                        activity.findViewById(R.id.continue_borrow_rl).setVisibility(View.VISIBLE);
                                        ((TextView) activity.findViewById(R.id.balance_tv)).setText("账户余额：" + Utils.getNewNumber(activity.borrowRuleHolder.getAccount().getMasterAccountMoney() + activity.borrowRuleHolder.getAccount().getAttachAccountMoney(), false) + "铃铛");
                                        activity.adapter = new BorrowRuleAdapter(activity.context);
                                        activity.adapter.setData(activity.borrowRuleHolder);
                                        activity.gridView.setAdapter(activity.adapter);
                                        activity.gridView.setOnItemClickListener(new BorrowRuleItemClickListener(activity));
                                        // 金铃铛优惠活动
                                        if (activity.borrowRuleHolder != null && activity.borrowRuleHolder.getPromotionSwitch() == 1
                                                && activity.borrowRuleHolder.getTotalPrice() > activity.borrowRuleHolder.getPayable()) {

                                            // The golden-bell offer appears only when the
                                            // promotion switch is 1 and the total price exceeds
                                            // the payable promotion price, for example 100 against
                                            // 80.
                                            activity.buyWithGoldenBellView.setVisibility(View.VISIBLE);
                                            // The label offers recharge-and-buy when
                                            // computePayAmount(3) is positive, otherwise direct
                                            // purchase.
                                            activity.borrowDaysTv.setText(activity.needsPayment(3) ? "充值并购买" : "直接购买");
                                            activity.borrowMoneyTv.setText(String.format("%d铃铛 (仅使用金铃铛，可享受促销价)", activity.borrowRuleHolder.getPayable()));
                                            activity.buyWithGoldenBellView.setOnClickListener(new BorrowSubmitClickListener(activity));
                                        } else {
                                            activity.buyWithGoldenBellView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        activity.showLoadErrorAndFinish();
                                    }
                                } else if ("purchaseEbookVirtualPayment".equals(action)) {
                                    // A reply to the purchase sent from a multiAction result: the
                                    // flag is cleared first, then the purchase is finished through
                                    // refreshAfterPurchase.
                                    if (activity.isPurchasing) {
                                        activity.isPurchasing = false;
                                        activity.refreshAfterPurchase();
                                    } else {
                                        // Otherwise the payment came from continueBorrow: account
                                        // info and reading plans are refreshed and the new loan is
                                        // recorded on the book.
                                        UserInfoRefresher.refreshUserInfo(activity.context);
                                        ReadPlanManager.sendRefreshReadPlanListBroadcast(activity);
                                        EbookVirtualPayment payment = (EbookVirtualPayment) requestResult.getResult();
                                        activity.ebook.setBorrowDuration(payment.getBorrowDuration());
                                        // The end time is the creation time plus the duration, in
                                        // the server's units; for example 1000 plus 500 gives
                                        // 1500.
                                        activity.ebook.setBorrowEndTime(payment.getCreateDate() + payment.getBorrowDuration());
                                        ShelfBook shelfBook = ShelfManager.getInstance(activity.context).getShelfBookFromList(activity.ebook.getMediaId());
                                        // A finished borrowed copy on the shelf only needs its
                                        // borrow time updated; any other state leads to a
                                        // download, preceded by a prompt when mobile-network
                                        // downloads are disallowed.
                                        if (shelfBook != null && shelfBook.getBookFinish() == 1 && shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL) {
                                            StoreEbookDetailHandle.updateBorrowTime(activity, activity.ebook, activity.handler);
                                            activity.finishWithResult(payment);
                                        } else {
                                            if (!DDApplication.getApplication().isMobileNetAllowDownload()) { // 不允许手机访问网络
                                                // Type 1 marks the renewal case, the same value the
                                                // other branch passes to dealDownload.
                                                activity.showPurchaseDialog(1, payment);
                                            } else { // 允许手机访问网络
                                                StoreEbookDetailHandle.dealDownload(activity.context, activity.ebook, 1);
                                                activity.finishWithResult(payment);
                                            }

                                        }
                                    }
                                } else if ("multiAction".equals(action)) {
                                    // Order data whose key seeds the DRM step that precedes the
                                    // actual purchase request.
                                    final PayHolder payHolder = (PayHolder) requestResult.getResult();
                                    if (!NetUtils.checkNetwork(activity.context)) {
                                        activity.showToast(R.string.no_net_tip);
                                    } else {
                                        ArrayList<StoreEBook> books = new ArrayList<StoreEBook>();
                                        books.add(activity.ebook);
                                        String mdsValue = PayProductUtils.getProductIds(books);
                                        // One timestamp string is shared by handleDrm and the
                                        // purchase request so that the two match.
                                        String currentTime = "" + System.currentTimeMillis();
                                        Integer code = new Integer(0);
                                        String drmFile = PayProductUtils.handleDrm(payHolder.geteBookOrderHolder().getKey(), "", mdsValue, currentTime, code);
                                        if (code == 0 && !TextUtils.isEmpty(drmFile)) {
                                            // Set before sending so that the reply is routed to
                                            // refreshAfterPurchase rather than down the renewal
                                            // branch.
                                            activity.isPurchasing = true;
                                            activity.showGifLoadingByUi(activity.rootLayout, -1);
                                            String mProductIds = PayProductUtils.getProductArray(books);
                                            // Sent with a day count of 0 and false, whereas
                                            // continueBorrow sends the rule's day count and true.
                                            activity.sendRequest(new PurchaseEbookVirtualPaymentRequest(activity.handler, mProductIds, 0, false, currentTime, DangdangConfig.PlatformConfig.getFromPlatform(), drmFile, "buy"));
                                        } else {
                                            activity.showToast("内核加密失败");
                                        }
                                    }
                                } else if ("getMedia".equals(action)) {
                                    // The first media item becomes the current book, and rules are
                                    // then loaded for it.
                                    activity.ebook = ((StoreSale) requestResult.getResult()).getMediaList().get(0);
                                    activity.loadBorrowRule();
                                }
                            }
                        }
                        break;
                    // This branch handles failed requests, preferring the server's error message
                    // and falling back to a default text.
                    case 102:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            requestResult = (RequestResult) msg.obj;
                            if (requestResult != null) {
                                String action = requestResult.getAction();
                                if ("getEbookAppendBorrowRule".equals(action)) {
                                    // Without rules the screen has nothing to show, so it closes.
                                    activity.showLoadErrorAndFinish();
                                } else if ("purchaseEbookVirtualPayment".equals(action)) {
                                    // Clearing the flag here keeps a later renewal reply from
                                    // being mistaken for a purchase.
                                    if (activity.isPurchasing) {
                                        activity.isPurchasing = false;

                                        String errTip = "购买失败";
                                        if (!TextUtils.isEmpty(requestResult.getExpCode().errorMessage)) {
                                            errTip = requestResult.getExpCode().errorMessage;
                                        }
                                        UiUtil.showToast(activity.context, errTip);
                                    } else {
                                        // A failed renewal falls back to a renewal-failed message.
                                        String errTip = "续借失败";
                                        if (!TextUtils.isEmpty(requestResult.getExpCode().errorMessage)) {
                                            errTip = requestResult.getExpCode().errorMessage;
                                        }
                                        UiUtil.showToast(activity.context, errTip);
                                    }
                                } else if ("multiAction".equals(action)) {
                                    String errTip = "购买失败";
                                    if (!TextUtils.isEmpty(requestResult.getExpCode().errorMessage)) {
                                        errTip = requestResult.getExpCode().errorMessage;
                                    }
                                    UiUtil.showToast(activity.context, errTip);
                                } else if ("getMedia".equals(action)) {
                                    // Without book data there is nothing to renew, so the screen
                                    // closes.
                                    UiUtil.showToast(activity.context, "获取续借信息失败");
                                    activity.finish();
                                }
                            }
                        }
                        break;
                    default:
                }
            }
        }
    };

    /**
     * Shows the loading animation and requests renewal rules for the current book; the reply
     * reaches ResultHandler under getEbookAppendBorrowRule. onActivityResult calls this again for
     * request 100.
     */
    private void loadBorrowRule() {
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetEbookAppendBorrowRuleRequest(ebook.getMediaId(), handler));
    }

    private void showLoadErrorAndFinish() {
        UiUtil.showToast(context, "获取续借信息失败");
        finish();
    }

    /**
     * True when computePayAmount for that type is positive; types other than 0 and 3 yield 0 and
     * therefore false.
     */
    final boolean needsPayment(int payType) { // 计算总价是否需要支付
        return computePayAmount(payType) > 0;
    }

    /**
     * Type 0 returns what remains of the full price after spending both balances: price 100 with
     * balances 30 and 20 gives 50. Type 3 makes the master balance alone cover the promotion part:
     * promotion 50, general 30, master 20, attached 40 gives needRechargeAmount 30 and max(0, 80 -
     * 90) + 30 = 30.
     */
    final int computePayAmount(int payType) {
        int payable = 0;
        if (payType == 3) { // 促销价部分只能由主账户余额支付
            // Any shortfall of the master balance against the promotion price must be recharged,
            // whatever the attached balance holds.
            int needRechargeAmount = Math.max(0, borrowRuleHolder.getPromotionPrices().getPromotionProductPrice() - borrowRuleHolder.getAccount().getMasterAccountMoney());
            // The recharge is counted as available money so the promotion part is not charged
            // twice, then added back because it still has to be paid.
            payable = Math.max(0, borrowRuleHolder.getPromotionPrices().getPromotionProductPrice() + borrowRuleHolder.getPromotionPrices().getGeneralProductPrice() - (borrowRuleHolder.getAccount().getMasterAccountMoney() + borrowRuleHolder.getAccount().getAttachAccountMoney() + needRechargeAmount)) + needRechargeAmount;
        } else if (payType == 0) { // 支付全部价格
            payable = Math.max(0, borrowRuleHolder.getPrice() - (borrowRuleHolder.getAccount().getMasterAccountMoney() + borrowRuleHolder.getAccount().getAttachAccountMoney()));
        }
        return payable;
    }

    /**
     * Fetches the order flow for this book behind a loading dialog; useGoldenBell selects pay type
     * 3 over 0. When money is owed, EBookOrderSubscriber takes the order, otherwise
     * EbookPurchaseMapper turns it into a purchase whose reply reaches BorrowSubscriber.
     */
    final Subscription buyBook(boolean useGoldenBell) {
        Subscription subscription;
        if (needsPayment(useGoldenBell ? 3 : 0)) {
            LoadingDialog.show(this, "", false);
            ArrayList<StoreEBook> books = new ArrayList<StoreEBook>();
            books.add(ebook);
            subscription = DangApiManager.getHttpsService().getEbookOrderFlowV2(PayProductUtils.getProductIds(books))
                    .flatMap(DangApiManager.resultHandler).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EBookOrderSubscriber(this, useGoldenBell, books));
        } else {
            LoadingDialog.show(this, "", false);
            ArrayList<StoreEBook> books = new ArrayList<StoreEBook>();
            books.add(ebook);
            // Each resultHandler step follows a server call, so the order reply and the purchase
            // reply both pass through it before results switch to the main thread.
            subscription = DangApiManager.getHttpsService().getEbookOrderFlowV2(PayProductUtils.getProductIds(books))
                    .flatMap(DangApiManager.resultHandler).flatMap(new EbookPurchaseMapper(this, books, useGoldenBell))
                    .flatMap(DangApiManager.resultHandler).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BorrowSubscriber(this));
        }
        return subscription;
    }

    /**
     * Renews with the rule at position in the grid's list; the reply reaches ResultHandler as
     * purchaseEbookVirtualPayment with isPurchasing still false, so it takes the renewal branch.
     */
    final void continueBorrow(int position) {
        BorrowRule rule = borrowRuleHolder.getRules().get(position);
        String currentTime = "" + System.currentTimeMillis();
        Integer code = new Integer(0);
        // DRM data comes from the rules' key, the media id and this timestamp, and the same
        // timestamp is sent with the request.
        String drmFile = PayProductUtils.handleDrm(borrowRuleHolder.getKey(), "", ebook.getMediaId(), currentTime, code);
        // Builds a one-element product array, for example [{"productId":"12","saleId":"34"}] for
        // media 12 and sale 34.
        String productArray = "[{\"productId\":\"" + ebook.getMediaId() + "\",\"saleId\":\"" + ebook.getSaleId()
                + "\"}]";
        if (code == 0 && !TextUtils.isEmpty(drmFile)) {
            showGifLoadingByUi(rootLayout, -1);
            // Sends the chosen rule's day count together with true.
            sendRequest(new PurchaseEbookVirtualPaymentRequest(handler, productArray, rule.getDayNum(), true, currentTime,
                    DangdangConfig.PlatformConfig.getFromPlatform(), drmFile, "buy"));
        } else {
            showToast("内核加密失败");
        }
    }

    /**
     * Asks before downloading over mobile data; type 1 comes from the renewal branch and 2 from
     * refreshAfterPurchase, which passes a null payment.
     */
    private void showPurchaseDialog(int type, final EbookVirtualPayment ebookVirtualPayment) {
        MobileNetDownloadDialog networkDialog = new MobileNetDownloadDialog(context);
        networkDialog.setOnLeftClickListener(new BorrowPaymentConfirmClickListener(this, networkDialog, ebookVirtualPayment));
        networkDialog.setOnRightClickListener(new BorrowDownloadConfirmClickListener(this, type, networkDialog, ebookVirtualPayment));
        networkDialog.show();
    }

    /**
     * Finishes a purchase: refreshes account info and reading plans, then converts a finished
     * shelf copy in place or starts a download, closing with a null result unless the mobile-data
     * prompt is shown.
     */
    final void refreshAfterPurchase() {
        UserInfoRefresher.refreshUserInfo(context);
        ReadPlanManager.sendRefreshReadPlanListBroadcast(this); // 发送更新阅读计划广播
        ShelfBook shelfBook = ShelfManager.getInstance(context).getShelfBookFromList(ebook.getMediaId());
        // A finished copy that is borrowed, bought, monthly or gifted only needs converting to a
        // full book rather than a new download.
        if (shelfBook != null && shelfBook.getBookFinish() == 1 && (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.GIFT_FULL)) {
            StoreEbookDetailHandle.updateBorrowBookToFull(this, ebook, handler);
            finishWithResult(null);
        } else {
            if (!DDApplication.getApplication().isMobileNetAllowDownload()) { // 不允许手机访问网络
                showPurchaseDialog(2, null);
            } else { // 允许手机访问网络
                StoreEbookDetailHandle.dealDownload(context, ebook, 2);
                finishWithResult(null);
            }
        }

    }

    private TextView borrowDaysTv;
    private TextView borrowMoneyTv;
    private View buyWithGoldenBellView;

    /**
     * Returns RESULT_OK with the payment stored under "result"; the purchase path passes null.
     */
    void finishWithResult(EbookVirtualPayment ebookVirtualPayment) {
        Intent data=new Intent();
        data.putExtra("result",ebookVirtualPayment);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful request 100 reloads the rules, and a successful request 101 is handled as a
        // completed purchase.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadBorrowRule();
        }else   if (requestCode == 101 ){
            if (resultCode == RESULT_OK){
                refreshAfterPurchase();
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroyImpl() {
        // Cancels pending Rx calls so that their subscribers stop receiving results after
        // destruction; the bus registration from onCreateImpl is released after.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the fade-out replaces the default exit animation.
        overridePendingTransition(R.anim.reader_fade_out, 0);
    }

    public static void launch(Activity activity, StoreEBook book, boolean isNeedGetMedia,int requestCode) {
        // Does nothing for a null activity or book; a positive requestCode starts the screen for a
        // result, so the caller receives the intent built by finishWithResult.
        if (activity != null && book != null) {
            Intent intent = new Intent(activity, StoreConinueBorrowActivity.class);
            intent.putExtra("ebook", book);
            intent.putExtra("is_need_get_media", isNeedGetMedia);
            if(requestCode>0){
                activity.startActivityForResult(intent,requestCode);
            }else{
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    /**
     * An EBookRechargeAndBuySuccessEvent posted on the default bus finishes the purchase the same
     * way as a direct purchase reply.
     */
    @Subscribe
    public void OnRechargeAndBuySuccess(EBookRechargeAndBuySuccessEvent event) {
        refreshAfterPurchase();
    }

}
