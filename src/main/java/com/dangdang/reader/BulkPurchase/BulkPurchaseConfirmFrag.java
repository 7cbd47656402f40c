/*
 * onCreateView reads "input" and "chapterCount" from the arguments, wires the back, buy and done
 * buttons, draws through showInput and registers BulkPurchaseReceiver for
 * ACTION_REFRESH_USER_INFO. purchase builds the id list with getChapterIds and sends a
 * BuyMediaRequest, whose answer comes back on PurchaseHandler to onPurchaseResult. handleBroadcast
 * sends a GetBatchBuyInfoV2Request, and RefreshInfoListener hands its result to onInfoRefreshed,
 * which replaces input and redraws. onDestroyView unregisters the receiver and drops queued
 * handler messages.
 */
package com.dangdang.reader.BulkPurchase;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.request.BuyMediaRequest;
import com.dangdang.reader.request.GetBatchBuyInfoV2Request;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.view.TitleBarDialog.AbstractContentFragment;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 批量购买的确认页：显示章节范围、应付和余额。余额够时用小铃铛购买这些章（服务器答应后才算已购），
 * 不够时去充值；充值后（用户信息刷新的广播）重新查询价格和余额。
 */
public class BulkPurchaseConfirmFrag extends AbstractContentFragment {

    /**
     * Package-visible so that BulkPurchaseComicsConfirmFrag listens with the same filter.
     */
    static final String ACTION_REFRESH_USER_INFO = "android.dang.action.refresh.user.info";

