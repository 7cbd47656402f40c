/*
 * Handles every click on the invoice selection screen by view id, after dropping fast repeat taps,
 * and passes it to static helpers on StoreChooseInvoiceTypeActivity. The type buttons select type
 * 0, 1 or 3, and the six content rows select indexes 0 to 5. The menu and confirm buttons submit
 * or cancel. The title popup's row and add button end the same way: they close the popup if it
 * exists and then collapse the title arrow. Unknown ids do nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.Invoice;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 发票类型选择界面的点击监听器
 */
final class InvoiceTypeClickListener implements View.OnClickListener {
    private final StoreChooseInvoiceTypeActivity activity;

    InvoiceTypeClickListener(StoreChooseInvoiceTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                activity.finish();
                break;
            case R.id.no_invoice_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceType(activity, 0);
                break;
            case R.id.paper_invoice_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceType(activity, 1);
                break;
            case R.id.e_invoice_tv:
                // The electronic invoice button passes 3. No button in this switch selects type 2.
                StoreChooseInvoiceTypeActivity.selectInvoiceType(activity, 3);
                break;
            case R.id.invoice_content_1_tv:
                // Content rows map in order from index 0, so invoice_content_6_tv selects index 5.
                StoreChooseInvoiceTypeActivity.selectInvoiceContent(activity, 0);
                break;
            case R.id.invoice_content_2_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceContent(activity, 1);
                break;
            case R.id.invoice_content_3_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceContent(activity, 2);
                break;
            case R.id.invoice_content_4_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceContent(activity, 3);
                break;
            case R.id.invoice_content_5_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceContent(activity, 4);
                break;
            case R.id.invoice_content_6_tv:
                StoreChooseInvoiceTypeActivity.selectInvoiceContent(activity, 5);
                break;
            case R.id.common_menu_tv:
                // "完成": type 0 (no invoice) cancels the order's invoice, every other type submits it.
                if (activity.invoiceType == 0) {
                    StoreChooseInvoiceTypeActivity.cancelInvoice(activity);
                } else {
                    StoreChooseInvoiceTypeActivity.submitInvoice(activity);
                }
                break;
            case R.id.confirm_tv:
                // Unlike the menu button, confirm submits without checking invoiceType, so it
                // submits even when the type is 0.
                StoreChooseInvoiceTypeActivity.submitInvoice(activity);
                break;
            case R.id.invoice_title_rl:
                StoreChooseInvoiceTypeActivity.showInvoiceTitlePopup(activity);
                break;
            case R.id.invoice_delete_iv:
                // The view's tag carries the row's Invoice; any other tag skips the prompt. The
                // Invoice is stored on the activity before the prompt is shown.
                if (view.getTag() instanceof Invoice) {
                    activity.invoiceToDelete = (Invoice) view.getTag();
                    activity.showDeletePromptDialog();
                }
                break;
            case R.id.item_rl:
                if (view.getTag() instanceof Invoice) {
                    Invoice selectedItem = (Invoice) view.getTag();
                    StoreChooseInvoiceTypeActivity.selectInvoiceTitle(activity, selectedItem);
                }
                // The null check covers a popup that was never created. The arrow still collapses,
                // even when the tag was not an Invoice.
                if (activity.invoiceSelectView != null) {
                    activity.invoiceSelectView.disimiss();
                }
                StoreChooseInvoiceTypeActivity.collapseTitleArrow(activity);
                break;
            case R.id.add_invoice_tv:
                // Adds a title, then closes the popup and collapses the arrow just as a row
                // selection does.
                StoreChooseInvoiceTypeActivity.addInvoiceTitle(activity);
                if (activity.invoiceSelectView != null) {
                    activity.invoiceSelectView.disimiss();
                }
                StoreChooseInvoiceTypeActivity.collapseTitleArrow(activity);
                break;
            default:
                break;
        }
    }
}
