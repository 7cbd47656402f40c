/*
 * Starts a store purchase for a list of books and chooses the next screen. dealBuy either opens
 * the choose-pay page at once (buyType 1) or sends one request, and BuyResultHandler turns its
 * answer into a handlePayHolder call. handlePayHolder then picks the pay page or the choose-pay
 * page. The loading flag and loadingContainer are shared with the handler, which clears the flag
 * and hides the loading view.
 */
package com.dangdang.reader.store;

import android.os.Handler;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.PayHolder;
import com.dangdang.reader.pay.domain.PaySelectWay;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.request.GetAccountRequest;
import com.dangdang.reader.request.MultiPayRequest;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

/**
 * 门店购买业务流程
 */
public final class BuyBookController {


    BaseReaderActivity activity;

    ArrayList<StoreEBook> books;
    private int payMode;
    /**
     * Set when a request is sent and cleared by BuyResultHandler; while it is set, dealBuy sends
     * nothing, so repeated taps do not start parallel requests.
     */
    boolean loading;
    private int buyType;
    private ViewGroup loadingContainer;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so
     * that thread needs one, normally the UI thread.
     */
    private Handler handler = new BuyResultHandler(this);

    public BuyBookController(BaseReaderActivity activity, ArrayList<StoreEBook> books, int payMode, int buyType, ViewGroup loadingContainer) {
        this.activity = activity;
        this.books = books;
        this.payMode = payMode;
        this.buyType = buyType;
        this.loadingContainer = loadingContainer;
    }

    /**
     * Internal process of buying a book
     */
    public final void dealBuy() {
        if (activity == null || books == null || books.size() == 0) {
            return;
        }

        if (buyType == 1) {
            // Batches are capped at 100: with 130 books the field is replaced by a copy of the
            // first 100 and a toast shows the cap, while the caller's list is left as it was.
            if (books.size() > 100) {
                books = new ArrayList<StoreEBook>(books.subList(0, 100));
                UiUtil.showToast(activity, String.format(activity.getResources().getString(R.string.book_store_pay_over_count), 100));
            }
            // No price data is passed yet (null selectWay, 0 usable balance).
            StoreEBookChoosePayActivity.launch(activity, books, null, 0, payMode);
        } else {

            // 媒体类型为1时只查询账户信息
            if (books.get(0).getMediaType() == 1) {
                if (!NetUtils.checkNetwork(activity)) {
                    activity.showToast(R.string.error_no_net);
                } else {
                    if (!loading) {
                        loading = true;
                        if (loadingContainer == null) {
                            activity.showGifLoadingByUi();
                        } else {
                            activity.showGifLoadingByUi(loadingContainer, -1);
                        }

                        // The handler answers getAccount by building a PayHolder whose payable is
                        // the first book's price.
                        GetAccountRequest getAccountRequest = new GetAccountRequest(handler);
                        activity.sendRequest(getAccountRequest);
                    }
                }
            } else {
                if (!NetUtils.checkNetwork(activity)) {
                    activity.showToast(R.string.error_no_net);
                } else {
                    if (!loading) {
                        loading = true;
                        if (loadingContainer == null) {
                            activity.showGifLoadingByUi();
                        } else {
                            activity.showGifLoadingByUi(loadingContainer, -1);
                        }
                        // All product ids go out in one request, and the answer arrives as a ready
                        // PayHolder under the multiAction action.
                        MultiPayRequest payRequest = new MultiPayRequest(handler, PayProductUtils.getProductIds(books));
                        activity.sendRequest(payRequest);
                    }
                }
            }
        }
    }

    /**
     * Handle the process of payment<br>
     * Open the pay page when the account balance, dd-money or a coupon covers the payable amount,<br>
     * otherwise open the choose-pay page.
     *
     * @param data {@link PayHolder}
     */
    final void handlePayHolder(PayHolder data) {

        if (data != null) {
            EBookOrderHolder eBookOrderHolder = data.geteBookOrderHolder();

            Account account = data.getAccount();
            DdMoneyHolder ddMoneyHolder = data.getMoneyHolder();
            ArrayList<ValidCoupon> validCoupons = data.getValidCoupon();

            boolean balanceEnough = false;
            // Example: master 300 plus attach 200 is 500, which covers a payable of 450; a null
            // account leaves this false.
            if (account != null) {
                balanceEnough = account.getMasterAccountMoney() + account.getAttachAccountMoney() >= eBookOrderHolder.getPayable();
            }
            //判断当当币是否够支付本次
            boolean ddMoneyEnough = false;

            // Only media type 2 counts this balance and coupons. The RMB amount is multiplied by
            // 100 first, so 5 becomes 500 and covers 450, and a zero balance is skipped.
            if (books.get(0).getMediaType() == 2 && ddMoneyHolder != null && ddMoneyHolder.getRemainingSumRMB() > 0) {
                ddMoneyEnough = ddMoneyHolder.getRemainingSumRMB() * 100 >= eBookOrderHolder.getPayable();
            }
            //优惠券判断
            boolean couponEnough = false;
            if (books.get(0).getMediaType() == 2 && validCoupons != null && validCoupons.size() > 0) {
                float couponPrice;
                for (ValidCoupon validCoupon : validCoupons) {
                    // Unparsable coupon amounts become 0 and are skipped. One coupon is enough:
                    // "4.5" gives 450, which covers a payable of 450.
                    couponPrice = StringParseUtil.parseFloat(validCoupon.getCouponMoney(), 0);
                    if (couponPrice > 0 && couponPrice * 100 >= eBookOrderHolder.getPayable()) {
                        couponEnough = true;
                        break;
                    }
                }
            }
            if (balanceEnough || ddMoneyEnough || couponEnough) {                    //可直接支付
                StoreEBookPayActivity.launch(activity, books, data, payMode);
            } else {                                                    //需要去充值支付

                int canPayDD = 0;
                if (account != null) {
                    canPayDD = account.getMasterAccountMoney() + account.getAttachAccountMoney();
                }
                // The price asked is what the account cannot cover: payable 450 minus 300 usable
                // gives "150", and with a null account the whole payable is asked. The discount is
                // total price minus payable.
                int payPrice = eBookOrderHolder.getPayable() - canPayDD;

                PaySelectWay selectWay = new PaySelectWay();
                selectWay.setPrice(String.valueOf(payPrice));
                selectWay.setDiscount(eBookOrderHolder.getTotalPrice() - eBookOrderHolder.getPayable());
                selectWay.setKey(eBookOrderHolder.getKey());

                StoreEBookChoosePayActivity.launch(activity, books, selectWay, canPayDD, payMode);
            }
        }
    }

    /**
     * Close loading anim picture
     */
    final void hideLoading() {
        // Hides through the same path dealBuy used to show, either the container's loading view or
        // the screen-wide one when the container is null.
        if (loadingContainer == null) {
            activity.hideGifLoadingByUi();
        } else {
            activity.hideGifLoadingByUi(loadingContainer);
        }
    }

}
