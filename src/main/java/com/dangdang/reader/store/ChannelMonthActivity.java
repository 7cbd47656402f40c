/*
 * Runs the screen where a user buys or renews a monthly VIP channel subscription. onCreateImpl
 * reads the channel id and referer from the intent, creates a weak-reference handler and starts
 * loading the channel. The handler fills the page when a "channel" result arrives. The buy button
 * then asks for user info, which leads either to a confirm dialog that calls MonthlyAuthorityBuyer
 * or to a recharge screen opened with request code 1007. The steps share channelInfo,
 * selectedIndex, autoRenew and shortfall, and every Rx subscription is kept so that onDestroyImpl
 * can cancel it.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.invitefriend.InviteFriendActivity;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.GetRechargeVirtualPidRequest;
import com.dangdang.reader.request.GetUserInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.adapter.MonthlyStrategyAdapter;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.ChannelMonthlyStrategy;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.store.domain.StoreChannelHolder;
import com.dangdang.reader.store.fragment.StoreRecommendFragment;
import com.dangdang.reader.store.view.CenterPopupDialog;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.CustomGridView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Routes its own clicks through onClick: back, the auto-renew toggle, buy, invite, and the confirm
 * dialog's submit and cancel buttons.
 */
public class ChannelMonthActivity extends BaseReaderActivity implements View.OnClickListener {
    // 默认温馨提示
    private static final String DEFAULT_WARM_PROMPT = "   1、 VIP订购成功后，可以在订购期限内免费阅读该VIP的当前书单内的电子书，无需支付其他任何费用。<br />"
            + "   2、 在包月期间内，下载手机内的图书共计10本书，如果想下载更多图书，需要先还了N本，才能重新借N本。例如 手机本地先还2本书才可以再下VIP里的2本。<br />"
            + "   3、VIP订购成功后，立即生效，并从当天开始计时。<br />"
            + "   4、 由于VIP的特殊性，购买成功后，不支持退货。<br />"
            + "   5、 当订购的VIP到期后，将无法继续阅读，（但是云端会保留您的笔记和备注），您可以续订VIP或者购买以便继续阅读。<br />"
            + "   6、 VIP的运营定期会调整书单。<br />"
            + "   7、 VIP包月不能使用银铃铛支付。<br />"
            + "   8、 如果购买中遇到任何问题，请记录好用户名，致电客服：400-000-0000 <br />";

