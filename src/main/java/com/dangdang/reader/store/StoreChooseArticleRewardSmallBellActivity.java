/*
 * Lets the user choose an amount of gold to reward a digest, paying any shortfall through a
 * recharge first. onCreateImpl reads the intent extras, shows a loading overlay and sends one
 * combined request. ActivityHandler receives every request result on the main thread and branches
 * on the result's action string: the combined load fills the balance and up to four preset amount
 * slots, the recharge-product lookup opens the recharge screen, and the reward call closes this
 * screen. The fields rewardAmount, balance and rewardSmallBellList are shared between the handler,
 * reward() and the listeners, and only hold real data once the combined load has succeeded.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.request.GetRechargeVirtualPidRequest;
import com.dangdang.reader.request.MultiGetArticleRewardSmallBellRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.RewardRequest;
import com.dangdang.reader.store.domain.ArticleRewardSmallBellHolder;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.SystemBarTintManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoreChooseArticleRewardSmallBellActivity extends BaseReaderActivity {

    /**
     * Taken from the intent extras and forwarded unchanged to RewardRequest and to the recharge
     * screen; launch stores cardType under "channel_type" and cardId under "channel_id".
     */
    String digestId;
    String channelId;
    String channelType;

    /**
     * Supplied by the caller; the load-success branch reads its nickname and avatar, so callers
     * are expected to pass a user.
     */
    UserBaseInfo userInfo;

    RelativeLayout rootLayout;
    SystemBarTintManager tintManager;
    private ScrollView scrollView;
    private View leftBellView1;
    private View rightBellView1;
    private View leftBellView2;
    private View rightBellView2;
    EditText inputEditText;

    /**
     * Preset amounts returned by the combined load; only indices 0 to 3 are shown, one per slot
     * view.
     */
    List<Integer> rewardSmallBellList;

    /**
     * Master account money from the combined load, compared against rewardAmount in reward() to
     * decide whether a recharge is needed first.
     */
    int balance;
    /**
     * Currently selected amount, starting at the first preset; zero means nothing is chosen, and
     * both the input text and the slot highlights follow it.
     */
    int rewardAmount;

    /**
     * Receives success and failure messages for all three request types sent from this screen.
     */
    Handler handler;


    /**
     * Success and failure codes; within each code the RequestResult action string tells which
     * request produced the message.
     */
    private static final int LOAD_MULTI_OK = 101;
    private static final int LOAD_MULTI_ERROR = 102;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_choose_article_reward_small_bell_activity);
        // The handler must exist before sendRequest below, because the request is constructed with
        // it.
        handler = new ActivityHandler(this);
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        if (getIntent() != null) {
            digestId = getIntent().getStringExtra("digest_id");
            channelId = getIntent().getStringExtra("channel_id");
            channelType = getIntent().getStringExtra("channel_type");
            userInfo = (UserBaseInfo) getIntent().getSerializableExtra("user_info");
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        leftBellView1 = findViewById(R.id.left_small_bell_rl_1);
        rightBellView1 = findViewById(R.id.right_small_bell_rl_1);
        leftBellView2 = findViewById(R.id.left_small_bell_rl_2);
        rightBellView2 = findViewById(R.id.right_small_bell_rl_2);
        inputEditText = (EditText) findViewById(R.id.input_small_bell_et);

        // Solid title colour while loading; the success branch later switches it to transparent
        // over a drawable tint.
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        adjustTitleBar(R.id.title_layout);
        ((TextView) findViewById(R.id.common_title)).setText("选择打赏金额");
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        // The overlay stays until the handler processes any message, since it is hidden before the
        // switch on msg.what.
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new MultiGetArticleRewardSmallBellRequest(handler));
    }

    @Override
    protected void onDestroyImpl() {
    }

    /**
     * Returns without doing anything when the activity is null or digestId is empty; a positive
     * requestCode uses startActivityForResult so the caller can receive RESULT_OK after a
     * completed reward.
     */
    public static void launch(Activity activity, String digestId, String cardType, String cardId, UserBaseInfo user, int requestCode) {
        if (activity == null || TextUtils.isEmpty(digestId)) {
            return;
        }
        Intent intent = new Intent(activity, StoreChooseArticleRewardSmallBellActivity.class);
        intent.putExtra("digest_id", digestId);
        intent.putExtra("channel_type", cardType);
        intent.putExtra("channel_id", cardId);
        intent.putExtra("user_info", user);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Holds the activity only weakly so pending responses do not keep a closed screen alive;
     * messages arriving after the activity is collected are dropped.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<StoreChooseArticleRewardSmallBellActivity> activityRef;

        ActivityHandler(StoreChooseArticleRewardSmallBellActivity activity) {
            activityRef = new WeakReference<StoreChooseArticleRewardSmallBellActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreChooseArticleRewardSmallBellActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideGifLoadingByUi(activity.rootLayout);
                switch (msg.what) {
                    case LOAD_MULTI_OK:
                        // Messages without a RequestResult payload are ignored, but the loading
                        // overlay has already been hidden.
                        if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
                            break;
                        }
                        RequestResult result = (RequestResult) msg.obj;
                        String actionType = result.getAction();
                        if ("multiAction".equals(actionType)) {
                            activity.hideErrorView(activity.rootLayout);


                            // The first preset becomes the initial selection, so the list is
                            // expected to hold at least one amount.
                            ArticleRewardSmallBellHolder holder = (ArticleRewardSmallBellHolder) result.getResult();
                            activity.rewardSmallBellList = holder.getRewardSmallBellList();
                            activity.balance = holder.getAccount().getMasterAccountMoney();
                            activity.rewardAmount = activity.rewardSmallBellList.get(0);

                            activity.findViewById(R.id.title_layout).setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                            activity.tintManager.setTintResource(R.drawable.bg_top_reward_article_choose_small_bell);

                            activity.scrollView.setVisibility(View.VISIBLE);

                            HeaderView headerView = (HeaderView) activity.findViewById(R.id.user_cover_view);
                            headerView.setHeader(activity.userInfo, R.drawable.user_default_circle);
                            headerView.setOnClickListener(activity.clickListener);
                            TextView nameTv = (TextView) activity.findViewById(R.id.name_tv);
                            nameTv.setText(activity.userInfo.getNickNameAll());
                            nameTv.setOnClickListener(activity.clickListener);

                            TextView balanceTv = (TextView) activity.findViewById(R.id.balance_tv);
                            balanceTv.setText("我的余额：" + activity.balance + activity.getString(R.string.gold));

                            // Each slot is shown and made clickable only if the list reaches its
                            // index; for example a list of three amounts hides only the right slot
                            // of the second row.
                            if (activity.rewardSmallBellList.size() > 0) {
                                activity.leftBellView1.setVisibility(View.VISIBLE);
                                activity.leftBellView1.setOnClickListener(activity.clickListener);
                                TextView mLeftRechargeBellTv1 = (TextView) activity.findViewById(R.id.left_recharge_small_bell_tv_1);
                                mLeftRechargeBellTv1.setText(String.valueOf(activity.rewardSmallBellList.get(0)) + activity.getString(R.string.gold));
                            } else {
                                activity.leftBellView1.setVisibility(View.GONE);
                            }

                            if (activity.rewardSmallBellList.size() > 1) {
                                activity.rightBellView1.setVisibility(View.VISIBLE);
                                activity.rightBellView1.setOnClickListener(activity.clickListener);
                                TextView mRightRechargeBellTv1 = (TextView) activity.findViewById(R.id.right_recharge_small_bell_tv_1);
                                mRightRechargeBellTv1.setText(String.valueOf(activity.rewardSmallBellList.get(1)) + activity.getString(R.string.gold));
                            } else {
                                activity.rightBellView1.setVisibility(View.GONE);
                            }

                            if (activity.rewardSmallBellList.size() > 2) {
                                activity.leftBellView2.setVisibility(View.VISIBLE);
                                activity.leftBellView2.setOnClickListener(activity.clickListener);
                                TextView mLeftRechargeBellTv2 = (TextView) activity.findViewById(R.id.left_recharge_small_bell_tv_2);
                                mLeftRechargeBellTv2.setText(String.valueOf(activity.rewardSmallBellList.get(2)) + activity.getString(R.string.gold));
                            } else {
                                activity.leftBellView2.setVisibility(View.GONE);
                            }

                            if (activity.rewardSmallBellList.size() > 3) {
                                activity.rightBellView2.setVisibility(View.VISIBLE);
                                activity.rightBellView2.setOnClickListener(activity.clickListener);
                                TextView mRightRechargeBellTv2 = (TextView) activity.findViewById(R.id.right_recharge_small_bell_tv_2);
                                mRightRechargeBellTv2.setText(String.valueOf(activity.rewardSmallBellList.get(3)) + activity.getString(R.string.gold));
                            } else {
                                activity.rightBellView2.setVisibility(View.GONE);
                            }

                            // The watcher is attached after the initial text has been written, so
                            // the pre-filled amount does not pass through it.
                            activity.updateOptionBackgrounds();
                            activity.updateInputText();
                            activity.inputEditText.addTextChangedListener(new RewardBellTextWatcher(activity));

                            activity.findViewById(R.id.reward_tv).setOnClickListener(activity.clickListener);
                        } else if ("getRechargeVirtualPid".equals(actionType)) {
                            SmallBellRechargePaymentMoney mPaymentMoney = new SmallBellRechargePaymentMoney();
                            mPaymentMoney.setRelationProductId((String) result.getResult());
                            mPaymentMoney.setDepositReadPrice(activity.rewardAmount - activity.balance);
                            mPaymentMoney.setDepositMoney(activity.rewardAmount - activity.balance);
                            StoreChooseSmallBellRechargeActivity.launch(activity, mPaymentMoney, activity.rewardAmount, activity.digestId, activity.channelType, activity.channelId, 3, 100);
                        } else if ("reward".equals(actionType)) {
                            activity.showToast("打赏成功，感谢您的支持！");
                            UserInfoRefresher.refreshUserInfo(activity);
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    break;
                    // A failed combined load replaces the page with the error view; the other two
                    // failures only toast the server message, or a fixed text when none is given.
                    case LOAD_MULTI_ERROR:
                        if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
                            break;
                        }
                        result = (RequestResult) msg.obj;
                        actionType = result.getAction();
                        if ("multiAction".equals(actionType)) {
                            activity.showErrorView(activity.rootLayout, result);
                        } else if ("getRechargeVirtualPid".equals(actionType)) {
                            activity.showToast(result.getExpCode() == null || TextUtils.isEmpty(result.getExpCode().errorMessage) ? "获取虚拟商品信息失败" : result.getExpCode().errorMessage);
                        } else if ("reward".equals(actionType)) {
                            activity.showToast(result.getExpCode() == null || TextUtils.isEmpty(result.getExpCode().errorMessage) ? "打赏失败" : result.getExpCode().errorMessage);
                        }
                        break;
                }
            }
        }
    }

    /**
     * One listener instance built with this activity is shared by the back button, the amount
     * slots, the avatar, the name and the reward button.
     */
    private View.OnClickListener clickListener = new RewardBellClickListener(this);

    /**
     * Parses the trimmed input text, passing 0 as the fallback for empty or non-numeric input.
     */
    int getInputAmount() {
        return StringUtil.parseInt(inputEditText.getText().toString().trim(), 0);
    }

    // When the balance is too low, the missing amount is recharged first
    void reward() {
        // Checked in order: no amount, then not enough balance, then direct reward; e.g. amount
        // 100 with balance 30 first requests a recharge product for the string "70".
        if (rewardAmount <= 0) {
            showToast("请输入打赏金额");
        } else if (balance < rewardAmount) {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new GetRechargeVirtualPidRequest(handler, "" + (rewardAmount - balance)));
        } else {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new RewardRequest(rewardAmount, digestId, channelType, channelId, handler));
        }
    }

    /**
     * Zero clears the field instead of showing "0"; otherwise the cursor goes to the end of the
     * text, capped at position 6, so 1234567 places it after the sixth digit.
     */
    private void updateInputText() {
        if (rewardAmount == 0) {
            inputEditText.setText("");
        } else {
            inputEditText.setText("" + rewardAmount);
            if ((rewardAmount + "").length() > 6) {
                inputEditText.setSelection(6);
            } else {
                inputEditText.setSelection((rewardAmount + "").length());
            }
        }
    }

    /**
     * Highlights every slot whose preset equals rewardAmount and resets the rest, so a typed value
     * that matches a preset highlights that slot too; slots beyond the list size are left
     * untouched.
     */
    final void updateOptionBackgrounds() {

        if (rewardSmallBellList.size() > 0) {
            if (rewardAmount == rewardSmallBellList.get(0)) {
                leftBellView1.setBackgroundResource(R.drawable.round_rect_9ae14343_stroke_7fffffff_solid);
            } else {
                leftBellView1.setBackgroundResource(R.drawable.round_rect_7fffffff_stroke_4cffffff_solid);
            }
        }

        if (rewardSmallBellList.size() > 1) {
            if (rewardAmount == rewardSmallBellList.get(1)) {
                rightBellView1.setBackgroundResource(R.drawable.round_rect_9ae14343_stroke_7fffffff_solid);
            } else {
                rightBellView1.setBackgroundResource(R.drawable.round_rect_7fffffff_stroke_4cffffff_solid);
            }
        }

        if (rewardSmallBellList.size() > 2) {
            if (rewardAmount == rewardSmallBellList.get(2)) {
                leftBellView2.setBackgroundResource(R.drawable.round_rect_9ae14343_stroke_7fffffff_solid);
            } else {
                leftBellView2.setBackgroundResource(R.drawable.round_rect_7fffffff_stroke_4cffffff_solid);
            }
        }

        if (rewardSmallBellList.size() > 3) {
            if (rewardAmount == rewardSmallBellList.get(3)) {
                rightBellView2.setBackgroundResource(R.drawable.round_rect_9ae14343_stroke_7fffffff_solid);
            } else {
                rightBellView2.setBackgroundResource(R.drawable.round_rect_7fffffff_stroke_4cffffff_solid);
            }
        }
        // Rewrites the input text from rewardAmount, so every caller also resets the text field
        // and cursor.
        updateInputText();
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.title_bg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is the request code given to the recharge screen; a successful recharge there
        // ends this screen with RESULT_OK as well, while other results just fall through to the
        // superclass.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
