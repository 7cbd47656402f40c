/*
 * onCreateView reads "input" from the arguments, fills the range, price and balance texts from it,
 * and registers ComicsFragReceiver for the refresh action that it shares with
 * BulkPurchaseConfirmFrag. onDestroyView unregisters that receiver. The done button, the buy
 * button and the receiver are each handed this fragment, and the package-private fields and
 * methods are there for them to reach. A balance change doesn't re-query here, because
 * refreshBuyState sends EVENT_CLOSE to the enclosing dialog.
 */
package com.dangdang.reader.BulkPurchase;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseInfoComicsRequest;
import com.dangdang.reader.view.TitleBarDialog.AbstractContentFragment;

/**
 * 漫画章节批量购买的确认页：显示章数、应付和余额。余额够时确认交给调用方（confirmListener）去买，
 * 不够时去充值。余额变了（用户信息刷新的广播）时关闭，再打开时重新查询。
 */
public class BulkPurchaseComicsConfirmFrag extends AbstractContentFragment {

    /** 确认页的结果 */
    public interface BulkPurchaseCallback {
        void onConfirm();

        void onCancel();

        void onShow();
    }

    BulkPurchaseGetPurchaseInfoComicsRequest.RequestResult input;
    BulkPurchaseCallback confirmListener;
    /** 下载的章节解压到的目录 */
    String unzipDir;
    private ComicsFragReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the arguments carry the RequestResult under "input"; every text and
        // isBalanceEnough read from it.
        input = (BulkPurchaseGetPurchaseInfoComicsRequest.RequestResult) getArguments().getSerializable("input");
        View root = inflater.inflate(R.layout.bulk_purchase_confirm_frag, container, false);
        // This page is the only one in the comics dialog, so there is no previous page to go back
        // to and the done button is always shown.
        root.findViewById(R.id.bulk_purchase_back).setVisibility(View.GONE);
        root.findViewById(R.id.bulk_purchase_done).setVisibility(View.VISIBLE);
        root.findViewById(R.id.bulk_purchase_done).setOnClickListener(new ComicsPurchaseClickListener(this));
        TextView buyButton = (TextView) root.findViewById(R.id.bulk_purchase_buy);
        buyButton.setOnClickListener(new ComicsConfirmClickListener(this));
        // The label is chosen once, when the view is built; it isn't recomputed while the page is
        // open.
        buyButton.setText(isBalanceEnough() ? R.string.bulk_purchase_buy : R.string.bulk_purchase_recharge);
        ((TextView) root.findViewById(R.id.bulk_purchase_range_tv)).setText(
                getString(R.string.bulk_purchase_comics_count, input.needBuyChapterCount, input.freeChapterCount));
        ((TextView) root.findViewById(R.id.bulk_purchase_price_tv)).setText(
                getString(R.string.bulk_purchase_price, input.needPay, input.needPay));
        ((TextView) root.findViewById(R.id.bulk_purchase_balance_tv)).setText(
                getString(R.string.bulk_purchase_balance, input.masterAccountMoney + input.attachAccountMoney));
        // Registered when the view is created and unregistered when it is destroyed, so the
        // receiver follows the view's lifetime, not the fragment's.
        receiver = new ComicsFragReceiver(this);
        getActivity().registerReceiver(receiver, new IntentFilter(BulkPurchaseConfirmFrag.ACTION_REFRESH_USER_INFO));
        return root;
    }

    void setConfirmListener(BulkPurchaseCallback listener) {
        this.confirmListener = listener;
    }

    boolean isBalanceEnough() {
        // Both accounts count. With 30 in the master account, 20 in the attached one and 50 to
        // pay, 50 >= 50 is enough, because equality passes.
        return input.masterAccountMoney + input.attachAccountMoney >= input.needPay;
    }

    /** 关闭确认页所在的对话框 */
    void refreshBuyState() {
        // eventListener comes from AbstractContentFragment; when it isn't set, nothing closes.
        if (eventListener != null) {
            eventListener.onEvent(this, BulkPurchaseDialog.EVENT_CLOSE, null);
        }
    }

    /** 余额变了，显示的数目已过时 */
    void handleBroadcast(Intent intent) {
        refreshBuyState();
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; catching it lets teardown finish.
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that a later onDestroyView doesn't try to unregister the same receiver
            // again.
            receiver = null;
        }
        super.onDestroyView();
    }
}
