/*
 * Runs the invoice step of a cart checkout: it loads saved invoice titles and allowed content
 * categories for the cart, lets the user choose no invoice, a paper invoice or an electronic
 * invoice, and then submits, cancels or deletes invoice data through requests. Every request
 * carries the shared handler, and InvoiceResultHandler routes each reply by its action name,
 * either filling the lists and redrawing, or closing the screen with RESULT_OK. The static helpers
 * take the activity as an argument, change invoiceType, paperInvoice or eInvoice, and then call
 * the matching update method. The update methods look up their views lazily, so
 * updateInvoiceTypeViews must first run after a successful load before the title arrow or content
 * rows can be touched.
 */
package com.dangdang.reader.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.CancelInvoiceRequest;
import com.dangdang.reader.request.DeleteInvoiceRequest;
import com.dangdang.reader.request.MultiGetInvoiceRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.SubmitInvoiceRequest;
import com.dangdang.reader.store.domain.Invoice;
import com.dangdang.reader.store.domain.InvoiceHolder;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.view.InvoiceTitlePopup;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StoreChooseInvoiceTypeActivity extends BaseReaderActivity {

    RelativeLayout rootLayout;

    private TextView noInvoiceTv;
    private TextView paperInvoiceTv;
    private TextView eInvoiceTv;
    private View titleMsgView;
    View titleRow;
    private TextView titleTv;
    private ImageView titleArrowIv;
    private View contentTitleTv;
    private View contentOneLayout;
    private View contentTwoLayout;
    private TextView contentOneTv;
    private TextView contentTwoTv;
    private TextView contentThreeTv;
    private TextView contentFourTv;
    private TextView contentFiveTv;
    private TextView contentSixTv;
    private View phoneRow;
    EditText phoneEdit;
    private View warmPromptRow;
    private TextView warmPromptTv;
    /**
     * Created on the first call to showInvoiceTitlePopup and reused after that. Stays null until
     * then, which is why the delete-success path checks it before refreshing.
     */
    InvoiceTitlePopup invoiceSelectView;

    /**
     * Both are read from the launching Intent. The cart id for every request comes from
     * settleAccounts, and the previously chosen title, content and phone come from
     * settleAccountsOrder.
     */
    SettleAccounts settleAccounts;
    SettleAccountsOrder settleAccountsOrder;

    // 当前的发票类型 0：没有发票，1：普通发票，3：电子发票
    int invoiceType;

    /**
     * A separate working selection is kept for each invoice type, so switching between paper and
     * electronic keeps what was picked for each. Both are built in the load handler, and eInvoice
     * stays null when the server offers no electronic categories.
     */
    Invoice paperInvoice;
    Invoice eInvoice;

    private ArrayList<String> invoiceTypeNames = new ArrayList<String>();
    /**
     * Titles offered for paper invoices. The first entry is always the built-in personal title,
     * and the saved titles from the server follow it.
     */
    ArrayList<Invoice> invoices = new ArrayList<Invoice>();
    /**
     * These stay null unless the server returned electronic categories. Code that reads them is
     * only reached when the electronic type is selectable, and hasEInvoice tests eInvoiceContents
     * for this.
     */
    ArrayList<Invoice> eInvoices;
    ArrayList<String> paperInvoiceContents = new ArrayList<String>();
    ArrayList<String> eInvoiceContents;
    private String eInvoiceWarmPrompt;

    /**
     * Must be set before deleteInvoice runs; deleteInvoice does nothing while it is null. On
     * success this same object is removed from the list of the current type.
     */
    Invoice invoiceToDelete;

    Context context = this;

    private CustomDialogHelper promptDialog;

    /**
     * Set only after a successful delete, so that finish() reports RESULT_OK even when the user
     * leaves without submitting.
     */
    private boolean invoiceChanged;

    /**
     * Created in onCreateImpl before any request is sent. Every request built in this class is
     * given this handler for its reply.
     */
    Handler handler;

    /**
     * One listener serves the type buttons, title row, content cells, menu, back button, popup and
     * delete dialog. It receives the activity so it can call the static helpers below.
     */
    View.OnClickListener clickListener = new InvoiceTypeClickListener(this);

    /* 切换发票类型 */
    static void selectInvoiceType(StoreChooseInvoiceTypeActivity activity, int type) {
        // The type codes are 0, 1 and 3. A full redraw follows, so the title, content, phone and
        // prompt rows show or hide to match the new type.
        activity.invoiceType = type;
        activity.updateInvoiceTypeViews();
    }

    /* 选中发票抬头，电子发票同时带出手机号 */
    static void selectInvoiceTitle(StoreChooseInvoiceTypeActivity activity, Invoice invoice) {
        if (invoice != null) {
            // Any type other than 1 goes to the electronic branch. Only the electronic branch
            // copies a non-empty phone number from the chosen title into both eInvoice and the
            // phone field.
            if (activity.invoiceType == 1) {
                activity.paperInvoice.setInvoice_title(invoice.getInvoice_title());
            } else {
                activity.eInvoice.setInvoice_title(invoice.getInvoice_title());
                if (!TextUtils.isEmpty(invoice.getInvoice_tel())) {
                    activity.eInvoice.setInvoice_tel(invoice.getInvoice_tel());
                    activity.phoneEdit.setText(invoice.getInvoice_tel());
                    // Puts the cursor at the end of the text but never past index 11. For example,
                    // an 8-character number puts it at 8, and a 13-character one puts it at 11.
                    activity.phoneEdit.setSelection(invoice.getInvoice_tel().length() > 11 ? 11 : invoice
                            .getInvoice_tel().length());
                }
            }
            activity.updateInvoiceTitle();
            activity.updateTitleArrow(false);
        }
    }

    /* 点击发票内容 */
    static void selectInvoiceContent(StoreChooseInvoiceTypeActivity activity, int position) {
        // The bounds check ignores a position with no matching category. The content is still
        // redrawn afterwards.
        if (activity.invoiceType == 1 && activity.paperInvoiceContents.size() > position) {
            activity.paperInvoice.setInvoice_content(activity.paperInvoiceContents.get(position));
        }
        if (activity.invoiceType == 3 && activity.eInvoiceContents.size() > position) {
            activity.eInvoice.setInvoice_content(activity.eInvoiceContents.get(position));
        }
        activity.updateInvoiceContent();
    }

    /* 发票抬头选择框关闭后箭头朝下 */
    static void collapseTitleArrow(StoreChooseInvoiceTypeActivity activity) {
        activity.updateTitleArrow(false);
    }

    static void cancelInvoice(StoreChooseInvoiceTypeActivity activity) {
        // Shows the loading overlay. The reply handler hides it before any branching, so it is
        // cleared on success and on failure alike.
        activity.showGifLoadingByUi(activity.rootLayout, -1);
        activity.sendRequest(new CancelInvoiceRequest(activity.settleAccounts.getCartId(),
                activity.settleAccountsOrder, activity.handler));
    }

    /* 提交发票，电子发票要求至少11位手机号 */
    static void submitInvoice(StoreChooseInvoiceTypeActivity activity) {
        // Reads the phone from the text field, not from eInvoice. After trimming, an empty entry
        // or one shorter than 11 characters gets the toast and nothing is sent. For example, a
        // 10-character entry is rejected.
        if (activity.invoiceType == 3 && (TextUtils.isEmpty(activity.phoneEdit.getText().toString().trim())
                || activity.phoneEdit.getText().toString().trim().length() < 11)) {
            activity.showToast(R.string.store_invoice_phone_empty_prompt);
        } else {
            Invoice invoice;
            // This also runs when type 0 is selected, and then eInvoice is chosen. Nothing is sent
            // unless the chosen invoice has content.
            if (activity.invoiceType == 1) {
                invoice = activity.paperInvoice;
            } else {
                invoice = activity.eInvoice;
            }
            if (TextUtils.isEmpty(invoice.getInvoice_content())) {
                UiUtil.showToast(activity.context, R.string.store_invoice_content_empty_prompt);
            } else {
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                activity.sendRequest(new SubmitInvoiceRequest(activity.settleAccounts.getCartId(), invoice,
                        activity.settleAccountsOrder, activity.handler));
            }
        }
    }

    static void deleteInvoice(StoreChooseInvoiceTypeActivity activity) {
        // A null target makes this a no-op, and no loading overlay is shown.
        if (activity.invoiceToDelete != null) {
            activity.showGifLoadingByUi(activity.rootLayout, -1);
            activity.sendRequest(new DeleteInvoiceRequest(activity.invoiceToDelete, activity.handler));
        }
    }

    /* 展示发票抬头选择框 */
    static void showInvoiceTitlePopup(StoreChooseInvoiceTypeActivity activity) {
        // Flips the arrow up before showing the popup. The dismiss listener passed at creation is
        // what turns it back down.
        activity.updateTitleArrow(true);
        ArrayList<Invoice> list;
        Invoice invoice;
        // The list and current selection are taken from the active type, so the popup marks the
        // current title among the titles offered for that type.
        if (activity.invoiceType == 1) {
            list = activity.invoices;
            invoice = activity.paperInvoice;
        } else {
            list = activity.eInvoices;
            invoice = activity.eInvoice;
        }
        if (activity.invoiceSelectView == null) {
            activity.invoiceSelectView = new InvoiceTitlePopup(activity, activity.clickListener,
                    new InvoiceTypeDismissListener(activity));
        }
        activity.invoiceSelectView.show(activity.titleRow, list, invoice);
    }

    /* 新增发票抬头 */
    static void addInvoiceTitle(StoreChooseInvoiceTypeActivity activity) {
        // Passes the content categories for the current type to the add screen. Request code 103
        // is checked again in onActivityResult.
        ArrayList<String> list = activity.invoiceType == 1 ? activity.paperInvoiceContents
                : activity.eInvoiceContents;
        StoreAddInvoiceActivity.launch(activity, activity.settleAccounts, activity.settleAccountsOrder,
                activity.invoiceType, list, 103);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_invoice_activity);

        // The handler must exist before loadInvoiceData sends the first request, because each
        // request is given this field.
        handler = new InvoiceResultHandler(this);

        settleAccounts = (SettleAccounts) getIntent().getSerializableExtra("settle_accounts");
        settleAccountsOrder = (SettleAccountsOrder) getIntent().getSerializableExtra("order");

        // Without the order there is nothing to edit, so the screen closes before any layout
        // lookup or request.
        if (settleAccountsOrder == null) {
            finish();
            return;
        }

        // The order's category is used only when the order already has a title. Otherwise
        // invoiceType keeps its default of 0, meaning no invoice.
        if (!TextUtils.isEmpty(settleAccountsOrder.getInvoiceTitle())) {
            invoiceType = settleAccountsOrder.getInvoiceCategory();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);

        findViewById(R.id.title_layout).setBackgroundColor(
                StoreChooseInvoiceTypeActivity.this.getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        TextView titleTv = (TextView) findViewById(R.id.common_title);
        titleTv.setText(R.string.store_invoice);

        TextView menuTv = (TextView) findViewById(R.id.common_menu_tv);
        menuTv.setText("完成");
        menuTv.setTextColor(getResources().getColor(R.color.blue_2390ec));
        menuTv.setOnClickListener(clickListener);

        findViewById(R.id.common_back).setOnClickListener(clickListener);

        // The content views are filled only after the load reply arrives.
        loadInvoiceData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a title has been added on StoreAddInvoiceActivity, this screen also returns
        // RESULT_OK and closes, so the caller can refresh. Other request codes and results fall
        // through to the superclass.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // setResult must come before super.finish() for the result to reach the caller. A later
        // RESULT_OK set by submit or cancel is not affected.
        if (invoiceChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    final void updateInvoiceTypeViews() {
        // Each button is looked up and given the shared listener once, and the cached reference is
        // reused afterwards.
        if (noInvoiceTv == null) {
            noInvoiceTv = (TextView) findViewById(R.id.no_invoice_tv);
            noInvoiceTv.setOnClickListener(clickListener);
        }

        // The selected type gets white text on a filled red shape, and the others get red text on
        // an outlined shape. The content cells use the same pattern.
        if (invoiceType == 0) {
            noInvoiceTv.setTextColor(getResources().getColor(R.color.white));
            noInvoiceTv.setBackgroundResource(R.drawable.round_rect_redff4e4e);
        } else {
            noInvoiceTv.setTextColor(getResources().getColor(R.color.red_ff4e4e));
            noInvoiceTv.setBackgroundResource(R.drawable.round_rect_redff4e4e_stroke_grayf6f6f6_solid);
        }

        if (paperInvoiceTv == null) {
            paperInvoiceTv = (TextView) findViewById(R.id.paper_invoice_tv);
            paperInvoiceTv.setOnClickListener(clickListener);
        }

        if (invoiceType == 1) {
            paperInvoiceTv.setTextColor(getResources().getColor(R.color.white));
            paperInvoiceTv.setBackgroundResource(R.drawable.round_rect_redff4e4e);
        } else {
            paperInvoiceTv.setTextColor(getResources().getColor(R.color.red_ff4e4e));
            paperInvoiceTv.setBackgroundResource(R.drawable.round_rect_redff4e4e_stroke_grayf6f6f6_solid);
        }

        if (eInvoiceTv == null) {
            eInvoiceTv = (TextView) findViewById(R.id.e_invoice_tv);
        }
        // The electronic button gets its listener only while electronic categories exist.
        // Otherwise it is hidden and cannot be tapped.
        if (hasEInvoice()) {
            eInvoiceTv.setVisibility(View.VISIBLE);
            eInvoiceTv.setOnClickListener(clickListener);
            if (invoiceType == 3) {
                eInvoiceTv.setTextColor(getResources().getColor(R.color.white));
                eInvoiceTv.setBackgroundResource(R.drawable.round_rect_redff4e4e);
            } else {
                eInvoiceTv.setTextColor(getResources().getColor(R.color.red_ff4e4e));
                eInvoiceTv.setBackgroundResource(R.drawable.round_rect_redff4e4e_stroke_grayf6f6f6_solid);
            }
        } else {
            eInvoiceTv.setVisibility(View.GONE);
        }

        // 更新发票抬头
        updateInvoiceTitle();

        // 更新发票内容
        updateInvoiceContent();

        // 更新电子发票手机
        if (phoneRow == null) {
            phoneRow = findViewById(R.id.e_invoice_phone_rl);
        }
        if (phoneEdit == null) {
            phoneEdit = (EditText) findViewById(R.id.e_invoice_phone_et);
        }
        // The phone row is shown only for type 3. There it is filled from eInvoice, which the load
        // handler guarantees exists whenever type 3 survives loading.
        if (invoiceType != 3) {
            phoneRow.setVisibility(View.GONE);
        } else {
            phoneRow.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(eInvoice.getInvoice_tel())) {
                phoneEdit.setText("");
            } else {
                phoneEdit.setText(eInvoice.getInvoice_tel());
                // The cursor is placed at the end of the text and capped at 11, as in
                // selectInvoiceTitle.
                phoneEdit.setSelection(eInvoice.getInvoice_tel().length() > 11 ? 11 : eInvoice.getInvoice_tel()
                        .length());
            }
            // A new watcher is attached on each pass through this branch, and it receives the
            // activity.
            phoneEdit.addTextChangedListener(new InvoiceTelWatcher(StoreChooseInvoiceTypeActivity.this));
        }

        // 更新电子发票警示信息
        updateWarmPrompt();
    }

    final void updateInvoiceTitle() {
        if (titleMsgView == null) {
            titleMsgView = findViewById(R.id.invoice_title_msg_tv);
        }
        if (titleRow == null) {
            titleRow = findViewById(R.id.invoice_title_rl);
        }
        if (titleTv == null) {
            titleTv = (TextView) findViewById(R.id.invoice_title_tv);
        }
        if (titleArrowIv == null) {
            titleArrowIv = (ImageView) findViewById(R.id.invoice_title_arrow_iv);
        }

        // Type 0 hides the whole title block. Otherwise the title of the working selection for the
        // current type is shown, and the arrow is reset to pointing down.
        if (invoiceType == 0) {
            titleMsgView.setVisibility(View.GONE);
            titleRow.setVisibility(View.GONE);
        } else {
            titleMsgView.setVisibility(View.VISIBLE);
            titleRow.setVisibility(View.VISIBLE);
            titleRow.setOnClickListener(clickListener);

            if (invoiceType == 1) {
                titleTv.setText(paperInvoice.getInvoice_title());
            } else {
                titleTv.setText(eInvoice.getInvoice_title());
            }
            // This first call also caches titleArrowIv, which updateTitleArrow needs. The helpers
            // that flip the arrow therefore depend on this method having run.
            updateTitleArrow(false);
        }
    }

    /**
     * 设置发票抬头条右侧箭头方向
     *
     * @param titleShowing 发票抬头选择框是否显示
     */
    private void updateTitleArrow(boolean titleShowing) {
        // Uses titleArrowIv without a lookup, so it relies on updateInvoiceTitle having cached it.
        if (titleShowing) {
            titleArrowIv.setImageResource(R.drawable.arrow_up_grey);
        } else {
            titleArrowIv.setImageResource(R.drawable.arrow_down_grey);
        }
    }

    /**
     * Lays out up to six content cells in two rows of three. The cell whose text equals the
     * current selection's content is highlighted.
     */
    final void updateInvoiceContent() {
        if (contentTitleTv == null) {
            contentTitleTv = findViewById(R.id.invoice_content_title_tv);
        }
        if (contentOneLayout == null) {
            contentOneLayout = findViewById(R.id.invoice_content_1_ll);
        }
        if (contentOneTv == null) {
            contentOneTv = (TextView) findViewById(R.id.invoice_content_1_tv);
        }
        if (contentTwoTv == null) {
            contentTwoTv = (TextView) findViewById(R.id.invoice_content_2_tv);
        }
        if (contentThreeTv == null) {
            contentThreeTv = (TextView) findViewById(R.id.invoice_content_3_tv);
        }
        if (contentTwoLayout == null) {
            contentTwoLayout = findViewById(R.id.invoice_content_2_ll);
        }
        if (contentFourTv == null) {
            contentFourTv = (TextView) findViewById(R.id.invoice_content_4_tv);
        }
        if (contentFiveTv == null) {
            contentFiveTv = (TextView) findViewById(R.id.invoice_content_5_tv);
        }
        if (contentSixTv == null) {
            contentSixTv = (TextView) findViewById(R.id.invoice_content_6_tv);
        }

        if (invoiceType == 0) {
            contentTitleTv.setVisibility(View.GONE);
            contentOneLayout.setVisibility(View.GONE);
            contentTwoLayout.setVisibility(View.GONE);
        } else {
            contentTitleTv.setVisibility(View.VISIBLE);
            contentOneLayout.setVisibility(View.VISIBLE);

            // Only the first row is used unless the current type has more than three categories.
            // For example, 4 categories show both rows and fill cells 0 to 3, while 7 categories
            // still show only the first six.
            int count = 3;
            if ((invoiceType == 1 && paperInvoiceContents.size() > 3)
                    || (invoiceType == 3 && eInvoiceContents.size() > 3)) {
                findViewById(R.id.invoice_content_2_ll).setVisibility(View.VISIBLE);
                count = 6;
            } else {
                findViewById(R.id.invoice_content_2_ll).setVisibility(View.GONE);
            }

            // The index picks one of the six cached cells. Index 5 and above fall to the sixth
            // cell, which is safe because count is at most 6.
            for (int i = 0; i < count; i++) {
                TextView tv = null;
                if (i == 0) {
                    tv = contentOneTv;
                } else if (i == 1) {
                    tv = contentTwoTv;
                } else if (i == 2) {
                    tv = contentThreeTv;
                } else if (i == 3) {
                    tv = contentFourTv;
                } else if (i == 4) {
                    tv = contentFiveTv;
                } else {
                    tv = contentSixTv;
                }

                ArrayList<String> invoiceContents;
                if (invoiceType == 1) {
                    invoiceContents = paperInvoiceContents;
                } else {
                    invoiceContents = eInvoiceContents;
                }

                // The match is by string equality against the working selection's content. A
                // selection that matches no category leaves every cell unhighlighted.
                if (invoiceContents.size() > i) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(clickListener);
                    tv.setText(invoiceContents.get(i));

                    String invoiceContent = "";
                    if (invoiceType == 1) {
                        invoiceContent = paperInvoice.getInvoice_content();
                    } else {
                        invoiceContent = eInvoice.getInvoice_content();
                    }
                    if (invoiceContents.get(i).equals(invoiceContent)) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundResource(R.drawable.round_rect_redff4e4e);
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.red_ff4e4e));
                        tv.setBackgroundResource(R.drawable.round_rect_redff4e4e_stroke_grayf6f6f6_solid);
                    }
                } else {
                    // INVISIBLE rather than GONE, so an unused cell keeps its space and the row
                    // keeps its three-column layout.
                    tv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 更新电子发票警示信息
     */
    private void updateWarmPrompt() {
        if (warmPromptRow == null) {
            warmPromptRow = findViewById(R.id.e_invoice_warm_prompt_rl);
        }
        if (warmPromptTv == null) {
            warmPromptTv = (TextView) findViewById(R.id.e_invoice_warm_prompt_tv);
        }

        if (invoiceType != 3) {
            warmPromptRow.setVisibility(View.GONE);
        } else {
            warmPromptRow.setVisibility(View.VISIBLE);

            // Falls back to a fixed text when neither the load reply nor the block request has
            // supplied one.
            if (TextUtils.isEmpty(eInvoiceWarmPrompt)) {
                eInvoiceWarmPrompt = "请到示例pc主站下载电子发票";
            }

            // The prompt is parsed as HTML, so markup sent by the server is rendered rather than
            // shown as raw text.
            warmPromptTv.setText(Html.fromHtml(eInvoiceWarmPrompt));
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Dismisses the delete dialog so it does not outlive the activity window. The reference is
        // then cleared so a later call would create a new one.
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    private void loadInvoiceData() {
        // Shows the loading overlay over the root layout. The same request is resent from
        // onRetryClick after a failed load.
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new MultiGetInvoiceRequest(settleAccounts.getCartId(), handler));
    }

    /**
     * 展示删除发票抬头的弹出框。
     */
    public void showDeletePromptDialog() {
        // The dialog helper is created once and reused. Its buttons report to the shared click
        // listener, and the helper is released in onDestroyImpl.
        if (promptDialog == null) {
            promptDialog = new CustomDialogHelper(this);
        }
        promptDialog.showCustomDialog("确定要删除该发票抬头？", "删除", "取消", clickListener);
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // 重试
        loadInvoiceData();
    }

    /**
     * The activity is held through a weak reference, so a reply that arrives after the activity is
     * gone is dropped instead of keeping it alive.
     */
    private static final class InvoiceResultHandler extends Handler {

        private final WeakReference<StoreChooseInvoiceTypeActivity> activityRef;

        InvoiceResultHandler(StoreChooseInvoiceTypeActivity activity) {
            activityRef = new WeakReference<StoreChooseInvoiceTypeActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreChooseInvoiceTypeActivity activity = activityRef.get();
            if (activity != null) {
                // The loading overlay is hidden for every reply before the message type is
                // checked.
                activity.hideGifLoadingByUi(activity.rootLayout);
                switch (msg.what) {
                    // Successful replies update the data or close the page, according to the
                    // request's action name.
                    case MSG_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult requestResult = (RequestResult) msg.obj;

                            if (requestResult == null) {
                                break;
                            }

                            // Any success clears an error view left by an earlier failed load, for
                            // example after a retry.
                            activity.hideErrorView(activity.rootLayout);

                            String action = requestResult.getAction();
                            // The combined load reply fills the type names, title lists and
                            // content categories, sets the default selections, and then redraws
                            // the whole screen.
                            if ("multiAction".equals(action)) {
                                InvoiceHolder holder = (InvoiceHolder) requestResult.getResult();

                                // 发票类型
                                activity.invoiceTypeNames.add("不开发票");
                                activity.invoiceTypeNames.add("纸质发票");
                                if (holder.geteInvoiceCategorys() != null && holder.geteInvoiceCategorys().size() > 0) {
                                    activity.invoiceTypeNames.add("电子发票");
                                }

                                // 个人纸质发票
                                Invoice temp = new Invoice();
                                // This one personal-title object is added to both title lists, so
                                // the paper and electronic lists share the same instance.
                                temp.setInvoice_title("个人");
                                activity.invoices.add(temp);
                                // 非个人纸质发票
                                if (holder.getInvoices() != null && holder.getInvoices().size() > 0) {
                                    activity.invoices.addAll(holder.getInvoices());
                                }
                                // 个人电子发票
                                if (holder.geteInvoiceCategorys() != null && holder.geteInvoiceCategorys().size() > 0) {
                                    // The electronic title list is created only when electronic
                                    // categories exist, which keeps eInvoices null in the same
                                    // cases as eInvoiceContents.
                                    activity.eInvoices = new ArrayList<Invoice>();
                                    activity.eInvoices.add(temp);
                                    // 非个人电子发票
                                    if (holder.geteInvoices() != null && holder.geteInvoices().size() > 0) {
                                        activity.eInvoices.addAll(holder.geteInvoices());
                                    }
                                }

                                // 纸质发票详情
                                if (holder.getInvoiceCategorys() != null && holder.getInvoiceCategorys().size() > 0) {
                                    activity.paperInvoiceContents.addAll(holder.getInvoiceCategorys());
                                }
                                // 电子发票详情
                                if (holder.geteInvoiceCategorys() != null && holder.geteInvoiceCategorys().size() > 0) {
                                    activity.eInvoiceContents = new ArrayList<String>();
                                    activity.eInvoiceContents.addAll(holder.geteInvoiceCategorys());
                                }
                                // 电子发票警示信息
                                activity.eInvoiceWarmPrompt = holder.geteInvoiceWarmPrompt();

                                // 纸质发票选择项
                                activity.paperInvoice = new Invoice();
                                // Category 1 marks the paper selection and category 3 marks the
                                // electronic one, matching the type codes used in invoiceType.
                                activity.paperInvoice.setInvoice_category(1);
                                // 之前选择的不是纸质发票时，使用默认的发票抬头（个人）和第一项发票内容
                                if (activity.invoiceType == 1) {
                                    activity.paperInvoice.setInvoice_title(activity.settleAccountsOrder
                                            .getInvoiceTitle());
                                    activity.paperInvoice.setInvoice_content(activity.settleAccountsOrder
                                            .getInvoiceContent());
                                } else {
                                    activity.paperInvoice.setInvoice_title("个人");
                                    // Requires at least one paper category from the server. The
                                    // first category becomes the default content.
                                    activity.paperInvoice.setInvoice_content(activity.paperInvoiceContents.get(0));
                                }

                                // 电子发票选择项
                                if (activity.hasEInvoice()) {
                                    activity.eInvoice = new Invoice();
                                    activity.eInvoice.setInvoice_category(3);
                                    // 之前选择的不是电子发票时，使用默认的发票抬头（个人）、第一项发票内容和空的发票电话
                                    if (activity.invoiceType == 3) {
                                        activity.eInvoice.setInvoice_title(activity.settleAccountsOrder
                                                .getInvoiceTitle());
                                        activity.eInvoice.setInvoice_content(activity.settleAccountsOrder
                                                .getInvoiceBookContent());
                                        activity.eInvoice.setInvoice_tel(activity.settleAccountsOrder.getInvoiceTel());
                                    } else {
                                        activity.eInvoice.setInvoice_title("个人");
                                        // The first electronic category is the default content.
                                        // hasEInvoice has already ensured the list is non-empty.
                                        activity.eInvoice.setInvoice_content(activity.eInvoiceContents.get(0));
                                        activity.eInvoice.setInvoice_tel("");
                                    }
                                } else if (activity.invoiceType == 3) {
                                    // A previous electronic choice falls back to no invoice when
                                    // the server no longer offers electronic categories. This
                                    // keeps later code from reading a null eInvoice.
                                    activity.invoiceType = 0;
                                }

                                if (activity.hasEInvoice()) {
                                    // 请求电子发票警示信息
                                    activity.sendRequest(new BlockContainHtmlTagRequest(activity.handler,
                                            "e_invoice_warmPrompt"));
                                }

                                // The content layout is made visible only once the data is ready,
                                // and the redraw after it uses the freshly built selections.
                                activity.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                                activity.updateInvoiceTypeViews();
                            } else if ("submitInvoice".equals(action)) {
                                activity.setResult(RESULT_OK);
                                activity.finish();
                            } else if ("cancelInvoice".equals(action)) {
                                activity.setResult(RESULT_OK);
                                activity.finish();
                            } else if ("deleteInvoice".equals(action)) {
                                // Removal uses the current type's list, so the title is dropped
                                // from the list the popup is showing. The popup is refreshed only
                                // if it has been created.
                                activity.invoiceChanged = true;
                                if (activity.invoiceType == 1) {
                                    activity.invoices.remove(activity.invoiceToDelete);
                                    if (activity.invoiceSelectView != null) {
                                        activity.invoiceSelectView.refreshAfterDelete(activity.invoices);
                                    }
                                } else {
                                    activity.eInvoices.remove(activity.invoiceToDelete);
                                    if (activity.invoiceSelectView != null) {
                                        activity.invoiceSelectView.refreshAfterDelete(activity.eInvoices);
                                    }
                                }
                            } else if ("block".equals(action)) {
                                // A reply that is not a string leaves the earlier prompt in place.
                                // The prompt row is redrawn either way.
                                if (requestResult != null && requestResult.getResult() instanceof String) {
                                    activity.eInvoiceWarmPrompt = (String) requestResult.getResult();
                                }
                                activity.updateWarmPrompt();
                            }
                        }
                        break;
                    // Failed replies show the error view for the initial load and a toast for
                    // the other actions. Server error text is preferred over the fixed message.
                    case MSG_REQUEST_FAIL:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult result = (RequestResult) msg.obj;
                            if (result == null) {
                                break;
                            }
                            String action = result.getAction();
                            if ("multiAction".equals(action)) {
                                // Only a failed initial load shows the full error view. Its retry
                                // button calls onRetryClick, which reloads the data.
                                activity.showErrorView(activity.rootLayout, result);
                            } else if ("submitInvoice".equals(action)) {
                                ResultExpCode resultExp = result.getExpCode();
                                String msgStr = "发票提交失败";
                                // The server's error message is used when present, and the fixed
                                // text is the fallback. The cancel and delete branches below
                                // follow the same rule.
                                if (resultExp != null && !TextUtils.isEmpty(resultExp.errorMessage)) {
                                    msgStr = resultExp.errorMessage;
                                }
                                UiUtil.showToast(activity.context, msgStr);
                            } else if ("cancelInvoice".equals(action)) {
                                ResultExpCode resultExp = result.getExpCode();
                                String msgStr = "取消发票失败";
                                if (resultExp != null && !TextUtils.isEmpty(resultExp.errorMessage)) {
                                    msgStr = resultExp.errorMessage;
                                }
                                UiUtil.showToast(activity.context, msgStr);
                            } else if ("deleteInvoice".equals(action)) {
                                ResultExpCode resultExp = result.getExpCode();
                                String msgStr = "删除发票失败";
                                if (resultExp != null && !TextUtils.isEmpty(resultExp.errorMessage)) {
                                    msgStr = resultExp.errorMessage;
                                }
                                UiUtil.showToast(activity.context, msgStr);
                            } else if ("block".equals(action)) {
                                // A failed prompt request still redraws the row, so the prompt
                                // from the load reply or the fixed fallback is shown.
                                activity.updateWarmPrompt();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Electronic invoicing counts as available only when at least one electronic content category
     * was loaded. Before the load, or after an empty reply, this returns false.
     */
    private boolean hasEInvoice() {
        return eInvoiceContents != null && eInvoiceContents.size() > 0;
    }

}
