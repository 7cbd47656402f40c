/*
 * Collects an invoice title, a content choice and, for category 3, a phone number, then submits
 * them against the checkout order handed in through launch. launch packs the SettleAccounts, the
 * order, the category and the content list into the intent, and onCreateImpl reads them back under
 * the same keys. onCreateImpl closes the screen at once if the order is missing or the list is
 * missing or empty. refreshContentViews draws the choices from invoiceList and selectedIndex, and
 * submitInvoice validates the input and sends SubmitInvoiceRequest. InvoiceHandler receives the
 * outcome: on success it returns RESULT_OK and closes the screen, and on failure it shows a toast.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.SubmitInvoiceRequest;
import com.dangdang.reader.store.domain.Invoice;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StoreAddInvoiceActivity extends BaseReaderActivity {

    /**
     * Receives the SubmitInvoiceRequest outcome. It is created in onCreateImpl before any request
     * can be sent.
     */
    Handler handler;

    RelativeLayout rootLayout;
    private Context context = this;
    SettleAccounts settleAccounts;
    SettleAccountsOrder settleOrder;
    /**
     * Defaults to 1 when the intent carries no value. Category 3 is the only value that shows and
     * checks the phone field.
     */
    int invoiceCategory;
    ArrayList<String> invoiceList;
    /**
     * Index into invoiceList of the highlighted choice. It starts at 0, so the first entry is
     * preselected and is what submitInvoice sends unless the index changes.
     */
    int selectedIndex;

    private View invoiceContent2Layout;
    private TextView invoiceContent1Tv;
    private TextView invoiceContent2Tv;
    private TextView invoiceContent3Tv;
    private TextView invoiceContent4Tv;
    private TextView invoiceContent5Tv;
    private TextView invoiceContent6Tv;

    EditText titleEditText;
    EditText phoneEditText;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_add_invoice_activity);

        handler = new InvoiceHandler(this);

        Intent intent = getIntent();
        settleAccounts = (SettleAccounts) intent.getSerializableExtra("settle_accounts");
        settleOrder = (SettleAccountsOrder) intent.getSerializableExtra("order");
        invoiceCategory = intent.getIntExtra("invoice_category", 1);
        invoiceList = (ArrayList<String>) intent.getSerializableExtra("invoice_list");

        // Both the order and invoiceList.get(selectedIndex) are needed later, so the screen cannot
        // work without them.
        if (settleOrder == null || invoiceList == null || invoiceList.size() == 0) {
            finish();
            return;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        invoiceContent2Layout = findViewById(R.id.invoice_content_2_ll);
        invoiceContent1Tv = (TextView) findViewById(R.id.invoice_content_1_tv);
        invoiceContent2Tv = (TextView) findViewById(R.id.invoice_content_2_tv);
        invoiceContent3Tv = (TextView) findViewById(R.id.invoice_content_3_tv);
        invoiceContent4Tv = (TextView) findViewById(R.id.invoice_content_4_tv);
        invoiceContent5Tv = (TextView) findViewById(R.id.invoice_content_5_tv);
        invoiceContent6Tv = (TextView) findViewById(R.id.invoice_content_6_tv);
        titleEditText = (EditText) findViewById(R.id.invoice_title_et);
        phoneEditText = (EditText) findViewById(R.id.e_invoice_phone_et);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.store_add_invoice_title);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        // Must run after the text views above are bound, because it writes into them.
        refreshContentViews();

        if (invoiceCategory == 3) {
            findViewById(R.id.e_invoice_phone_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.e_invoice_phone_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.ensure_tv).setOnClickListener(clickListener);
    }

    final void refreshContentViews() {
        // A list of up to three entries uses one row of three slots, and four or more entries also
        // show the second row, for six slots in all. Entries past the sixth are not shown.
        int viewSize = invoiceList.size() > 3 ? 6 : 3;

        if (viewSize > 3) {
            invoiceContent2Layout.setVisibility(View.VISIBLE);

        } else {
            invoiceContent2Layout.setVisibility(View.GONE);
        }
        TextView tv;
        for (int i = 0; i < viewSize; i++) {
            if (i == 0) {
                tv = invoiceContent1Tv;
            } else if (i == 1) {
                tv = invoiceContent2Tv;
            } else if (i == 2) {
                tv = invoiceContent3Tv;
            } else if (i == 3) {
                tv = invoiceContent4Tv;
            } else if (i == 4) {
                tv = invoiceContent5Tv;
            } else {
                tv = invoiceContent6Tv;
            }

            // Slots beyond the list size become INVISIBLE rather than GONE, so they keep their
            // space. For example, a list of 4 fills slots 0 to 3 and hides slots 4 and 5, while
            // the row keeps its layout.
            if (invoiceList.size() > i) {
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(clickListener);
                tv.setText(invoiceList.get(i));

                // Calling this method again repaints every slot, so the highlight follows the
                // current selectedIndex.
                if (i == selectedIndex) {
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setBackgroundResource(R.drawable.round_rect_redff4e4e);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.red_ff4e4e));
                    tv.setBackgroundResource(R.drawable.round_rect_redff4e4e_stroke_grayf6f6f6_solid);
                }
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Checks the title and, for category 3, the phone number before sending the invoice
    void submitInvoice() {
        // The title is checked without trimming, while the phone below is trimmed before it is
        // checked.
        if (TextUtils.isEmpty(titleEditText.getText().toString())) {
            showToast(R.string.store_invoice_title_empty_prompt);
        } else if (invoiceCategory == 3 && (TextUtils.isEmpty(phoneEditText.getText().toString().trim())
                || phoneEditText.getText().toString().trim().length() < 11)) {
            // For example, "12345" trimmed has 5 characters, which is fewer than 11, so this
            // prompt shows and nothing is sent.
            showToast(R.string.store_invoice_phone_empty_prompt);
        } else {
            // The loading view stays until InvoiceHandler hides it when it receives a message.
            showGifLoadingByUi(rootLayout, -1);
            Invoice invoice = new Invoice();
            invoice.setInvoice_title(titleEditText.getText().toString());
            invoice.setInvoice_content(invoiceList.get(selectedIndex));
            invoice.setInvoice_category(invoiceCategory);
            // The phone text is copied untrimmed for every category, including those where the
            // field is hidden.
            invoice.setInvoice_tel(phoneEditText.getText().toString());
            // The result comes back through InvoiceHandler as success or failure;
            // both hide the loading view shown above.
            sendRequest(new SubmitInvoiceRequest(settleAccounts.getCartId(), invoice, settleOrder, handler));
        }
    }

    @Override
    protected void onDestroyImpl() {
    }

    private View.OnClickListener clickListener = new StoreAddInvoiceClickListener(this);

    @Override
    public void finish() {
        super.finish();
        UiUtil.hideInput(this);
    }

    /**
     * Starts the screen only when the activity, settleAccounts, the order and a non-empty list are
     * all given, and otherwise does nothing. A positive requestCode starts it for a result so the
     * caller can see RESULT_OK. Zero or less starts it plainly.
     */
    public static void launch(Activity activity, SettleAccounts settleAccounts, SettleAccountsOrder settleOrder, int invoiceCategory,
                              ArrayList<String> invoiceList, int requestCode)
    {
        if (activity != null && settleAccounts != null && settleOrder != null && invoiceList != null && invoiceList.size() != 0) {
            Intent intent = new Intent(activity, StoreAddInvoiceActivity.class);
            intent.putExtra("settle_accounts", settleAccounts);
            intent.putExtra("order", settleOrder);
            intent.putExtra("invoice_category", invoiceCategory);
            intent.putExtra("invoice_list", invoiceList);

            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so that a late response does not keep a destroyed
     * screen in memory. Once the activity is gone, messages are dropped.
     */
    private static final class InvoiceHandler extends Handler {
        private final WeakReference<StoreAddInvoiceActivity> activityRef;

        InvoiceHandler(StoreAddInvoiceActivity activity) {
            activityRef = new WeakReference<StoreAddInvoiceActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreAddInvoiceActivity activity = activityRef.get();
            if (activity != null) {
                // Every message, whatever its type, clears the loading view that submitInvoice
                // started.
                activity.hideGifLoadingByUi(activity.rootLayout);

                switch (msg.what) {

                    case MSG_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult rResult = (RequestResult) msg.obj;
                            // Results for other actions are ignored here.
                            if ("submitInvoice".equals(rResult.getAction())) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                        break;
                    case MSG_REQUEST_FAIL:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult rResult = (RequestResult) msg.obj;
                            if ("submitInvoice".equals(rResult.getAction())) {
                                ResultExpCode expCode = rResult.getExpCode();
                                String msgStr = "发票提交失败";
                                // The server's error message replaces the default failure text
                                // only when it is present and non-empty.
                                if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
                                    msgStr = expCode.errorMessage;
                                }
                                UiUtil.showToast(activity.context, msgStr);
                            }
                        }
                        break;

                    default:
                        break;
                }

            }
        }
    }

}
