/*
 * Buys a reading plan through a chain of requests, and every reply comes back through the
 * PlanBuyHandler built in the constructor. dealBuy asks for the plan detail first. A zero-priced
 * plan is then bought directly. Otherwise the account is fetched, and the balance decides whether
 * the user goes to the pay screen or to a recharge choice. A successful purchase refreshes user
 * info and notifies the host activity when it is one of three known types.
 */
package com.dangdang.reader.readerplan;

import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.BuyReadPlanRequest;
import com.dangdang.reader.request.GetAccountRequest;
import com.dangdang.reader.request.ReadPlanDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.utils.UiUtil;

public final class PlanBuyHelper {
    BaseReaderActivity activity;
    /**
     * An optional view for the loading indicator; when it is null, both showing and hiding fall
     * back to the activity-wide loading.
     */
    ViewGroup container;
    Handler handler;
    /**
     * Replaced by the server copy once the detail reply arrives, so the price checks that follow
     * use server data.
     */
    ReaderPlan plan;
    /**
     * Not read here except to pass it unchanged to the pay and recharge screens.
     */
    int planIndex;

    /**
     * Routes a successful reply by its action string; the flow is detail, then account or buy,
     * then buy again after pay.
     */
    static void dealRequestSuccess(PlanBuyHelper helper, RequestResult result) {
        helper.hideLoading();
        String action = result.getAction();
        if ("getAccount".equals(action)) {
            Account account = (Account) result.getResult();
            // The required balance is 0.0 when isFree is 1 and the plan price otherwise. Example:
            // a paid plan priced 5.0 with a balance of 3.0 goes to the recharge choice, while a
            // balance of 5.0 goes to the pay screen.
            if (account.getMasterAccountMoney() >= (helper.plan.getIsFree() == 1 ? 0.0F : helper.plan.getPlanPrice())) {
                PlanPayActivity.launch(helper.activity, helper.plan, account, helper.planIndex);
            } else {
                PlanChooseSmallBellRechargeTypeActivity.launch(helper.activity, helper.plan, helper.planIndex);
            }
        } else if ("readPlanDetail".equals(result.getAction())) {
            helper.plan = (ReaderPlan) result.getResult();
            // A zero price skips the account check and sends the buy request at once; its reply
            // comes back here as "buyReadPlan".
            if (helper.plan.getPlanPrice() == 0) {
                BuyReadPlanRequest buyRequest = new BuyReadPlanRequest(helper.plan.getPlanId(), helper.handler);
                helper.activity.sendRequest(buyRequest);
            } else if (!NetUtils.checkNetwork(helper.activity)) {
                helper.activity.showToast(R.string.error_no_net);
            } else {
                // Loading is shown again because the handler hid it when this reply arrived.
                if (helper.container == null) {
                    helper.activity.showGifLoadingByUi();
                } else {
                    helper.activity.showGifLoadingByUi(helper.container, -1);
                }
                GetAccountRequest accountRequest = new GetAccountRequest(helper.handler);
                helper.activity.sendRequest(accountRequest);
            }
        } else if ("buyReadPlan".equals(action)) {
            // User info is refreshed before the host is notified, so the host sees the updated
            // account.
            UserInfoRefresher.refreshUserInfo(helper.activity);
            // Only these three host types get a success callback; any other host only gets the
            // user-info refresh.
            if (helper.activity instanceof ChoosePlanActivity) {
                ((ChoosePlanActivity) helper.activity).dealBuySuccess();
            } else if (helper.activity instanceof UnJoinPlanDetailActivity) {
                ((UnJoinPlanDetailActivity) helper.activity).dealBuySuccess();
            } else if (helper.activity instanceof ViewArticleActivity) {
                ((ViewArticleActivity) helper.activity).joinActivity();
            }
        }
    }

    static void dealRequestFailed(PlanBuyHelper helper, RequestResult result) {
        helper.hideLoading();
        // Uses the server's error message when it is not empty, and otherwise a fixed fallback
        // text.
        String message = !TextUtils.isEmpty(result.getExpCode().errorMessage) ? result.getExpCode().errorMessage
                : "\u8d2d\u4e70\u5931\u8d25";
        UiUtil.showToast(helper.activity, message);
    }

    public PlanBuyHelper(BaseReaderActivity activity, ViewGroup viewgroup, ReaderPlan plan, int i) {
        // The Handler binds to the Looper of the thread running this constructor, and every reply
        // is handled there.
        handler = new PlanBuyHandler(this);
        this.activity = activity;
        container = viewgroup;
        this.plan = plan;
        planIndex = i;
    }

    public final void dealBuy() {
        // Without an activity or a plan there is nothing to request or show, so the call does
        // nothing.
        if (activity == null || plan == null) {
            return;
        }

        if (!NetUtils.checkNetwork(activity)) {
            activity.showToast(R.string.error_no_net);
        } else {
            if (container == null)
                activity.showGifLoadingByUi();
            else
                activity.showGifLoadingByUi(container, -1);
            ReadPlanDetailRequest readplandetailrequest = new ReadPlanDetailRequest(plan.getPlanId(), 0L, handler);
            activity.sendRequest(readplandetailrequest);
        }
    }

    /**
     * Matches the show calls: the container view when one is set, and the activity-wide loading
     * otherwise.
     */
    final void hideLoading() {
        if (container == null) {
            activity.hideGifLoadingByUi();
        } else {
            activity.hideGifLoadingByUi(container);
        }
    }


}