    /**
     * Set by updateTitle from hasBoughtMonthly; it picks the renew_success toast over
     * month_success in both success paths. It stays false until channel data has loaded.
     */
    protected boolean isRenewal = false;
    // 包月频道页对象
    private ChannelInfo channelInfo;
    // 包月频道ID
    String channelId;
    /** 来源 **/
    String referer;
    // 是否自动续订
    private boolean autoRenew = true;
    private ScrollView scrollView;
    private RelativeLayout rootLayout;
    private CustomGridView gridView;
    /**
     * Index into channelInfo.getChannelMonthlyStrategy() for the chosen plan; it starts at 0 and
     * drives the price, the shortfall and the plan id that is bought.
     */
    int selectedIndex = 0;
    MonthlyStrategyAdapter adapter;
    private DangUserInfo userInfo;
    private CenterPopupDialog buyDialog;
    /**
     * Gold bells still missing for the selected plan, e.g. price 30 and balance 12 give 18; it is
     * sent to GetRechargeVirtualPidRequest and later cast to int for the recharge card.
     */
    private long shortfall;
    // 全局Handler对象
    Handler handler;
    /**
     * Holds the activity-info and invite subscriptions so they can be unsubscribed when the screen
     * is destroyed.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();
    /**
     * Controls whether the invite_friend view is shown once channel data has loaded.
     */
    boolean inviteEnabled = false;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_channel_month);

        // 获取频道信息
        channelId = getIntent().getStringExtra("extra_channel_id");
        referer = getIntent().getStringExtra("extra_referer");
        // Created before loading starts so that later sendRequest calls and buyer calls have a
        // handler to post their results to.
        handler = new WeakActivityHandler(this);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        gridView = (CustomGridView) findViewById(R.id.grid);
        View titleBar = findViewById(R.id.top);
        titleBar.setBackgroundResource(R.color.title_bg);
        // channelInfo is still null here, so this sets the first-purchase state until the
        // "channel" result calls updateTitle again.
        updateTitle();
        findViewById(R.id.common_back).setOnClickListener(this);
        // 渲染页面
        loadActivityInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1007 is the request code given to StoreChooseSmallBellRechargeActivity.launch; RESULT_OK
        // from there counts as a finished purchase and repeats the follow-up of the buy-success
        // branch. Any other result leaves the page open.
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            if (!isRenewal)
                showToast(getString(R.string.month_success));
            else
                showToast(getString(R.string.renew_success));

            // Sends the updated channelInfo so the recommend page can refresh its state.
            StoreRecommendFragment.sendBroadcast(ChannelMonthActivity.this, channelInfo);
            // 更新主界面左上角VIP图标显示状态
            MainActivity.sendRefreshVIPInfoBroadcast(ChannelMonthActivity.this);
            if (buyDialog != null) {
                buyDialog.dismiss();
            }
            // 返回结果并关闭页面
            setResult(RESULT_OK);
            // The caller started this screen with request code 1006 and receives RESULT_OK.
            finish();
        }
    }

    private void updateTitle() {
        TextView title = (TextView) findViewById(R.id.common_title);
        // Only hasBoughtMonthly == 1 marks a renewal; 0, any other value or a null channelInfo
        // count as a first purchase.
        if (channelInfo != null && channelInfo.getHasBoughtMonthly() == 1) {
            isRenewal = true;
            title.setText("购买VIP");
        } else {
            isRenewal = false;
            title.setText("购买VIP");
        }
    }

    private void setupRenewCheckbox() {
        TextView isRenew = (TextView) findViewById(R.id.is_renew);
        // The selected state mirrors autoRenew; the is_renew click flips the flag and calls this
        // method again to redraw.
        isRenew.setSelected(autoRenew);
        isRenew.setOnClickListener(this);
        String btnText;
        // Reads channelInfo directly, so this runs only after channel data has loaded, and the
        // toggle's listener exists only after that first call.
        if (channelInfo.getHasBoughtMonthly() == 0) {
            btnText = "VIP到期后自动续订";
        } else {
            btnText = "VIP到期后自动续订";
        }
        isRenew.setText(btnText);
    }

    private void showWarmPrompt(String text) {
        // A null or empty text, including the "" passed on a failed block request, falls back to
        // DEFAULT_WARM_PROMPT.
        if (TextUtils.isEmpty(text)) {
            // 未获取到提示内容时使用默认提示
            if (channelInfo.getHasBoughtMonthly() == 0) {
                text = DEFAULT_WARM_PROMPT;
            } else {
                text = DEFAULT_WARM_PROMPT;
            }
        }
        TextView ttText = (TextView) findViewById(R.id.warm_prompt_msg_tv);
        // Html.fromHtml turns the <br /> tags of the prompt into line breaks.
        ttText.setText(Html.fromHtml(text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.is_renew:
                autoRenew = !autoRenew;
                setupRenewCheckbox();
                break;
            case R.id.buy_submit:
                // A login check comes first; without a valid token the user gets a toast and the
                // login screen, and the buy flow stops.
                boolean isLogin = new AccountManager(ChannelMonthActivity.this).checkTokenValid();
                if (!isLogin) {
                    showToast(getString(R.string.not_login_tip));
                    DangLoginActivity.gotoLogin(this);
                    return;
                }
                // An empty plan list makes the buy button do nothing.
                if (channelInfo.getChannelMonthlyStrategy().size() == 0) {
                    return;
                }
                showGifLoadingByUi();
                // Fresh user info is fetched to get the current gold balance; the answer comes
                // back to the handler as action "getUser".
                sendRequest(new GetUserInfoRequest(handler, 0, null, new DangUserInfo()));
                break;
            case R.id.invite_friend: {// 显示邀请好友页面
                // launch returns a Subscription, which is stored so that it is cancelled in
                // onDestroyImpl.
                Subscription subscription = InviteFriendActivity.launch(this);
                subscriptions.add(subscription);
            }
            break;
            case R.id.month_dialog_submit: {// 弹出框中的按钮
                // Guards the get() below when selectedIndex is beyond the plan list.
                if (channelInfo.getChannelMonthlyStrategy().size() <= selectedIndex)
                    return;
                showGifLoadingByUi();
                // The buyer takes the auto-renew choice as 1 or 0.
                int autoRenewType = autoRenew ? 1 : 0;
                // The plan id goes as a string; the outcome reaches the handler as action
                // "buyMonthlyAuthority".
                new MonthlyAuthorityBuyer(ChannelMonthActivity.this).buyMonth(handler, channelId,
                        channelInfo.getChannelMonthlyStrategy().get(selectedIndex).getId() + "", autoRenewType,
                        referer);
            }
                break;
            case R.id.month_dialog_cancel:// 取消提示框
                if (buyDialog != null) {
                    buyDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void loadActivityInfo() {
        // The loading overlay on rootLayout is hidden by the handler when a message arrives.
        showGifLoadingByUi(rootLayout, 0);
        // resultHandler is flat-mapped over the response, and observeOn(mainThread) lets the
        // subscriber touch views.
        Subscription subscription = DangApiManager.getService().getActivityInfo().flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChannelMonthRequestSubscriber(this));
        subscriptions.add(subscription);
    }

    private void showRequestError(RequestResult requestResult) {
        // Shows the error view over the root; its retry goes to onRetryClick.
        showErrorView(rootLayout, requestResult);
    }

    /**
     * Left empty because request results are handled in WeakActivityHandler.
     */
    @Override
    public void onSuccess(Message msg) {
    }

    @Override
    public void onFail(Message msg) {
    }

    @Override
    protected void onRetryClick() {
        // A retry reloads the whole page from the activity-info request.
        loadActivityInfo();
    }

    /**
     * 弱引用持有Activity，避免内存泄漏
     */
    private static final class WeakActivityHandler extends Handler {
        /**
         * A weak reference lets a pending message arrive without keeping a finished activity in
         * memory.
         */
        private final WeakReference<ChannelMonthActivity> activityRef;

        WeakActivityHandler(ChannelMonthActivity activity) {
            activityRef = new WeakReference<ChannelMonthActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            ChannelMonthActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Any exception while handling a result, e.g. a cast of an unexpected result type, is
            // printed and swallowed, so the main thread keeps running.
            try {
                // Each message first hides the loading overlay, whether it reports success or
                // failure.
                activity.hideGifLoadingByUi(activity.rootLayout);
                switch (msg.what) {
                    // 101 carries a successful RequestResult; the action string picks the branch.
                    case 101: {
                        // The instanceof check also rejects a null obj.
                        if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
                            return;
                        }

                        RequestResult requestResult = (RequestResult) msg.obj;
                        if (requestResult == null) {
                            return;
                        }

                        String action = requestResult.getAction();
                        // Fills the page from the channel query result.
                        if ("channel".equals(action)) {
                            // 包月频道信息查询请求结果成功
                            StoreChannelHolder storeChannelHolder = (StoreChannelHolder) requestResult.getResult();
                            activity.channelInfo = storeChannelHolder.getChannelInfo();
                            // A missing or empty plan list is shown as a load failure, and none of
                            // the page is set up.
                            if (activity.channelInfo.getChannelMonthlyStrategy() == null
                                    || activity.channelInfo.getChannelMonthlyStrategy().size() == 0) {
                                // 未获取到包月频道信息,显示加载失败不可点击UI
                                activity.showRequestError(requestResult);
                                break;
                            }
                            activity.hideErrorView(activity.rootLayout);

                            activity.scrollView.setVisibility(View.VISIBLE);
                            // The server flag replaces the default of true: only 1 turns
                            // auto-renew on.
                            activity.autoRenew = activity.channelInfo.getIsAutomaticallyRenew() == 1;

                            activity.updateTitle();

                            // 显示续订信息
                            TextView overtime = (TextView) activity.findViewById(R.id.over_time);
                            // Not bought hides the line. Otherwise the remaining time uses server
                            // time, e.g. end 5000 and now 2000 format 3000, while an end before
                            // now shows the expired text.
                            if (activity.channelInfo.getHasBoughtMonthly() == 0) {
                                overtime.setVisibility(View.GONE);
                            } else {
                                long endTime = activity.channelInfo.getMonthlyEndTime();
                                long currentTime = Utils.getServerTime();
                                if (endTime - currentTime < 0) {
                                    overtime.setText("已过期");
                                } else {
                                    overtime.setText("频道到期还剩：" + Utils.formatDuring(endTime - currentTime));
                                }
                            }
                            activity.setupRenewCheckbox();

                            // A new adapter is built on each channel load, and the selection is
                            // restored from selectedIndex.
                            activity.adapter = new MonthlyStrategyAdapter(activity);
                            activity.adapter.setData(activity.channelInfo.getChannelMonthlyStrategy());
                            activity.gridView.setAdapter(activity.adapter);
                            activity.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                            activity.gridView.setHorizontalFadingEdgeEnabled(false);
                            activity.gridView.setVerticalFadingEdgeEnabled(false);
                            activity.gridView.setSelector(R.color.transparent);
                            activity.gridView.setOnItemClickListener(new ChannelMonthItemClickListener(activity));
                            activity.adapter.setSelection(activity.selectedIndex);
                            // The buy listener is attached only here, so onClick's buy case never
                            // runs while channelInfo is null.
                            Button submitBuy = (Button) activity.findViewById(R.id.buy_submit);
                            submitBuy.setOnClickListener(activity);
                            // 更新按钮显示
                            if (activity.channelInfo.getHasBoughtMonthly() == 0) {
                                submitBuy.setText(activity.getString(R.string.dinggou));
                            } else {
                                submitBuy.setText(activity.getString(R.string.renew_tv));
                            }

                            activity.findViewById(R.id.invite_friend).setVisibility(
                                    activity.inviteEnabled ? View.VISIBLE : View.GONE);
                            activity.findViewById(R.id.invite_friend).setOnClickListener(activity);

                            // The block id picks the prompt for a first purchase or a renewal; its
                            // text returns as action "block".
                            String blockId;
                            if (activity.channelInfo.getHasBoughtMonthly() == 0) {
                                blockId = "month_selectandroid_msg";
                            } else {
                                blockId = "renewandroid_msg";
                            }
                            activity.sendRequest(new BlockContainHtmlTagRequest(activity.handler, blockId));
                        } else if ("getUser".equals(action)) {
                            // The user-info result is a map, and the entry under "dang" is used.
                            activity.userInfo = ((HashMap<String, DangUserInfo>) requestResult.getResult())
                                    .get("dang");

                            // The confirm dialog is rebuilt on every buy click, showing the
                            // balance and the price of the selected plan.
                            View dialogView = LayoutInflater.from(activity).inflate(
                                    R.layout.channel_month_dialog, null);
                            ((TextView) dialogView.findViewById(R.id.user_balance)).setText(activity.userInfo.gold
                                    + activity.getString(R.string.personal_gold_bell));
                            ((TextView) dialogView.findViewById(R.id.channel_month_price)).setText(activity.channelInfo
                                    .getChannelMonthlyStrategy().get(activity.selectedIndex).getAndroid()
                                    + activity.getString(R.string.personal_gold_bell));
                            dialogView.findViewById(R.id.month_dialog_submit).setOnClickListener(activity);
                            dialogView.findViewById(R.id.month_dialog_cancel).setOnClickListener(activity);
                            activity.buyDialog = new CenterPopupDialog(activity, dialogView);
                            boolean isSufficient = true;
                            // The balance is compared with the selected plan's price: balance 12
                            // and price 30 give a shortfall of 18 and are not sufficient, while
                            // balance 30 and price 30 show the dialog.
                            if (activity.userInfo.gold < activity.channelInfo.getChannelMonthlyStrategy()
                                    .get(activity.selectedIndex).getAndroid()) {
                                activity.shortfall = activity.channelInfo.getChannelMonthlyStrategy()
                                        .get(activity.selectedIndex).getAndroid() - activity.userInfo.gold;
                                isSufficient = false;
                            } else {
                                isSufficient = true;
                            }
                            if (!isSufficient) {// 小钟不足
                                if (activity.userInfo.gold < activity.channelInfo.getChannelMonthlyStrategy()
                                        .get(activity.selectedIndex).getAndroid()) {
                                    activity.shortfall = activity.channelInfo.getChannelMonthlyStrategy()
                                            .get(activity.selectedIndex).getAndroid()
                                            - activity.userInfo.gold;
                                } else {
                                    activity.shortfall = activity.channelInfo.getChannelMonthlyStrategy()
                                            .get(activity.selectedIndex).getAndroid();
                                }

                                // Asks for a recharge product that covers the shortfall; the
                                // dialog is built but not shown on this path.
                                activity.sendRequest(new GetRechargeVirtualPidRequest(activity.handler, String
                                        .valueOf(activity.shortfall)));
                            } else {// 小钟足够
                                if (activity.buyDialog != null) {
                                    activity.buyDialog.show();
                                }
                            }
                        } else if ("buyMonthlyAuthority".equals(action)) {
                            // 判断是否扩展字段中有包月结束时间，如果有更新channelInfo的包月时间
                            // 更新当前包月结束时间
                            if (requestResult != null && requestResult.getResult() instanceof EbookVirtualPayment) {
                                // A payment end time of 0 keeps the current end time; any other
                                // value replaces it.
                                EbookVirtualPayment ebookVirtualPayment = (EbookVirtualPayment) requestResult
                                        .getResult();
                                activity.channelInfo.setMonthlyEndTime(ebookVirtualPayment.getMonthlyEndTime() == 0 ? activity.channelInfo
                                        .getMonthlyEndTime() : ebookVirtualPayment.getMonthlyEndTime());
                            }

                            // 购买成功,用户小钟减少
                            UserInfoRefresher.refreshUserInfo(activity.mContext);

                            // 配置导购购买阅读计划成功广播通知
                            ReadPlanManager.sendRefreshReadPlanListBroadcast(activity);
                            // isRenewal still reflects the loaded channel, so a renewal gets the
                            // renew toast.
                            if (!activity.isRenewal)
                                activity.showToast(activity.getString(R.string.month_success));
                            else
                                activity.showToast(activity.getString(R.string.renew_success));

                            // Stores the chosen auto-renew flag in channelInfo before it is
                            // broadcast.
                            activity.channelInfo.setIsAutomaticallyRenew(activity.autoRenew ? 1 : 0);

                            // 更新导购页显示状态
                            StoreRecommendFragment.sendBroadcast(activity, activity.channelInfo);
                            // 更新主界面左上角VIP图标显示状态
                            MainActivity.sendRefreshVIPInfoBroadcast(activity);
                            if (activity.buyDialog != null) {
                                activity.buyDialog.dismiss();
                            }
                            // 返回结果并关闭页面
                            activity.setResult(RESULT_OK);
                            // Closes the screen after reporting RESULT_OK to the caller.
                            activity.finish();
                        } else if ("getRechargeVirtualPid".equals(action)) {
                            // The product id of the recharge item that covers the shortfall.
                            String productID = (String) requestResult.getResult();
                            int isRenew = activity.autoRenew ? 1 : 0;
                            ChannelMonthlyStrategy item = activity.channelInfo.getChannelMonthlyStrategy().get(
                                    activity.selectedIndex);

                            SmallBellRechargePaymentMoney card = new SmallBellRechargePaymentMoney();
                            card.setRelationProductId(productID);
                            // The shortfall is used as both the price and the money amount of the
                            // recharge card.
                            card.setDepositReadPrice((int) activity.shortfall);
                            card.setDepositMoney((int) activity.shortfall);

                            // The recharge screen gets the channel, the plan id and the renew
                            // flag; its result returns under request code 1007 to
                            // onActivityResult.
                            StoreChooseSmallBellRechargeActivity.launch(activity, card, activity.channelId,
                                    item.getId() + "", isRenew, 2,
                                    1007);
                        } else if ("block".equals(action)) {
                            String text = (String) requestResult.getResult();
                            // An empty text here also falls back to the default prompt.
                            activity.showWarmPrompt(text);
                        }
                    }
                    break;
                    // 102 carries a failed RequestResult; each action shows an error view, a toast
                    // or the default prompt.
                    case 102: {
                        if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
                            return;
                        }

                        RequestResult requestResult = (RequestResult) msg.obj;
                        if (requestResult == null) {
                            return;
                        }

                        String action = requestResult.getAction();

                        if ("channel".equals(action)) {
                            // 包月频道信息查询请求失败
                            activity.showRequestError(requestResult);
                        } else if ("getUser".equals(action)) {
                            ResultExpCode expCode = requestResult.getExpCode();
                            // Shows the server's errorMessage when present, and a fixed message
                            // otherwise.
                            activity.showToast(expCode == null || TextUtils.isEmpty(expCode.errorMessage) ? "获取用户信息失败"
                                    : expCode.errorMessage);
                        } else if ("buyMonthlyAuthority".equals(action)) {
                            ResultExpCode expCode = requestResult.getExpCode();
                            activity.showToast(expCode == null || TextUtils.isEmpty(expCode.errorMessage) ? "购买失败"
                                    : expCode.errorMessage);
                        } else if ("getRechargeVirtualPid".equals(action)) {
                            ResultExpCode expCode = requestResult.getExpCode();
                            activity.showToast(expCode == null || TextUtils.isEmpty(expCode.errorMessage) ? "获取虚拟商品信息失败"
                                    : expCode.errorMessage);
                        } else if ("block".equals(action)) {
                            // Passing "" makes showWarmPrompt use DEFAULT_WARM_PROMPT.
                            activity.showWarmPrompt("");
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Cancels every stored Rx subscription, so none delivers to a destroyed activity.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // Clearing the list drops the references once the subscriptions are cancelled.
        subscriptions.clear();
    }

    /**
     * Does nothing for a null context or an empty channelId; the referer is added only when
     * non-empty, and the result comes back under request code 1006.
     */
    public static void launch(Activity context, String channelId, String referer) {
        if (context != null && !TextUtils.isEmpty(channelId)) {
            Intent intent = new Intent(context, ChannelMonthActivity.class);
            intent.putExtra("extra_channel_id", channelId);
            if (!TextUtils.isEmpty(referer)) {
                intent.putExtra("extra_referer", referer);
            }
            context.startActivityForResult(intent, 1006);
        }
    }

    /**
     * Same as the three-argument launch, without a referer.
     */
    public static void launch(Activity context, String channelId) {
        ChannelMonthActivity.launch(context, channelId, null);
    }

}
