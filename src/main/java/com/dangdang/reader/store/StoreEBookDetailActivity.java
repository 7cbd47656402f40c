/*
 * Shows one ebook's store page and maps the book's status to what each button does. onCreateImpl
 * sends the detail request through handler2 and starts Rx requests for the promotion block and the
 * lowest VIP price. DetailHandler takes the detail reply, fills the base-class fields bookExtra,
 * sale, ebook, mediaId and saleId, and then calls bindBookInfo, which binds the price, the entries
 * and the status buttons. The borrow, trial-read and buy handlers each read the status again from
 * StoreEbookDetailHandle and end in reading, login, borrowing, the pay dialog or
 * checkNetworkAndDownload. That last step passes a download category through the mobile-network
 * check to startDownload. The EventBus subscription lives only between onResume and onPause, and
 * Rx subscriptions are cancelled in onDestroyImpl.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.dread.util.DrmKeyUtil;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.FreeObtainMediaRequest;
import com.dangdang.reader.request.MultiGetEBookDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StoreSaleDetailHolder;
import com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 电子书详情: the store page of one ebook or comic. It loads the sale with the book's bar and the
 * users' recommendations, then offers, by the book's status (StoreEbookDetailHandle), reading,
 * borrowing, a trial read, buying or downloading. Buying always goes through the pay dialog.
 */
