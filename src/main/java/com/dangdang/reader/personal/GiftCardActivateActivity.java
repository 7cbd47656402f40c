/*
 * Lets the user enter an account and password and submit them either as a gift-card redemption or
 * as a coupon binding, chosen by the activateType read from the launching intent. submit checks
 * the trimmed input, shows a loading indicator over the window's decor view and sends one of two
 * requests whose replies go to handler. The static success callbacks show a toast, broadcast a
 * refresh action and finish with RESULT_OK. The failure callbacks only show a toast, so the form
 * stays open for another try.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.request.ActivateDdMoneyRequest;
import com.dangdang.reader.request.BindCouponV2Request;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.ConfigManager;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDTextView;

import java.net.URLEncoder;

/** 兑换+优惠券添加Activity。 */
public class GiftCardActivateActivity extends BasePersonalActivity {
    /**
     * Passed into each request in submit, so request replies are delivered through this handler.
     */
    final Handler handler = new GiftCardActivateHandler(this);
    final View.OnClickListener clickListener = new GiftCardActivateClickListener(this);

    /**
     * Read once in onCreateImpl and decides both the title and which request submit sends; values
     * other than 0 and 1 leave the title unset and make submit send nothing.
     */
    int activateType; // 0: 兑换, 1: 优惠券

    DDEditText accountEdit;
    EditText passwordEdit;

    /** 右上角的提交按钮。 */
    private DDTextView menuText;

    /**
     * Static and given the activity explicitly; it broadcasts before finishing so screens
     * listening for the refresh action can reload.
     */
    static void onGiftCardActivateSuccess(GiftCardActivateActivity activity) {
        activity.showToast(R.string.personal_activate_success);
        activity.sendRefreshBroadcast();
        activity.finishWithResult();
    }

    /**
     * Expects message.obj to be a ResultExpCode. A non-empty server errorMessage is shown as is,
     * and errorCode chooses the text only when it is empty: errorCode "9998" with an empty message
     * shows no_net_tip, while any other code shows the generic activation-failed string.
     */
    static void onGiftCardActivateFailed(GiftCardActivateActivity activity, Message message) {
        ResultExpCode result = (ResultExpCode) message.obj;
        String errorCode = result.errorCode;
        String errorMessage = result.errorMessage;
        if (TextUtils.isEmpty(errorMessage)) {
            // 9998: 无网络
            if ("9998".equals(errorCode)) {
                errorMessage = activity.getString(R.string.no_net_tip);
            } else {
                errorMessage = activity.getString(R.string.personal_giftcard_activatefail_6);
            }
        }
        activity.showToast(errorMessage);
    }

    /**
     * Same flow as the gift-card success path, differing only in the toast text.
     */
    static void onCouponBindSuccess(GiftCardActivateActivity activity) {
        activity.showToast(R.string.personal_coupon_activitesuccess);
        activity.sendRefreshBroadcast();
        activity.finishWithResult();
    }

    /**
     * Mirrors onGiftCardActivateFailed with the coupon failure string as the fallback.
     */
    static void onCouponBindFailed(GiftCardActivateActivity activity, Message message) {
        ResultExpCode result = (ResultExpCode) message.obj;
        String errorCode = result.errorCode;
        String errorMessage = result.errorMessage;
        if (TextUtils.isEmpty(errorMessage)) {
            // 9998: 无网络
            if ("9998".equals(errorCode)) {
                errorMessage = activity.getString(R.string.no_net_tip);
            } else {
                errorMessage = activity.getString(R.string.personal_coupon_activitefailed);
            }
        }
        activity.showToast(errorMessage);
    }

    /**
     * Checks run in order and stop at the first failure, so an empty account reports only the
     * account error even when the password is empty too.
     */
    static void submit(GiftCardActivateActivity activity) {
        String account = activity.accountEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString().trim();
        if (!Utils.checkStr(account)) {
            activity.showToast(R.string.personal_giftcard_accout_null);
        } else if (!Utils.checkStr(password)) {
            activity.showToast(R.string.personal_giftcard_password_null);
        } else if (activity.activateType == 0) {
            // contentHeader is the decor view assigned in onCreateImpl, so submit must not run
            // before the activity is created.
            activity.showGifLoadingByUi((ViewGroup) activity.contentHeader, -1);
            // Both fields are URL-encoded with the single-argument encoder before being handed to
            // the request.
            String encodedAccount = URLEncoder.encode(account);
            String encodedPassword = URLEncoder.encode(password);
            // Only the redemption request carries the channel id and source platform; the coupon
            // request gets neither.
            String channelId = new ConfigManager(activity).getChannelId();
            String fromPlatform = DangdangConfig.PlatformConfig.getFromPlatform();
            activity.sendRequest(new ActivateDdMoneyRequest(activity.handler, encodedAccount, encodedPassword, channelId, fromPlatform, "personal"));
        } else if (activity.activateType == 1) {
            activity.showGifLoadingByUi((ViewGroup) activity.contentHeader, -1);
            String encodedAccount = URLEncoder.encode(account);
            String encodedPassword = URLEncoder.encode(password);
            activity.sendRequest(new BindCouponV2Request(activity.handler, encodedAccount, encodedPassword, "personal"));
        }
    }

	@Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);

        Intent intent = getIntent();
        if (intent != null) {
            activateType = intent.getIntExtra("EXTRA_ACTIVATE_TYPE", 0);
        }

        setContentView(R.layout.gift_card_activate_activity);
        View topView = findViewById(R.id.top);
        topView.setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        // Stored as the anchor for the loading indicator shown in submit.
        contentHeader = getWindow().getDecorView();

        menuText = (DDTextView) findViewById(R.id.common_menu_tv);

        accountEdit = (DDEditText) findViewById(R.id.account_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        // The keyboard opens on the account field as soon as the page is built.
        Utils.showSoftInput(accountEdit);

        if (activateType == 0) {
            ((DDTextView) findViewById(R.id.common_title)).setText(R.string.personal_giftcard_activate);
        } else if (activateType == 1) {
            ((DDTextView) findViewById(R.id.common_title)).setText(R.string.personal_coupon_activite);
        }

        // Back and submit share one listener.
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        menuText.setText(R.string.submit);
        menuText.setVisibility(View.VISIBLE);
        menuText.setOnClickListener(clickListener);
    }

	@Override
	protected void onDestroyImpl() {

	}

	@Override
	// 物理Back键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // The back key is always consumed here, so the page closes through closePage with its
        // reverse transition instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Hides the keyboard before finishing and plays the mirror of the entry animation pair set in
     * onCreateImpl.
     */
    final void closePage() {
        Utils.hideSoftInput(accountEdit);

        this.finish();
        this.overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

    final void sendRefreshBroadcast() {
        Intent backIntent = new Intent("android.dang.action.refresh.gift.card.or.elec.list");
        sendBroadcast(backIntent);
    }

    /**
     * Unlike closePage, this sets RESULT_OK with an empty intent and keeps the default exit
     * transition.
     */
    final void finishWithResult() {
        Utils.hideInput(this);
        Intent backIntent = new Intent();
        setResult(RESULT_OK, backIntent);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // Page end is reported before super.onPause, matching the page start recorded after
        // super.onResume.
        StatisticsAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }
}
