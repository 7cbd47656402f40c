/*
 * onCreateView puts the select page in the content container. onEvent is the one listener for all
 * child pages: an option selection starts a GetBatchBuyInfoV2Request through the hosting
 * BaseActivity with a BatchBuyInfoListener, and a purchase or a close dismisses the dialog.
 * switchContent replaces the current page and records that on the back stack. The dialog's
 * arguments must carry chapter_id and media_channel_id, which are read here and again by
 * BulkPurchaseConfirmFrag through getParentFragment.
 */
package com.dangdang.reader.BulkPurchase;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dangdang.reader.R;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseOptionsRequestV2;
import com.dangdang.reader.request.GetBatchBuyInfoV2Request;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.view.TitleBarDialog.AbstractContentFragment;
import com.dangdang.zframework.BaseActivity;

/**
 * 连载书批量购买：先选购买的章数（BulkPurchaseSelectChapterFrag），再查询这些章的价格和余额，
 * 到确认页（BulkPurchaseConfirmFrag）购买。页面之间以 OnEventListener 的事件往来。
 */
public class BulkPurchaseDialog extends DialogFragment implements AbstractContentFragment.OnEventListener {

    /** 选中了一个章数选项，data 为 BulkPurchaseGetPurchaseOptionsRequestV2.Chapter */
    static final int EVENT_OPTION_SELECTED = 0;
    /** 购买完成 */
    static final int EVENT_PURCHASED = 1;
    /** 关闭 */
    static final int EVENT_CLOSE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.bulk_purchase_dialog, container, false);
        // Only on first creation. After a re-creation the child fragment manager restores its own
        // pages, and adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            BulkPurchaseSelectChapterFrag fragment = new BulkPurchaseSelectChapterFrag();
            // The select page gets the whole bundle, which is where it finds purchase_options and
            // start_chapter_num.
            fragment.setArguments(getArguments());
            fragment.setOnEventListener(this);
            getChildFragmentManager().beginTransaction().add(R.id.bulk_purchase_content, fragment).commit();
        }
        return root;
    }

    /**
     * 换到下一页，返回键回到上一页
     */
    void switchContent(AbstractContentFragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.bulk_purchase_content, fragment);
        // The back stack entry lets a back press return to the previous page instead of closing
        // the dialog.
        ft.addToBackStack(null);
        // Allowing state loss keeps a commit made after the host saved its state from throwing;
        // that change may then be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onEvent(AbstractContentFragment fragment, int event, Object data) {
        switch (event) {
            case EVENT_OPTION_SELECTED:
                BulkPurchaseGetPurchaseOptionsRequestV2.Chapter option = (BulkPurchaseGetPurchaseOptionsRequestV2.Chapter) data;
                // The loading dialog shown here isn't dismissed anywhere in this class.
                LoadingDialogUtil.show(getActivity(), "", false);
                ((BaseActivity) getActivity()).sendRequest(new GetBatchBuyInfoV2Request(getArguments().getLong("chapter_id"),
                        getArguments().getLong("media_channel_id"), option.chapterConnection,
                        new BatchBuyInfoListener(this, option.chapterConnection)));
                break;
            case EVENT_PURCHASED:
            case EVENT_CLOSE:
                // A purchase and a close end the same way; further events are ignored.
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