public class StoreEBookDetailActivity extends StoreBookDetailBaseActivity {
    TextView monthlyPriceTv;
    TextView promotionMsgTv;
    private Button borrowButton;
    private Button tryReadButton;
    private Button buyButton;
    private String refer;
    /**
     * A DetailHandler, which holds this activity only weakly, so a pending reply does not keep a
     * destroyed page alive; the detail and free-obtain requests both answer to it.
     */
    Handler handler2;
    /**
     * This holds every Rx subscription started here, the pay dialog's included, so onDestroyImpl
     * can cancel them together.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();
    /**
     * One listener serves the paper-edition entry and all three status buttons.
     */
    private View.OnClickListener clickListener3 = new BookDetailClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.store_ebook_detail_activity);
        // checkNetworkAndDownload and startDownload use hostActivity, so it is set before any of
        // them can run.
        hostActivity = this;
        isEbook = true;
        handler2 = new DetailHandler(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Any id may be null when the extra is absent; the detail reply later replaces mediaId
            // and saleId with the ebook's own.
            saleId = intent.getStringExtra("sale_id");
            mediaId = intent.getStringExtra("media_id");
            extraId = intent.getStringExtra("extra_id");
            refer = intent.getStringExtra("refer");
        }
        findViews();
        initTitleBar();
        updateCartBadge(false);

        // Listeners are bound before the detail request, which fills ebook only when its reply
        // arrives.
        super.bindClickListeners();
        getEBookDetail();
        // The promotion and VIP-price requests run independently of the detail request and of each
        // other.
        subscriptions.add(DangApiManager.getService().getBlock("promotionMessage")
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PromotionMessageSubscriber(this)));
        subscriptions.add(DangApiManager.getService().getLowestVipPrice()
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LowestVipPriceSubscriber(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the detail in front hears its pay dialog's Add to cart.
        EventBus.getDefault().register(this);
        updateCartBadge(false);
        // The status is read again, since reading, buying or a download may have changed it.
        if (ebook != null) {
            updateActionButtons();
            // Both calls need ebook, which stays null until the detail reply arrives.
            updateStatusButtons();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here keeps the pair balanced: EventBus rejects a second register of the
        // same subscriber, which the next onResume would attempt.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /** The pay dialog's Add to cart put this book into the cart. */
    @Subscribe
    public void onAppendedFromPayDialog(StoreEBookChoosePayDialogFragment.RequestHolder holder) {
        onAddedToCart();
    }

    @Override
    protected final void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        borrowButton = (Button) findViewById(R.id.borrow_btn);
        tryReadButton = (Button) findViewById(R.id.try_read_btn);
        buyButton = (Button) findViewById(R.id.buy_btn);
        monthlyPriceTv = (TextView) findViewById(R.id.monthly_price_tv);
        promotionMsgTv = (TextView) findViewById(R.id.promotion_msg_tv);
        super.findViews();
    }

    @Override
    protected final void bindBookInfo() {
        super.bindBookInfo();

        // Prices are in bells; a whole-book price for a full book, otherwise the price per
        // thousand words.
        TextView priceTv = (TextView) findViewById(R.id.book_price_tv);
        // A book that is full but has isSupportFullBuy 0 falls through to the per-thousand-words
        // price; a price of 0 in either branch shows 免费.
        if (ebook.getIsFull() == 1 && ebook.getIsSupportFullBuy() == 1) {
            priceTv.setText(ebook.getPrice() == 0 ? "免费" : Utils.getNewNumber(ebook.getPrice(), false) + "铃铛/本");
        } else {
            priceTv.setText(ebook.getPriceUnit() == 0 ? "免费" : Utils.getNewNumber(ebook.getPriceUnit(), false) + "铃铛/千字");
        }

        // entry to the paper edition, only when there is one
        View paperLayout = findViewById(R.id.paper_book_msg_rl);
        if (TextUtils.isEmpty(ebook.getPaperMediaProductId())) {
            paperLayout.setVisibility(View.GONE);
        } else {
            paperLayout.setVisibility(View.VISIBLE);
            paperLayout.setOnClickListener(clickListener3);
        }
        // The monthly entry is bound on every bind, whatever the book's status.
        findViewById(R.id.monthly_pay_rl).setOnClickListener(new MonthlyPayClickListener(this));

        borrowButton.setOnClickListener(clickListener3);
        tryReadButton.setOnClickListener(clickListener3);
        buyButton.setOnClickListener(clickListener3);
        // The buttons are set from the status last, after the price and entries are bound.
        updateStatusButtons();
    }

    private void updateStatusButtons() {
        // The status is computed fresh on each call, so the buttons match the shelf and purchase
        // state at that moment.
        StoreEbookDetailHandle.initEbookStatusView(this, ebook, StoreEbookDetailHandle.initEbookStatus(this, ebook),
                borrowButton, tryReadButton, buyButton);
    }

    /**
     * get book details of the ebook
     */
    public void getEBookDetail() {
        // The loading view is hidden again by the handler on any message, success or error.
        showGifLoadingByUi(rootLayout, -1);
        // launch ensures at least one of saleId and mediaId is non-empty, and refer is passed
        // along unchanged.
        sendRequest(new MultiGetEBookDetailRequest(saleId, mediaId, refer, handler2));
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // A retry sends the detail request again; only a failed detail request shows the error
        // view.
        getEBookDetail();
    }

    /** The borrow button: read a borrowed copy, borrow again, or borrow for the first time. */
    final void onBorrowClick() {
        // The status is read at the time of the click, not at bind time.
        StoreEbookDetailHandle.EbookStatus status = StoreEbookDetailHandle.initEbookStatus(this, ebook);
        if (status == StoreEbookDetailHandle.EbookStatus.SHELF_HAS_DOWNLOAD_FINISH_AND_BORROW_NOT_OUT_OF_DATE_FULL) {
            // A downloaded, borrowed full copy still within its time opens straight into reading.
            StoreEbookDetailHandle.jumpToRead(this, ebook, "detail");
        } else if (status == StoreEbookDetailHandle.EbookStatus.BORROW_NOT_OUT_OF_DATE) {
            // A borrow still within its time but not yet downloaded downloads the borrowed book,
            // category 1.
            checkNetworkAndDownload(1);
        } else if (!isLogin()) {
            jumpToDangLoginActivity();
        } else {
            // Borrowing needs a logged-in user; false and -1 are passed to the borrow page as they
            // are.
            StoreConinueBorrowActivity.launch(this, ebook, false, -1);
        }
    }

    /** The trial read button opens the finished shelf copy (a borrowed one within its time), otherwise downloads the trial part. */
    final void onTryReadClick() {
        // The shelf copy is found by the ebook's media id; null means the book is not on the
        // shelf.
        ShelfBook shelfBook = ShelfManager.getInstance(this).getShelfBookFromList(ebook.getMediaId());
        // For example, a finished shelf copy that is a borrowed full book whose borrow has run out
        // does not open; the trial part is downloaded instead.
        if (shelfBook != null && shelfBook.getBookFinish() == 1 && (shelfBook.getTryOrFull() != ShelfBook.TryOrFull.BORROW_FULL
                || !Utils.isBorrowInvalidate(shelfBook.getBorrowStartTime(), shelfBook.getBorrowTotalTime()))) {
            ShelfManager.getInstance(this).startReadActivity(shelfBook, getClass(), this);
        } else {
            // Category 0 downloads the trial part.
            checkNetworkAndDownload(0);
        }
    }

    /** The buy button: read or download what the user may read, take a free book, otherwise buy. */
    final void onBuyClick() {
        StoreEbookDetailHandle.EbookStatus status = StoreEbookDetailHandle.initEbookStatus(this, ebook);
        switch (status) {
            case CAN_READ_FULL:
            // Both statuses mean the book may already be read, so no purchase step is needed.
            case CAN_NOT_SUPPORT_BUY_FULL:
                StoreEbookDetailHandle.jumpToRead(this, ebook, "detail");
                break;
            case BUY_FULL:
            case GIFT_FULL:
                // Bought or gifted full books only need downloading, category 2.
                checkNetworkAndDownload(2);
                break;
            case CHANNEL_MONTHLY_PAYMENT:
                // Monthly-payment books need a published certificate first; download then
                // continues from the subscriber.
                LoadingDialogUtil.show(this, "", false);
                subscriptions.add(DangApiManager.getService()
                        .getPublishedCertificate(ebook.getMediaId(), DrmKeyUtil.getPublicKey(), 1)
                        .flatMap(DangApiManager.resultHandler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EbookPurchaseSubscriber(this)));
                break;
            case FREE_GET:
                // Taking a free book needs a logged-in user; the reply comes back through handler2
                // to onFreeObtained.
                if (!isLogin()) {
                    jumpToDangLoginActivity();
                } else {
                    sendRequest(new FreeObtainMediaRequest(ebook.getMediaId(), "", handler2));
                }
                break;
            default:
                // Every other status is a purchase, which also needs a logged-in user.
                if (!isLogin()) {
                    jumpToDangLoginActivity();
                } else {
                    buyBook();
                }
                break;
        }
    }

    /** Opens the pay dialog for this book. */
    final void buyBook() {
        // The trade type is set here as well as in launch, so a purchase started from this page is
        // recorded as a single-item trade.
        BuyBookStatisticsUtil.getInstance().setTradeType("item");
        List<StoreEBook> books = new ArrayList<StoreEBook>();
        books.add(ebook);
        // The list holds only this ebook. The subscription the dialog returns is kept so
        // onDestroyImpl can cancel it, and the two true flags are passed as they are.
        subscriptions.add(StoreEBookChoosePayDialogFragment.show(this, books, true, true));
    }

    /** A free book taken is the user's as a bought one, and is downloaded; otherwise the server's reason shows. */
    final void onFreeObtained(boolean obtained, RequestResult result) {
        if (obtained) {
            // Whole authority 1 marks the book as owned before it is saved with the bought books,
            // so the status read next treats it as bought.
            ebook.setIsWholeAuthority(1);
            BuyBookManager.getInstance(this).saveStoreEBooks(Collections.singletonList(ebook));
            updateStatusButtons();
            // After the status buttons are refreshed, the book downloads as a bought one, category
            // 2.
            checkNetworkAndDownload(2);
        } else {
            // The toast shows the error message from the request's exception code.
            UiUtil.showToast(this, result.getExpCode().errorMessage);
        }
    }

    final void onMonthlyDownloadFinished() {
        // A monthly-payment download is category 3 and goes through the same mobile-network check.
        checkNetworkAndDownload(3);
    }

    /** On mobile data without permission to download there, the user is asked first. */
    final void checkNetworkAndDownload(final int categories) {
        // On mobile data with downloads there not allowed, the dialog asks first; on Wi-Fi, or
        // when mobile downloads are allowed, the download starts at once.
        if (NetUtil.isMobileConnected(hostActivity) && !DDApplication.getApplication().isMobileNetAllowDownload()) {
            MobileNetDownloadDialog dialog = new MobileNetDownloadDialog(hostActivity);
            dialog.setOnLeftClickListener(new DetailDismissClickListener(this, dialog));
            // The allow listener is given the category, so confirming starts the same download
            // that was asked for.
            dialog.setOnRightClickListener(new DetailAllowDownloadClickListener(this, categories, dialog));
            dialog.show();
        } else {
            startDownload(categories);
        }
    }

    /** Start downloading the ebook: 0 trial, 1 borrowed full book, 2 bought, 3 monthly. */
    final void startDownload(int categories) {
        StoreEbookDetailHandle.dealDownload(hostActivity, ebook, categories);
        // The status is read again after the download starts, so the buttons reflect it.
        updateStatusButtons();
    }

    @Override
    protected void onDestroyImpl() {
        super.onDestroyImpl();
        // Pending requests are cancelled so no result arrives after destroy.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    public static void launch(Context context, String saleId, String mediaId) {
        launch(context, saleId, mediaId, "");
    }

    public static void launch(Context context, String saleId, String mediaId, String refer) {
        // The three-argument form passes an empty extraId and the given refer.
        launch(context, saleId, mediaId, "", refer);
    }

    public static void launch(Context context, String saleId, String mediaId, String extraId, String refer) {
        // Calls without a context or any id are ignored.
        if (context == null || (TextUtils.isEmpty(saleId) && TextUtils.isEmpty(mediaId))) {
            return;
        }
        // 统计表的数据来源
        BuyBookStatisticsUtil.getInstance().setTradeType("item");

        Intent intent = new Intent(context, StoreEBookDetailActivity.class);
        intent.putExtra("sale_id", saleId);
        intent.putExtra("media_id", mediaId);
        intent.putExtra("extra_id", extraId);
        intent.putExtra("refer", refer);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final static class DetailHandler extends Handler {
        private final WeakReference<StoreEBookDetailActivity> activityRef;

        DetailHandler(StoreEBookDetailActivity activity) {
            activityRef = new WeakReference<StoreEBookDetailActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreEBookDetailActivity activity = activityRef.get();
            if (activity == null)
                return;

            // The loading view is hidden on every message, whatever its type or outcome.
            activity.hideGifLoadingByUi(activity.rootLayout);
            if ((msg.obj == null) || !(msg.obj instanceof RequestResult)) {
                return;
            }
            RequestResult result = (RequestResult) msg.obj;
            if (FreeObtainMediaRequest.ACTION_FREE_OBTAIN_MEDIA.equals(result.getAction())) {
                // what 101 counts as obtained; any other what value is passed on as a failure
                // together with the server's result.
                activity.onFreeObtained(msg.what == 101, result);
                return;
            }
            // From here on only the detail request's result is handled; other actions are dropped.
            if (!"multiAction".equals(result.getAction())) {
                return;
            }
            switch (msg.what) {
            case 101:
                // Only the first media entry of the sale is shown.
                StoreSaleDetailHolder holder = (StoreSaleDetailHolder) result.getResult();
                // A sale without a media list leaves nothing to show, so nothing is bound.
                if (holder.getStoreSale() == null || holder.getStoreSale().getMediaList() == null
                        || holder.getStoreSale().getMediaList().isEmpty()) {
                    return;
                }
                // The loading view is reset before binding, so the content shows in place of it.
                activity.resetLoadingView(activity.rootLayout);
                activity.bookExtra = holder;
                activity.sale = holder.getStoreSale();
                activity.ebook = activity.sale.getMediaList().get(0);
                activity.mediaId = activity.ebook.getMediaId();
                // The ids are replaced by the ebook's own, so a page launched with only a sale id
                // has a media id for later requests.
                activity.saleId = activity.ebook.getSaleId();
                // tag the ebook with the channel id
                activity.ebook.setcId(activity.extraId);
                // bindBookInfo and updateActionButtons read ebook, so they run only after it is
                // set above.
                activity.bindBookInfo();
                activity.updateActionButtons();
                break;
            case 102:
                // A failed detail request shows the error view, and its refresh button leads back
                // to onRetryClick.
                activity.showErrorView(activity.rootLayout, R.drawable.icon_error_book_detail,
                        R.string.store_get_book_detail_fail, R.string.refresh);
                break;
            }
        }
    }
}