    /**
     * Replaced whenever a refresh arrives, so isBalanceEnough and purchase always read the latest
     * figures.
     */
    GetBatchBuyInfoV2Request.RequestResult input;
    /** 下载的章节解压到的目录 */
    String unzipDir;
    /**
     * Kept from the arguments because the refresh request must ask for the same number of chapters
     * as the first query.
     */
    private int chapterCount;
    /**
     * Kept so that showInput can redraw after a refresh; onInfoRefreshed checks it before drawing.
     */
    private View rootView;
    private BulkPurchaseReceiver receiver;
    /**
     * Delivers the purchase answer on the main looper and holds this fragment only weakly.
     */
    private final Handler handler = new PurchaseHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = (GetBatchBuyInfoV2Request.RequestResult) getArguments().getSerializable("input");
        chapterCount = getArguments().getInt("chapterCount");
        rootView = inflater.inflate(R.layout.bulk_purchase_confirm_frag, container, false);
        rootView.findViewById(R.id.bulk_purchase_back).setOnClickListener(new BackClickListener(this));
        rootView.findViewById(R.id.bulk_purchase_buy).setOnClickListener(new BulkPurchaseClickListener(this));
        rootView.findViewById(R.id.bulk_purchase_done).setOnClickListener(new PurchaseClickListener(this));
        // showInput also sets the buy label, so the first draw and each refresh go through the
        // same code.
        showInput();
        receiver = new BulkPurchaseReceiver(this);
        getActivity().registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_USER_INFO));
        return rootView;
    }

    private void showInput() {
        ((TextView) rootView.findViewById(R.id.bulk_purchase_range_tv)).setText(
                getString(R.string.bulk_purchase_range, input.startChapterTitle, input.endChapterTitle, input.needBuyChapterCount));
        ((TextView) rootView.findViewById(R.id.bulk_purchase_price_tv)).setText(
                getString(R.string.bulk_purchase_price, input.needPay, input.originalPrice));
        ((TextView) rootView.findViewById(R.id.bulk_purchase_balance_tv)).setText(
                getString(R.string.bulk_purchase_balance, input.masterAccountMoney + input.attachAccountMoney));
        ((TextView) rootView.findViewById(R.id.bulk_purchase_buy)).setText(
                isBalanceEnough() ? R.string.bulk_purchase_buy : R.string.bulk_purchase_recharge);
    }

    /** 主账户和获赠账户的余额合起来够付 */
    boolean isBalanceEnough() {
        // With 30 in the master account, 20 attached and 50 to pay, the balance is enough, because
        // equality passes.
        return input.masterAccountMoney + input.attachAccountMoney >= input.needPay;
    }

    /**
     * 购买 startChapterId 到 endChapterId 之间（含两端）的章
     */
    void purchase() {
        ReadInfo readInfo = ReaderApp.getApp().getReadInfo();
        // Only a PartBook has the chapter list that getChapterIds needs. Otherwise purchase
        // returns without a loading dialog or a request.
        if (readInfo == null || !(ReaderApp.getApp().getBook() instanceof PartBook)) {
            return;
        }
        String chapterIds = getChapterIds(((PartBook) ReaderApp.getApp().getBook()).getChapterList(),
                input.startChapterId, input.endChapterId);
        // When the read info isn't a PartReadInfo, the request goes out with an empty sale id.
        String saleId = readInfo instanceof PartReadInfo ? ((PartReadInfo) readInfo).getSaleId() : "";
        // The loading dialog shown here is dismissed only in onPurchaseResult.
        LoadingDialogUtil.show(getActivity(), "", false);
        ((BaseActivity) getActivity()).sendRequest(new BuyMediaRequest(saleId, readInfo.getProductId(), "", chapterIds, handler));
    }

    /** 章节表中从 startId 到 endId 的章号，以逗号分隔 */
    static String getChapterIds(List<Chapter> chapters, long startId, long endId) {
        StringBuilder ids = new StringBuilder();
        // For ids 10, 11, 12, 13 with start 11 and end 12, the result is "11,12". A missing start
        // gives "". A missing end runs to the end of the list.
        boolean inRange = false;
        for (Chapter chapter : chapters) {
            // Entries that aren't PartChapter are skipped and can't open or close the range.
            if (!(chapter instanceof PartChapter)) {
                continue;
            }
            long id = ((PartChapter) chapter).getId();
            // The start is checked before appending and the end after, so startId == endId yields
            // just that id. An end that appears before the start stops the loop before the range
            // opens, which gives "".
            if (id == startId) {
                inRange = true;
            }
            if (inRange) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
            // Stops at the first chapter whose id matches endId, even when ids repeat.
            if (id == endId) {
                break;
            }
        }
        return ids.toString();
    }

    /**
     * 已购买：告诉对话框，关闭
     */
    void refreshBuyState() {
        if (eventListener != null) {
            // BulkPurchaseDialog dismisses on EVENT_PURCHASED; with no listener set, nothing
            // happens.
            eventListener.onEvent(this, BulkPurchaseDialog.EVENT_PURCHASED, null);
        }
    }

    /** 用户信息（余额）变了：重新查询这些章的价格和余额 */
    void handleBroadcast(Intent intent) {
        // Precondition: this fragment is a child of BulkPurchaseDialog, whose arguments hold
        // chapter_id and media_channel_id; its own arguments don't.
        Bundle dialogArgs = getParentFragment().getArguments();
        ((BaseActivity) getActivity()).sendRequest(new GetBatchBuyInfoV2Request(dialogArgs.getLong("chapter_id"),
                dialogArgs.getLong("media_channel_id"), chapterCount, new RefreshInfoListener(this)));
    }

    void onInfoRefreshed(GetBatchBuyInfoV2Request.RequestResult result) {
        // input is replaced even when the view is gone, and redrawn only while rootView exists.
        input = result;
        if (rootView != null) {
            showInput();
        }
    }

    void onPurchaseResult(Message msg) {
        LoadingDialogUtil.dismiss();
        // A what of 101 is the only value taken as success; any other value shows a failure.
        if (msg.what == 101) {
            ReadInfo readInfo = ReaderApp.getApp().getReadInfo();
            // Marks the current read info as bought and followed, but only when it is a
            // PartReadInfo.
            if (readInfo instanceof PartReadInfo) {
                ((PartReadInfo) readInfo).setIsBoughtChapter(true);
                ((PartReadInfo) readInfo).setIsFollow(true);
            }
            UiUtil.showToast(getActivity(), R.string.bulk_purchase_success);
            // The buy button is swapped for done, so the same page can't send the purchase twice.
            rootView.findViewById(R.id.bulk_purchase_buy).setVisibility(View.GONE);
            rootView.findViewById(R.id.bulk_purchase_done).setVisibility(View.VISIBLE);
        } else {
            String message = getString(R.string.bulk_purchase_failed);
            // A server error message is preferred when the result carries an exp code; otherwise
            // the generic failure text is shown.
            if (msg.obj instanceof RequestResult && ((RequestResult) msg.obj).getExpCode() != null) {
                message = ((RequestResult) msg.obj).getExpCode().errorMessage;
            }
            UiUtil.showToast(getActivity(), message);
        }
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
        // Drops any purchase answer still queued, so onPurchaseResult can't run against a view
        // that has been torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private static final class PurchaseHandler extends Handler {
        /**
         * Weak, so a slow request doesn't keep a closed fragment alive.
         */
        private final WeakReference<BulkPurchaseConfirmFrag> fragment;

        PurchaseHandler(BulkPurchaseConfirmFrag fragment) {
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<BulkPurchaseConfirmFrag>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BulkPurchaseConfirmFrag frag = fragment.get();
            // The result is dropped when the fragment has been collected or detached from its
            // activity.
            if (frag != null && frag.getActivity() != null) {
                frag.onPurchaseResult(msg);
            }
        }
    }
}
