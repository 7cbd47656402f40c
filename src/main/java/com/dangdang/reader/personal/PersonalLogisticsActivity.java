/*
 * Shows shipment tracking for one paper-book order. The launching screen passes order id, status,
 * carrier and optionally a serialized list of tracking entries in extras keyed by
 * PersonalPaperBookDetailActivity constants, and the three header lines are formatted from these.
 * If the list came with the intent it goes straight into the adapter; otherwise loadLogistics
 * requests it by order id and onSuccess either fills the adapter or shows an empty view.
 * isRequesting lets loadLogistics keep at most one request in flight, and onFail shows an error
 * view whose retry calls loadLogistics again.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.LogisticsAdapter;
import com.dangdang.reader.personal.domain.PaperBookLogisticsHolder;
import com.dangdang.reader.request.GetOrderExpressRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public class PersonalLogisticsActivity extends BaseReaderActivity {

    private Context                          context       = this;
    /**
     * In-flight guard for loadLogistics, cleared in both onSuccess and onFail.
     */
    private boolean                          isRequesting;

    /** 物流列表lsitview **/
    private ListView                         logisticsListView         = null;

    private LogisticsAdapter                 logisticsAdapter          = null;

    /** 订单ID **/
    private String                                   orderId                   = "";

    /** 订状态 **/
    private String                                   orderStatus;

    /** 物流公司 **/
    private String                                   sendCompany;

    /** view **/
    private View                             rootView;
    private TextView                         numView;
    private TextView                         statusView;
    private TextView                         companyView;

    /**
     * Tracking entries supplied by the launcher; null means they must be fetched from the server.
     */
    private List<PaperBookLogisticsHolder.PaperBookLogistics> logistics               = null;

    final View.OnClickListener backClickListener
            = new LogisticsClickListener(this);

    /**
     * Static and package-private, so the activity to start from must be passed in; it opens the
     * feedback screen with an explicit intent.
     */
    static void startFeedbackActivity(PersonalLogisticsActivity activity) {
        activity.startActivity(new Intent(activity, PersonalFeedbackActivity.class));
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

        overridePendingTransition(R.anim.book_review_activity_in,
                R.anim.book_review_group_activity_out);

        setContentView(R.layout.personal_logistics_info);

        Intent intent = getIntent();
        if (null != intent) {
            // Any exception here is only logged; fields not yet assigned keep their defaults, so
            // logistics stays null and is fetched instead.
            try {
                orderId = intent.getStringExtra(PersonalPaperBookDetailActivity.orderIdKey);
                sendCompany = intent
                        .getStringExtra(PersonalPaperBookDetailActivity.sendCompanyKey);
                orderStatus = intent
                        .getStringExtra(PersonalPaperBookDetailActivity.orderStatusKey);
                // Unchecked cast: the list's element types are not verified at this point.
                logistics = (List<PaperBookLogisticsHolder.PaperBookLogistics>) intent
                        .getSerializableExtra(PersonalPaperBookDetailActivity.logisticsKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // view
        rootView = findViewById(R.id.root);

        // listview
        logisticsListView = (ListView) rootView.findViewById(R.id.logistics_listview);
        logisticsAdapter = new LogisticsAdapter(this, getClass().getName());
        logisticsListView.setAdapter(logisticsAdapter);

        numView = (TextView) findViewById(R.id.num);
        statusView = (TextView) findViewById(R.id.status);
        companyView = (TextView) findViewById(R.id.company);
        // Each header line formats a string resource with the matching value read from the intent.
        numView.setText(String.format(
                Utils.getStringResource(context, R.string.personal_paper_book_logistics_order_id),
                orderId));
        statusView.setText(String.format(Utils.getStringResource(context,
                R.string.personal_paper_book_logistics_order_status), orderStatus));
        companyView.setText(String.format(Utils.getStringResource(context,
                R.string.personal_paper_book_logistics_send_company), sendCompany));

        findViewById(R.id.title).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        ((DDTextView) findViewById(R.id.common_title)).setText(R.string.personal_paper_logistics_flag);
        findViewById(R.id.common_back).setOnClickListener(backClickListener);

        // 加载数据
        if (null != logistics) {
            // When the launcher supplied entries, no request is made, so no loading animation or
            // error view appears.
            logisticsAdapter.setmLogistics(logistics);
            logisticsAdapter.notifyDataSetChanged();
        } else {
            loadLogistics();
        }
        // Loading, empty and error prompts are positioned against R.id.up.
        setPromptAnchorId(R.id.up);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.dangdang.statistics.agent.StatisticsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        com.dangdang.statistics.agent.StatisticsAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public void onSuccess(Message msg) {
        isRequesting = false;
        // The loading animation is hidden and the base handler runs before any prompt view is
        // cleared and the result read.
        hideGifLoadingByUi((ViewGroup) rootView);
        super.onSuccess(msg);
        hidePromptView((RelativeLayout) rootView);
        RequestResult result = (RequestResult) msg.obj;
        PaperBookLogisticsHolder holder = (PaperBookLogisticsHolder) result.getResult();
        if (null != holder) {
            List<PaperBookLogisticsHolder.PaperBookLogistics> logisticsList = holder.result;
            // A null or empty list shows the empty view; a null holder leaves the screen
            // unchanged.
            if (logisticsList != null && logisticsList.size() > 0) {
                logisticsAdapter.setmLogistics(logisticsList);
                logisticsAdapter.notifyDataSetChanged();
            } else {
                showEmptyView((RelativeLayout)rootView, R.drawable.icon_empty_wallet,
                        R.string.shelf_empty, -1);
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        isRequesting = false;
        hideGifLoadingByUi((ViewGroup) rootView);
        super.onFail(msg);
        if (null != msg) {
            RequestResult requestResult = (RequestResult) msg.obj;
            // A failure shows both the error view and a toast with the server message, unlike the
            // experience list screen, which picks one of the two.
            showErrorView((RelativeLayout) rootView, requestResult);
            showToast(requestResult.getExpCode().errorMessage);
        }
    }

    /**
     * 加载列表
     */
    private void loadLogistics() {
        if (!isRequesting) {
            isRequesting = true;
            // Shows the loading animation over the root view before the request goes out.
            showGifLoadingByUi((ViewGroup) rootView, 0);
            GetOrderExpressRequest request = new GetOrderExpressRequest(handler, orderId, "personal");
            sendRequest(request);
        }
    }

    @Override
    protected void onRetryClick() {
        // Base retry handling runs first, then the request is resent; isRequesting stops a second
        // send while one is still pending.
        super.onRetryClick();
        loadLogistics();
    }
}
