/*
 * Shows the store detail page for a printed book: price, discount, rank, service tags, delivery
 * area with stock and shipping, and a footer with try-read, add-to-cart and buy actions. On create
 * it sends a detail request carrying the saved delivery address. DetailHandler receives every
 * request result on handler2 and rebinds the views; picking a new area triggers a stock request
 * whose result replaces the shipping data. Try-read opens the ebook edition from the shelf or
 * fetches and downloads it. A broadcast receiver re-fetches details on login and resets the footer
 * when that ebook finishes downloading.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.dread.util.DrmKeyUtil;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.request.GetPaperMediaStockRequest;
import com.dangdang.reader.request.MultiGetPaperBookDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StorePaperBookDetail;
import com.dangdang.reader.store.domain.StorePaperBookSendDate;
import com.dangdang.reader.store.domain.StorePaperBookShipHolder;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StorePaperBookDetailActivity extends StoreBookDetailBaseActivity {
    /**
     * Delivery area chosen by the user: loaded from app info on create, replaced in
     * onActivityResult, and written over the server's default address whenever a detail or stock
     * response arrives.
     */
    ReceivingAddress receivingAddress;
    private Button tryReadButton;
    /**
     * Registered in onCreateImpl with the activity as context and unregistered in onDestroyImpl.
     */
    private PaperBookDetailReceiver receiver;
    /**
     * DetailHandler that every request in this class reports to; the receiver also sends it what =
     * 1 when the ebook download finishes.
     */
    Handler handler2;
    /**
     * Rx subscriptions started for monthly-payment certificates; each is unsubscribed and the list
     * cleared in onDestroyImpl.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();
    /**
     * One listener shared by the ebook link, reload text, address area, try-read, add-to-cart and
     * buy views.
     */
    private View.OnClickListener clickListener3 = new PaperBookDetailClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.store_paper_book_detail_activity);
        // hostActivity and handler2 are set before the detail request and the receiver
        // registration, because both use them.
        hostActivity = this;
        handler2 = new DetailHandler(this);

        // Read before getPaperBookDetail so the first detail request already carries the saved
        // area.
        receivingAddress = mAppInfo.getPaperBookDetailPageChooseAddress();

        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("product_id");
            extraId = intent.getStringExtra("channel_id");
        }
        findViews();
        initTitleBar();
        updateCartBadge(false);

        super.bindClickListeners();
        getPaperBookDetail();
        receiver = new PaperBookDetailReceiver();
        receiver.init(hostActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartBadge(false);
        // paperBook stays null until the first successful detail response, so the action buttons
        // are only refreshed after that.
        if (paperBook != null) {
            updateActionButtons();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one chooseArea passes to the area picker; a null address in the
        // result leaves the current area and stock untouched.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            receivingAddress = (ReceivingAddress) data.getSerializableExtra("address");
            if (receivingAddress != null) {
                mAppInfo.setPaperBookDetailPageChooseAddress(receivingAddress);
                requestPaperMediaStock(receivingAddress);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        // This class's own views are looked up here; the base call handles the rest.
        tryReadButton = (Button) findViewById(R.id.try_read_btn);
        super.findViews();
    }

    /**
     * Bind the necessary data to the UI
     */
    @Override
    protected final void bindBookInfo() {
        super.bindBookInfo();

        // price, discount rate, whether it is exclusive
        TextView priceTv = (TextView) findViewById(R.id.book_price_tv);
        // "#0.00" always keeps two decimals, e.g. 9.5 shows as "￥9.50".
        priceTv.setText("￥" + new DecimalFormat("#0.00").format(paperBook.getMinPrice()));

        TextView origTv = (TextView) findViewById(R.id.book_original_price_tv);
        origTv.setText("纸书标价：￥" + new DecimalFormat("#0.00").format(paperBook.getOriginalPrice()));

        TextView discountTv = (TextView) findViewById(R.id.book_price_discount_tv);
        discountTv.setVisibility(View.VISIBLE);

        // Discount in tenths: min 25.00 and original 50.00 give 25 * 10 / 50 = 5.0, shown as
        // "5.0折"; a parse failure falls back to 0.
        float discountRate = StringParseUtil.parseFloat(
                new DecimalFormat("#0.0").format((paperBook.getMinPrice() * 10 / paperBook.getOriginalPrice())), 0);
        discountTv.setText(discountRate + "折");

        // A rate such as 3 * 10 / 50 = 0.6 replaces the number with the "below 10% of list price"
        // label.
        if (discountRate < 1) {
            discountTv.setText("低于1折");
        }

        // visibility of the exclusive price icon
        View exclusiveTag = findViewById(R.id.exclusive_price_tag_iv);
        // Exact equality: the tag shows only when the lowest price is the exclusive price.
        if (paperBook.getMinPrice() == paperBook.getExclusivePrice()) {
            exclusiveTag.setVisibility(View.VISIBLE);
        } else {
            exclusiveTag.setVisibility(View.GONE);
        }

        // rank number, 0 means not bestseller
        TextView topTv = (TextView) findViewById(R.id.top_tv);
        if (paperBook.getPaperTop() > 0) {
            topTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(paperBook.getRankCategory())) {
                // Without a rank category the label names only the overall list; with one, the
                // category is inserted before "榜".
                topTv.setText("当当榜第" + paperBook.getPaperTop() + "名");
            } else {
                topTv.setText("当当" + paperBook.getRankCategory() + "榜第" + paperBook.getPaperTop() + "名");
            }
        } else {
            topTv.setVisibility(View.GONE);
        }

        // entry to the ebook edition, only when there is one
        View lookEbookTv = findViewById(R.id.look_ebook_tv);
        View shareDivider = findViewById(R.id.share_etc_btn_divider);
        if (paperBook.getHasEbook() == 1) {
            lookEbookTv.setVisibility(View.VISIBLE);
            lookEbookTv.setOnClickListener(clickListener3);
            shareDivider.setVisibility(View.VISIBLE);
        } else {
            lookEbookTv.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }

        // offerings of some services
        View tagLayout = findViewById(R.id.tag_rl);
        // The tag row is hidden only when all three service flags are 0; the bell tag is decided
        // inside the visible branch, so a bell status alone never shows the row.
        if (paperBook.getSupportSevenDays() == 0 && paperBook.getIsSupportCod() == 0 && paperBook.getIsAuthorized() == 0) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);

            TextView salesTv = (TextView) findViewById(R.id.seven_days_sales_return_tv);
            if (paperBook.getSupportSevenDays() == 1) {
                salesTv.setVisibility(View.VISIBLE);
            } else {
                salesTv.setVisibility(View.GONE);
            }

            TextView toDoorTv = (TextView) findViewById(R.id.is_support_cod_tv);
            if (paperBook.getIsSupportCod() == 1) {
                toDoorTv.setVisibility(View.VISIBLE);
            } else {
                toDoorTv.setVisibility(View.GONE);
            }

            TextView goodTv = (TextView) findViewById(R.id.is_quality_goods_tv);
            if (paperBook.getIsAuthorized() == 1) {
                goodTv.setVisibility(View.VISIBLE);
            } else {
                goodTv.setVisibility(View.GONE);
            }

            TextView sendBellTv = (TextView) findViewById(R.id.send_small_bell_tv);
            // Unlike the other tags, the bell tag shows when its status is 0.
            if (paperBook.getGiveBellStatus() == 0) {
                sendBellTv.setVisibility(View.VISIBLE);
            } else {
                sendBellTv.setVisibility(View.GONE);
            }
        }
        // the bottom part
        bindAuthors();
        bindBarInfo();
    }

    /** Bind the shipping address, stock and delivery info */
    private void bindAuthors() {
        RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.address_rl);
        ImageView editIv = (ImageView) findViewById(R.id.edit_address_iv);
        TextView reloadTv = (TextView) findViewById(R.id.address_reload_tv);
        TextView addressTv = (TextView) findViewById(R.id.address_tv);
        TextView stockTv = (TextView) findViewById(R.id.stock_msg_tv);
        TextView arriveTimeTv = (TextView) findViewById(R.id.arrive_time_tv);
        TextView postTv = (TextView) findViewById(R.id.post_tv);

        StorePaperBookShipHolder shipHolder = paperBookDetail.getStorePaperBookShipHolder();
        // Without shipping data only the reload text is made clickable; the address, stock and
        // edit views keep their layout defaults.
        if (shipHolder == null) {
            reloadTv.setOnClickListener(clickListener3);
        } else {
            addressLayout.setOnClickListener(clickListener3);
            reloadTv.setVisibility(View.GONE);
            editIv.setVisibility(View.VISIBLE);
            addressTv.setVisibility(View.VISIBLE);
            stockTv.setVisibility(View.VISIBLE);

            // show whether it is available now
            if (this.stockQuantity <= 0) {
                if (isPresale()) {
                    stockTv.setText("抢光了");
                } else {
                    stockTv.setText("售罄");
                }
            } else {
                if (isPresale()) {
                    stockTv.setText("可预订");
                } else {
                    stockTv.setText("有货");
                }
            }

            // the delivery address
            ReceivingAddress dftAddress = shipHolder.getDefaultAddress();
            if (dftAddress != null) {
                ViewGroup.LayoutParams lp = addressLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The taller 75dp row matches the only case, in stock and not presale, in which
                // the arrival-time line can appear below; otherwise 65dp.
                if (stockQuantity > 0 && !isPresale()) {
                    lp.height = UiUtil.dip2px(hostActivity, 75);
                } else {
                    lp.height = UiUtil.dip2px(hostActivity, 65);
                }
                addressLayout.setLayoutParams(lp);

                addressTv.setVisibility(View.VISIBLE);
                String address = "";
                if (dftAddress != null) {
                    StringBuilder sb = new StringBuilder();
                    // Parts are joined with two spaces, e.g. province, city and town give "P  C
                    // T"; an empty town is left out.
                    sb.append(dftAddress.getProvince_name());
                    if (TextUtils.isEmpty(dftAddress.getCity_name())) {
                        sb.append("  " + dftAddress.getProvince_name());
                    } else {
                        sb.append("  " + dftAddress.getCity_name());
                    }
                    if (!TextUtils.isEmpty(dftAddress.getTown_name())) {
                        sb.append("  " + dftAddress.getTown_name());
                    }
                    address = sb.toString();
                }
                addressTv.setText(address);

                // Only the first send date is used, e.g. its cutoff text plus the date as
                // yyyy-MM-dd.
                if (stockQuantity > 0 && !isPresale() && shipHolder.getSendDateList() != null
                        && shipHolder.getSendDateList().size() > 0) {
                    arriveTimeTv.setVisibility(View.VISIBLE);
                    StorePaperBookSendDate sendDate = shipHolder.getSendDateList().get(0);
                    arriveTimeTv.setText(sendDate.getOverOrderTime() + "内下单，预计"
                            + DateUtil.dateFormat(sendDate.getSendDate(), "yyyy-MM-dd") + "日到达");

                } else {
                    arriveTimeTv.setVisibility(View.GONE);
                }

                postTv.setVisibility(View.VISIBLE);
                // For presale with a send time still after the server time, the expected "MM月dd日"
                // arrival is put in front of the postage text; otherwise only the postage text
                // shows.
                if (isPresale() && shipHolder.getPresaleSendTime() > Utils.serverTime) {
                    postTv.setText("预计" + DateUtil.dateFormat(shipHolder.getPresaleSendTime(), "MM月dd日") + "到货  "
                            + shipHolder.getPostageDes());
                } else {
                    postTv.setText(shipHolder.getPostageDes());
                }
            }
        }
    }

    /***
     * Bind the footer bar
     */
    private void bindBarInfo() {
        // try-read is only offered when there is an ebook or an extract
        if (paperBook.getHasEbook() != 1 && TextUtils.isEmpty(paperBook.getExtract())) {
            tryReadButton.setVisibility(View.GONE);
        } else {
            tryReadButton.setVisibility(View.VISIBLE);
            tryReadButton.setText(R.string.store_book_detail_try_read);
            tryReadButton.setOnClickListener(clickListener3);
        }

        Button addCartButton = (Button) findViewById(R.id.add_shopping_cart_btn);
        // The listener is attached only while stock is above 0; with no stock the button is
        // disabled and greyed.
        if (this.stockQuantity > 0) {
            addCartButton.setOnClickListener(clickListener3);
            addCartButton.setEnabled(true);
            addCartButton.setBackgroundResource(R.drawable.round_rect_redff4e4e);
        } else {
            addCartButton.setEnabled(false);
            addCartButton.setBackgroundResource(R.drawable.round_rect_grayc3c3c3);
        }
    }

    @Override
    protected final void onStockUpdated() {
        View buyLayout = findViewById(R.id.buy_ll);
        TextView buyTv = (TextView) findViewById(R.id.buy_tv);
        // The label reads "预订" for presale and "购买" otherwise, whatever the stock.
        if (isPresale()) {
            buyTv.setText("预订");
        } else {
            buyTv.setText("购买");
        }
        if (stockQuantity > 0) {
            buyLayout.setOnClickListener(clickListener3);
            buyTv.setEnabled(true);
            buyTv.setTextColor(getResources().getColor(R.color.text_gray_666666));
        } else {
            // Clearing the listener makes taps on the buy area do nothing while stock is 0 or
            // less.
            buyLayout.setOnClickListener(null);
            buyTv.setEnabled(false);
            buyTv.setTextColor(getResources().getColor(R.color.text_gray_999999));
        }
    }

    @Override
    protected final void bindClickListeners() {
        super.bindClickListeners();
    }

    /**
     * get book details of paper
     */
    public void getPaperBookDetail() {
        // Shows the loading view over rootLayout; DetailHandler hides it when any message arrives
        // and handles the result in its "multiAction" branch.
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new MultiGetPaperBookDetailRequest(productId, receivingAddress, handler2));
    }

    /** Request the stock information for the given address */
    void requestPaperMediaStock(ReceivingAddress address) {
        showGifLoadingByUi(rootLayout, -1);
        // A null address sends province, city and town ids of 0.
        int provinceid = 0;
        int cityId = 0;
        int townId = 0;
        if (address != null) {
            provinceid = address.getProvince_id();
            cityId = address.getCity_id();
            townId = address.getTown_id();
        }
        sendRequest(new GetPaperMediaStockRequest(productId, provinceid, cityId, townId, handler2));
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // Re-runs the detail request; reached from the refresh button of the error view shown when
        // the detail request fails.
        getPaperBookDetail();
    }

    /** Open the ebook edition if it is on the shelf, otherwise fetch it; without an ebook show the extract */
    void tryRead() {
        // Without an ebook edition only the extract page can open, and only if the extract is
        // non-empty; otherwise nothing happens.
        if (paperBook.getHasEbook() != 1) {
            if (!TextUtils.isEmpty(paperBook.getExtract())) {
                StorePaperTryReadActivity.launch(this, paperBook);
            }
        } else {
            ShelfBook shelfBook = ShelfManager.getInstance(this).getShelfBookFromList(paperBook.getEbookMediaId());
            // The shelf copy opens directly only when finished (bookFinish 1) and of a listed
            // kind; a borrowed copy also needs start + total borrow time to be after the server
            // time.
            if (shelfBook != null && shelfBook.getBookFinish() == 1
                    && (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL
                    || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.TRY
                    || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.INNER_FULL
                    || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL
                    || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.GIFT_FULL
                    || (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL
                    && shelfBook.getBorrowStartTime() + shelfBook.getBorrowTotalTime() > Utils.serverTime))) {
                ShelfManager.getInstance(this).startReadActivity(shelfBook, getClass(), this);
            } else {
                // Otherwise the media record is fetched; the "getMedia" branch of DetailHandler
                // decides whether to download it.
                showGifLoadingByUi(rootLayout, -1);
                sendRequest(new GetEbookMediaRequest(paperBook.getEbookMediaId(), handler2));
            }
        }
    }

    void buyNow() {
        // The one-key flag is set before the cart call, which always adds a quantity of 1.
        isOneKeyBuy = true;
        appendShoppingCart(1);
    }

    void gotoLogin() {
        DangLoginActivity.gotoLogin(this);
    }

    /** Let the user pick a delivery area, starting from the current default address */
    void chooseArea() {
        ReceivingAddress address = new ReceivingAddress();
        // Starts the picker from the current default address, or from an empty ReceivingAddress
        // when there is none; 100 is the request code onActivityResult checks.
        StoreChooseAreaActivity.launch(this,
                paperBookDetail.getStorePaperBookShipHolder() != null
                        && paperBookDetail.getStorePaperBookShipHolder().getDefaultAddress() != null
                        ? paperBookDetail.getStorePaperBookShipHolder().getDefaultAddress() : address, 0, 100);
    }

    /** Check the network status */
    final void checkNetworkAndDownload(final int categories) {
        // Does nothing until a "getMedia" response has set ebook.
        if (ebook != null) {
            // On mobile data without download permission the user must confirm; the right-button
            // listener carries the categories so the choice can still download with them.
            if (NetUtil.isMobileConnected(hostActivity) && !DDApplication.getApplication().isMobileNetAllowDownload()) {
                MobileNetDownloadDialog dialog = new MobileNetDownloadDialog(hostActivity);
                dialog.setOnLeftClickListener(new PaperBookDetailDismissClickListener(this, dialog));
                dialog.setOnRightClickListener(new PaperBookDetailAllowDownloadClickListener(this, categories, dialog));
                dialog.show();
            } else {
                downloadEbook(ebook, categories);
            }
        }
    }

    /** Start downloading the ebook */
    void downloadEbook(final StoreEBook ebook, final int categories) {
        // The button shows "downloading" until the finish broadcast for this ebook makes the
        // handler run bindBarInfo, which restores the try-read text.
        tryReadButton.setText(R.string.store_book_detail_downloading);
        StoreEbookDetailHandle.dealDownload(hostActivity, ebook, categories);
    }

    @Override
    protected void onDestroyImpl() {
        // Both teardown steps share one try, so an exception from unregistering also skips the
        // unsubscribe loop; it is only printed.
        try {
            if (receiver != null)
                unregisterReceiver(receiver);

            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launch(Activity activity, String productId) {
        // The one-argument form passes an empty channel id.
        launch(activity, productId, "");
    }

    public static void launch(Activity activity, String productId, String channelId) {
        // A null activity or empty product id makes this a no-op, and no statistics are set.
        if (activity == null || TextUtils.isEmpty(productId)) {
            return;
        }
        // 统计表的数据来源
        BuyBookStatisticsUtil.getInstance().setTradeType("item");

        // The extras are read back in onCreateImpl under the same keys.
        Intent intent = new Intent(activity, StorePaperBookDetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("channel_id", channelId);
        activity.startActivity(intent);
    }

    private final class PaperBookDetailReceiver extends BroadcastReceiver {
        /**
         * Registers for login, logout and ebook-download-finish broadcasts on the given context.
         */
        public final void init(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dangdang.reader.action.login.success");
            filter.addAction("com.dangdang.reader.action.logout.success");
            filter.addAction("com.dangdang.reader.broadcast.download.book.finish");

            context.registerReceiver(this, filter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.dangdang.reader.action.login.success".equals(intent.getAction())) {
                // After login the whole detail page is requested again.
                getPaperBookDetail();
            } else if ("com.dangdang.reader.action.logout.success".equals(intent.getAction())) {
                // nothing to do on logout
            } else if ("com.dangdang.reader.broadcast.download.book.finish".equals(intent.getAction())) {
                String ebookId = intent.getStringExtra("bookId");
                // Before the first detail response, or for a book without an ebook id, the
                // broadcast is ignored.
                if (paperBook == null || TextUtils.isEmpty(paperBook.getEbookMediaId())) {
                    return;
                }
                if (paperBook.getEbookMediaId().equals(ebookId)) {
                    // what = 1 goes through the handler so the footer is rebound on the main
                    // thread.
                    handler2.sendEmptyMessage(1);
                }
            }
        }
    }

    private final static class DetailHandler extends Handler {
        /**
         * Held weakly so queued messages don't keep a finished activity alive; messages after it
         * is collected are dropped.
         */
        private final WeakReference<StorePaperBookDetailActivity> activityRef;

        DetailHandler(StorePaperBookDetailActivity activity) {
            activityRef = new WeakReference<StorePaperBookDetailActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StorePaperBookDetailActivity activity = activityRef.get();
            if (activity == null)
                return;

            // Every message, including what = 1, first hides the loading view.
            activity.hideGifLoadingByUi(activity.rootLayout);

            switch (msg.what) {
            case 1:
                activity.bindBarInfo();
                break;
            // The action string picks which request the RequestResult came from.
            case MSG_REQUEST_SUCCESS:
                if ((msg.obj == null) || !(msg.obj instanceof RequestResult)) {
                    return;
                }
                RequestResult onRequest = (RequestResult) msg.obj;
                boolean renewTask = false;
                int mediaCategories = 0;
                activity.resetLoadingView(activity.rootLayout);
                String action = onRequest.getAction();

                if ("multiAction".equals(action)) {
                    // A result of the wrong type keeps the earlier paperBookDetail, so a repeat
                    // response can rebind old data.
                    if (null != onRequest.getResult() && onRequest.getResult() instanceof StorePaperBookDetail) {
                        activity.paperBookDetail = (StorePaperBookDetail) onRequest.getResult();
                    }
                    if (activity.paperBookDetail != null && activity.paperBookDetail.getStorePaperBook() != null) {
                        activity.resetLoadingView(activity.rootLayout);
                        StorePaperBookShipHolder shipHolder = activity.paperBookDetail.getStorePaperBookShipHolder();
                        // The user's chosen area overrides the server's default address before
                        // binding.
                        if (shipHolder != null && activity.receivingAddress != null) {
                            shipHolder.setDefaultAddress(activity.receivingAddress);
                        }

                        activity.paperBook = activity.paperBookDetail.getStorePaperBook();

                        // tag the paper book with the channel id
                        activity.paperBook.setcId(activity.extraId);

                        // bind again
                        activity.bindBookInfo();
                    }
                } else if ("getPaperMediaStock".equals(action)) {
                    StorePaperBookShipHolder shipHolder = (StorePaperBookShipHolder) onRequest.getResult();

                    // The new shipping data takes the chosen area as its default, then the action
                    // buttons, address block and footer are rebound in that order.
                    shipHolder.setDefaultAddress(activity.receivingAddress);
                    activity.paperBookDetail.setStorePaperBookShipHolder(shipHolder);
                    activity.updateActionButtons();
                    activity.bindAuthors();
                    activity.bindBarInfo();
                } else if ("getMedia".equals(action)) {
                    // Only the first media entry is used.
                    activity.ebook = ((StoreSale) onRequest.getResult()).getMediaList().get(0);

                    // When not logged in, the download still starts, with categories 0.
                    if (!activity.isLogin()) {
                        renewTask = true;
                    } else {
                        StoreEbookDetailHandle.EbookStatus ebookStatus = StoreEbookDetailHandle.initEbookStatus(
                                activity.hostActivity, activity.ebook);
                        if (ebookStatus == StoreEbookDetailHandle.EbookStatus.BUY_FULL
                                || ebookStatus == StoreEbookDetailHandle.EbookStatus.GIFT_FULL) {
                            // Bought or gifted full copies download with categories 2, an
                            // unexpired borrow with 1, any other status with 0.
                            mediaCategories = 2;
                            renewTask = true;
                        } else if (ebookStatus == StoreEbookDetailHandle.EbookStatus.BORROW_NOT_OUT_OF_DATE) {
                            mediaCategories = 1;
                            renewTask = true;
                        } else if (ebookStatus == StoreEbookDetailHandle.EbookStatus.CHANNEL_MONTHLY_PAYMENT) {
                            // Monthly channel copies start no download here; a loading dialog is
                            // shown and the certificate result, observed on the main thread, goes
                            // to PaperBookDetailRequestSubscriber.
                            LoadingDialogUtil.show(activity, "", false);
                            Subscription subscription = DangApiManager.getService()
                                    .getPublishedCertificate(activity.paperBook.getEbookMediaId(),
                                            DrmKeyUtil.getPublicKey(), 1).flatMap(DangApiManager.resultHandler)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PaperBookDetailRequestSubscriber(activity));
                            // Kept so onDestroyImpl can unsubscribe it if the page closes first.
                            activity.subscriptions.add(subscription);
                        } else {
                            renewTask = true;
                        }
                    }

                    if (renewTask) {
                        activity.checkNetworkAndDownload(mediaCategories);
                    }
                }

                break;
            case MSG_REQUEST_FAIL:

                if ((msg.obj == null) || !(msg.obj instanceof RequestResult)) {
                    return;
                }
                RequestResult onRequestError = (RequestResult) msg.obj;

                String erroraction = onRequestError.getAction();
                if ("multiAction".equals(erroraction)) {
                    if (onRequestError.getExpCode() != null
                            && "10010".equals(onRequestError.getExpCode().errorCode)) {
                        UiUtil.showToast(activity.hostActivity, "该书已下架");
                        activity.finish();
                    } else {
                        activity.showErrorView(activity.rootLayout, R.drawable.icon_error_book_detail,
                                R.string.store_get_book_detail_fail, R.string.refresh);
                    }
                } else if ("getPaperMediaStock".equals(erroraction)) {
                    ResultExpCode resultExpCode = onRequestError.getExpCode();
                    String errorMessage = "获取库存信息失败";
                    // The server's error message wins when present and non-empty; otherwise the
                    // fixed stock-failure text is shown.
                    errorMessage = ((resultExpCode != null) && !TextUtils.isEmpty(resultExpCode.errorMessage)) ? resultExpCode.errorMessage
                            : errorMessage;
                    UiUtil.showToast(activity.hostActivity, errorMessage);
                } else if ("getMedia".equals(erroraction)) {
                    ResultExpCode resultExpCode = onRequestError.getExpCode();
                    String errorMessage = "免费获取失败";
                    // Same rule for the media request, with its own default text.
                    errorMessage = ((resultExpCode != null) && !TextUtils.isEmpty(resultExpCode.errorMessage)) ? resultExpCode.errorMessage
                            : errorMessage;
                    UiUtil.showToast(activity.hostActivity, errorMessage);
                }
                break;
            }
        }
    }
}
