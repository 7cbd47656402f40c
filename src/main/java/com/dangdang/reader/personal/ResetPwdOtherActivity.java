/*
 * Lists the ways to recover the password of the account passed in the "name" extra. onCreateImpl
 * builds an expandable list over two empty lists, shows a loading view and sends a
 * GetOrderCodeRequest whose replies go to a static handler. On success the handler fills the lists
 * from the returned ContactInfo as up to three groups: bound phone, historical order phones and
 * registered email. It then preselects the entry equal to the typed account and expands every
 * group; on failure it shows the error message. openResetPage later passes the chosen entry to
 * ResetPwdActivity and closes this screen.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.ContactInfo;
import com.dangdang.reader.personal.adapter.GetBackExpandableAdapter;
import com.dangdang.reader.request.GetOrderCodeRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResetPwdOtherActivity extends BaseReaderActivity implements View.OnClickListener {

    /**
     * Account typed by the user, read from the "name" extra; it is sent with the request and
     * compared with the returned phone and email to choose the default selection.
     */
    private String userAccount;
    private ViewGroup rootView;
    private ExpandableListView resultList;
    private GetBackExpandableAdapter resultAdapter;
    /**
     * Titles and childAccounts stay index-aligned, because every title the handler adds is paired
     * with exactly one child list. openResetPage relies on this when it indexes childAccounts by
     * group position. Both lists go to the adapter while still empty and are filled in place
     * later, followed by notifyDataSetChanged.
     */
    private List<String> groupTitles = new ArrayList<String>();
    List<ArrayList<String>> childAccounts = new ArrayList<ArrayList<String>>();
    private Handler handler;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        userAccount = getIntent().getStringExtra("name");
        // The handler must exist before the request at the end of this method is built, since the
        // request is given it to post its result.
        handler = new ActivityHandler(this);

        setContentView(R.layout.activity_reset_way_list);
        View top = findViewById(R.id.top);
        top.setBackgroundDrawable(null);
        TextView tv = (TextView) findViewById(R.id.common_title);
        tv.setText("选择找回密码方式");
        findViewById(R.id.common_back).setOnClickListener(this);
        rootView = (ViewGroup) findViewById(R.id.root);
        resultList = (ExpandableListView) findViewById(R.id.list);
        resultList.setGroupIndicator(null);
        resultList.setDivider(null);
        resultList.setChildDivider(null);
        resultAdapter = new GetBackExpandableAdapter(this, groupTitles, childAccounts);
        resultList.setAdapter(resultAdapter);

        resultList.setOnGroupClickListener(new ResetPwdOtherGroupClickListener(this));
        resultList.setOnChildClickListener(new ResetPwdOtherChildClickListener(this));

        // Both the success and the failure branch of the handler hide this loading view again.
        showGifLoadingByUi(rootView, -1);
        sendRequest(new GetOrderCodeRequest(handler, userAccount));
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public final boolean isTransparentSystemBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        View top_ll = findViewById(R.id.top_ll);
        if (isTransparentSystemBar()){  
            top_ll.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);  
        }
    }

    /**
     * Static, with only a weak reference to the activity, so a reply arriving after the activity
     * has been collected is dropped instead of keeping the activity alive.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<ResetPwdOtherActivity> activityRef;

        ActivityHandler(ResetPwdOtherActivity activity) {
            this.activityRef = new WeakReference<ResetPwdOtherActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ResetPwdOtherActivity activity = activityRef.get();
            if (null != activity) {
                super.handleMessage(msg);
                try {
                    RequestResult requestResult;
                    switch (msg.what) {
                    case MSG_REQUEST_SUCCESS: {
                        // The payload of a successful result is a ContactInfo.
                        requestResult = (RequestResult) msg.obj;
                        // -1 for both means no preselection; they change only when the typed
                        // account equals the bound phone or the email.
                        int defaultGroupPo = -1;
                        int defaultChild = -1;
                        activity.hideGifLoadingByUi(activity.rootView);
                        ContactInfo contactInfo = (ContactInfo) requestResult.getResult();
                        if (!TextUtils.isEmpty(contactInfo.phone)) {
                            activity.groupTitles.add("通过绑定的手机号找回");
                            ArrayList<String> cs = new ArrayList<String>();
                            cs.add(contactInfo.phone);
                            activity.childAccounts.add(cs);
                            // The phone group, when present, is always added first, so a match is
                            // group 0, child 0.
                            if (activity.userAccount.equals(contactInfo.phone)) {
                                defaultGroupPo = 0;
                                defaultChild = 0;
                            }
                        }

                        if (!contactInfo.order.isEmpty()) {
                            activity.groupTitles.add("通过历史订单手机号找回");
                            ArrayList<String> csOrder = new ArrayList<String>();
                            csOrder.addAll(contactInfo.order);
                            activity.childAccounts.add(csOrder);
                        }

                        if (!TextUtils.isEmpty(contactInfo.email)) {
                            // The index is read before the email group is added, so it is that
                            // group's own position: 2 with phone and order groups present, 0 with
                            // neither. A match here replaces an earlier phone match.
                            if (activity.userAccount.equals(contactInfo.email)) {
                                defaultGroupPo = activity.groupTitles.size();
                                defaultChild = 0;
                            }
                            activity.groupTitles.add("通过注册邮箱找回");
                            ArrayList<String> csEmail = new ArrayList<String>();
                            csEmail.add(contactInfo.email);
                            activity.childAccounts.add(csEmail);
                        }
                        // Selection is set before the refresh so the first redraw shows it; each
                        // group is then expanded so every account is visible without tapping.
                        activity.resultAdapter.setSelect(defaultGroupPo, defaultChild);
                        activity.resultAdapter.notifyDataSetChanged();
                        for (int i = 0; i < activity.groupTitles.size(); i++) {
                            activity.resultList.expandGroup(i);
                        }
                    }
                        break;
                    case MSG_REQUEST_FAIL:
                        requestResult = (RequestResult) msg.obj;
                        activity.hideGifLoadingByUi(activity.rootView);
                        UiUtil.showToast(activity, requestResult.getExpCode().errorMessage);
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    LogM.e(activity.logTag, e.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            finish();
            break;
        default:
            break;
        }
    }

    // Opens the reset page for the chosen account and closes this one
    void openResetPage(int groupPosition, int childPosition) {
        // The account at this position is passed on in the same "name" extra this screen reads,
        // and RESULT_OK tells the caller a way was chosen.
        String account = childAccounts.get(groupPosition).get(childPosition);
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra("name", account);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

}
