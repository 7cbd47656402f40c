/*
 * Shows one article's detail in a content fragment that can be swapped out, and drives the title
 * bar's menu button, which either deletes the article or toggles whether it is collected.
 * onCreateImpl reads the launch extras into a chapter list and an index. It also registers a
 * receiver whose broadcasts make refreshTitleView pull the loaded Detail from the fragment, and it
 * installs the first fragment through replacePage. Menu taps send save, cancel or delete requests
 * that carry the shared MessageHandler, and that handler's replies update the icon, isCollected
 * and the toasts. finish() compares isCollected with the baseline in wasCollected to decide
 * whether to broadcast a change, then lets the fragment clean up.
 */
package com.dangdang.reader.detail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.detail.util.PreferenceUtil;
import com.dangdang.reader.detail.util.ThemeUtil;
import com.dangdang.reader.detail.fragment.DetailContentFragmentV2;
import com.dangdang.reader.detail.model.ChapterInfo;
import com.dangdang.reader.detail.model.Detail;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.request.DDDeleteDigestRequest;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends LightReadingBaseActivity implements View.OnClickListener {
    /**
     * Fragment currently shown in R.id.detail_container_id; replacePage replaces it as a whole,
     * and it receives forwarded activity results and supplies the Detail that refreshTitleView
     * reads.
     */
    private DetailContentFragmentV2 contentFragment;
    /**
     * Built in onCreateImpl and handed to the fragment; the collect requests in onClick read the
     * id of the entry at chapterIndex.
     */
    private List<ChapterInfo> chapters;
    private int chapterIndex;
    private int targetSource;
    private long articleId;
    private String channelId;
    private ImageView menuButton;
    /**
     * Cached by refreshTitleView and null until the fragment has data; while it is null the menu
     * button does nothing and no delete request is sent.
     */
    private Detail detail;
    private Handler handler;
    private boolean toComment;
    private RemarkReceiver remarkReceiver;
    /**
     * isCollected tracks the live state and is updated by MessageHandler after a save or cancel
     * reply; wasCollected is the state seen at the last refreshTitleView, and finish() broadcasts
     * only when the two differ.
     */
    public boolean isCollected;
    public boolean wasCollected;
    private AccountManager accountManager;
    /**
     * Looked up and wired only on the first delete tap; it is null before that, which
     * hideDeleteLayout tolerates.
     */
    private View deleteLayout;
    /**
     * Picks the transition in replaceFragmentDetail: PREVIOUS slides down, NEXT slides up, and
     * CURRENT has no custom animation.
     */
    public enum ChapterState {
        PREVIOUS, CURRENT, NEXT
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The theme is applied before setContentView so that the inflated layout picks up its
        // attributes.
        ThemeUtil.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_detail);

        // Created before any click can send a request, since every request is handed this handler
        // for its reply.
        this.handler = new MessageHandler(this);
        this.accountManager = new AccountManager(this);

        Intent intent = getIntent();
        this.toComment = intent.getBooleanExtra("to_comment", false);
        // Defaults to 3000 when the caller gives no source; the value is passed to the fragment
        // and is checked again in the delete reply.
        this.targetSource = intent.getIntExtra("targetSource", 3000);

        // Starts empty; a "ddReader" launch (launch() makes one too) adds the one entry.
        this.chapters = new ArrayList<ChapterInfo>();
        String from = intent.getStringExtra("from");
        if ("ddReader".equals(from)) {
            this.articleId = intent.getLongExtra("ids", 0L);
            this.channelId = intent.getStringExtra("channelId");
            String picUrl = intent.getStringExtra("imgUrl");

            // The comment code preference is written only when a channel id came with the launch;
            // a missing "type" extra stores 0.
            if(!TextUtils.isEmpty(channelId)){
                PreferenceUtil.putInt(this, "comment_code", intent.getIntExtra("type", 0));
            }

            ChapterInfo chapterInfo = new ChapterInfo(articleId, channelId, picUrl);
            this.chapters.add(chapterInfo);
        }

        // launch() never puts this extra, so screens it starts use index 0, which is the single
        // entry added above.
        this.chapterIndex = intent.getIntExtra("key_input_index", 0);

        findViewById(R.id.find_title).setBackgroundColor(getResources().getColor(R.color.title_bg));
        setTitleText(getResources().getString(R.string.article_detail));

        menuButton = (ImageView) findViewById(R.id.common_menu_btn);
        menuButton.setOnClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(new BackClickListener(this));

        IntentFilter intentFilter = new IntentFilter();
        this.remarkReceiver = new RemarkReceiver();
        intentFilter.addAction("action_remark");
        // Any "action_remark" broadcast re-reads the Detail and redraws the title and menu icon;
        // onDestroy unregisters the receiver.
        registerReceiver(this.remarkReceiver, intentFilter);

        // CURRENT makes the first fragment appear with no slide animation.
        replacePage(chapters, chapterIndex, ChapterState.CURRENT, targetSource);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the content fragment sees every result this activity receives; this relies
        // on replacePage having already set contentFragment.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    public class RemarkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTitleView();
        }
    }

    private void setTitleText(String title) {
        ((TextView) findViewById(R.id.common_title)).setText(title);
    }

    public void refreshTitleView() {
        // Returns null until the fragment has loaded; in that case nothing below runs and the
        // title and button stay as they were.
        detail = contentFragment.getDetailData();

        if (detail != null) {
            // Type 5 gets the first title string and every other type gets the second.
            if (detail.getType() == 5) {
                setTitleText("攻略详情");
            } else {
                setTitleText("文章详情");
            }
            menuButton.setVisibility(View.VISIBLE);
            // Deletable content shows the delete icon and leaves the collection flags untouched;
            // otherwise both flags are reset to the server's mark, which becomes the new baseline
            // that finish() compares against.
            if (detail.getmCanBeDel() == 1) {
                menuButton.setImageResource(R.drawable.icon_delete_article);
            } else {
                isCollected = detail.getmIsAlreadyMark();
                wasCollected = detail.getmIsAlreadyMark();
                if (detail.getmIsAlreadyMark()) {
                    menuButton.setImageResource(R.drawable.find_collected);
                } else {
                    menuButton.setImageResource(R.drawable.find_collect);
                }
            }
        }
    }

    public void replacePage(List<ChapterInfo> chapters, int chapterIndex, ChapterState state, int targetSource) {
        // A fresh fragment is built on each call rather than reusing the old one, so
        // contentFragment points at the fragment just committed.
        contentFragment = new DetailContentFragmentV2();
        contentFragment.init(chapters, chapterIndex, targetSource);
        contentFragment.setToComment(this.toComment);
        replaceFragmentDetail(contentFragment, R.id.detail_container_id, state);
    }

    public void replaceFragmentDetail(Fragment newFragment, int fragmentRes, ChapterState state) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after them, so they are set before
        // replace().
        switch (state) {
            case PREVIOUS:
                transaction.setCustomAnimations(R.anim.down_enter_anim, R.anim.down_leave_anim);
                break;
            case NEXT:
                transaction.setCustomAnimations(R.anim.up_enter_anim, R.anim.up_leave_anim);
                break;
            default:
                break;
        }

        transaction.replace(fragmentRes, newFragment);
        // Lets the swap go through even after the activity's state has been saved, where commit()
        // would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any request is sent or any view changes.
        if(ClickUtil.checkFastClick()){
            return;
        }
        switch (v.getId()) {
        case R.id.common_menu_btn: {
            // An invalid token sends the user to login and no request is sent.
            if(!accountManager.checkTokenValid()){
                FindPluginUtils.JumpToLogin(DetailActivity.this);
                return;
            }
            if (detail != null) {
                if (detail.getmCanBeDel() == 1) {
                    // The three delete-panel views route back into this same onClick, where the
                    // cases below handle them.
                    if(deleteLayout == null){
                        deleteLayout = findViewById(R.id.delete_layout);
                        findViewById(R.id.empty_view).setOnClickListener(this);
                        findViewById(R.id.confirm_tv).setOnClickListener(this);
                        findViewById(R.id.cancel_tv).setOnClickListener(this);
                    }
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    // The flag flips only when MessageHandler gets the reply, not here; the
                    // chapter id is sent as a decimal string, so id 1024 becomes "1024".
                    if (isCollected) { // 取消收藏
                        sendRequest(new DDReaderStoreUpCancelRequest(chapters.get(chapterIndex).getmChapterId() + "", handler));
                    } else { // 添加收藏
                        sendRequest(new DDReaderStoreUpSaveRequest("article", chapters
                                .get(chapterIndex).getmChapterId() + "", handler));
                    }
                }
            }
            break;
        }
        case R.id.confirm_tv:{
            hideDeleteLayout();
            // The panel closes even when no request goes out; a detail id of 0 sends nothing.
            if(detail != null && detail.getmDetailId() != 0){
                sendRequest(new DDDeleteDigestRequest(detail.getmDetailId(), handler));
            }
            break;
        }
        // Both the cancel text and the surrounding empty area close the panel without deleting.
        case R.id.cancel_tv:
        case R.id.empty_view:
            hideDeleteLayout();
            break;
        }
    }

    private void hideDeleteLayout(){
        if(deleteLayout != null){
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes nothing to outState; the base class's override is empty as well, so no instance state
     * is stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; the extra finish() runs only while the fragment is
        // resumed.
        super.onBackPressed();
        if (contentFragment != null && contentFragment.isResumed()) {
            this.finish();
        }
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so any failure is caught
        // and logged instead of breaking teardown.
        try {
            if(remarkReceiver != null){
                unregisterReceiver(remarkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, with a weak reference, so queued replies do not keep a finished activity alive;
     * messages that arrive after the activity has been collected are ignored.
     */
    private static final class MessageHandler extends Handler {
        private final WeakReference<DetailActivity> activityRef;

        MessageHandler(DetailActivity baseActivity) {
            activityRef = new WeakReference<DetailActivity>(baseActivity);
        }

        @Override
        public final void handleMessage(Message msg) {
            DetailActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                try {
                    RequestResult requestResult;
                    // Code 101 is handled by matching the request's action string, code 102 shows
                    // an error toast, and other codes do nothing; a bad cast or any other
                    // exception is caught and logged.
                    switch (msg.what) {
                        case 101:
                            requestResult = (RequestResult) msg.obj;
                            if ("dDReaderStoreUpSave".equals(requestResult.getAction())) {
                                UiUtil.showToast(activity.getApplicationContext(), "收藏成功", Gravity.CENTER);
                                activity.menuButton.setImageResource(R.drawable.find_collected);
                                activity.isCollected = true;
                            } else if ("dDReaderStoreUpCancel".equals(requestResult.getAction())) {
                                UiUtil.showToast(activity.getApplicationContext(), "取消收藏", Gravity.CENTER);
                                activity.menuButton.setImageResource(R.drawable.find_collect);
                                activity.isCollected = false;
                            } else if ("deleteDigest".equals(requestResult.getAction())){
                                Context context = activity.getApplicationContext();
                                StringBuilder msgBuilder = new StringBuilder();
                                if (activity.targetSource == 7000) {
                                    msgBuilder.append("攻略删除完成！");
                                } else {
                                	msgBuilder.append("攻略删除完成！");
                                }
                                // Experience and integral are appended only when non-zero, with a
                                // separator only when both are present: experience 5 and integral
                                // 10 append "经验5，积分10", while experience 0 and integral 10 append
                                // only "积分10".
                                if (requestResult.getResult() != null && requestResult.getResult() instanceof Bundle) {
                                    Bundle resData = (Bundle) requestResult.getResult();
                                    int exp = resData.getInt("experience");
                                    int jifen = resData.getInt("integral");
                                    if (exp != 0) {
                                        msgBuilder.append("经验" + exp);
                                    }
                                    if (jifen != 0) {
                                        if (exp != 0) {
                                        	msgBuilder.append("，");
                                        }
                                        msgBuilder.append("积分" + jifen);
                                    }
                                }
                                UiUtil.showToast(context, msgBuilder.toString());
                                // The deleted id is broadcast only when a Detail was loaded; the
                                // screen then closes either way.
                                if(activity.detail != null){
                                    Intent intent = new Intent("android.dangdang.reader.action.channel.delete.article.success");
                                    intent.putExtra("article_id", activity.detail.getmDetailId());
                                    activity.sendBroadcast(intent);
                                }
                                activity.finish();
                            }
                            break;
                        case 102:
                            requestResult = (RequestResult) msg.obj;
                            if ("deleteDigest".equals(requestResult.getAction())){
                                String error = "删除失败";
                                // Falls back to the default delete text when the reply has no
                                // exception code or its message is empty.
                                if(requestResult.getExpCode() != null && !TextUtils.isEmpty(requestResult.getExpCode().errorMessage)){
                                    error = requestResult.getExpCode().errorMessage;
                                }
                                UiUtil.showToast(activity.getApplicationContext(), error);
                            } else {
                                UiUtil.showToast(activity.getApplicationContext(), requestResult.getExpCode().getErrorMessage(), Gravity.CENTER);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands the chapter at index on as a "ddReader" launch, so the new screen's list holds it at
     * index 0.
     */
    public static void launch(Context context, int index, List<ChapterInfo> chapters, boolean toComment, int targetSource) {
        Intent intent = new Intent(context, DetailActivity.class);
        // List.get throws IndexOutOfBoundsException for an index outside chapters, before any
        // activity is started.
        ChapterInfo chapter = chapters.get(index);
        intent.putExtra("from", "ddReader");
        intent.putExtra("ids", chapter.getmChapterId());
        intent.putExtra("channelId", chapter.getmChannelId());
        intent.putExtra("imgUrl", chapter.getmImgUrl());
        intent.putExtra("to_comment", toComment);
        intent.putExtra("targetSource", targetSource);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Broadcasts only on a net change since the last baseline: saving then cancelling leaves
        // both flags false and sends nothing, while a single save starting from false sends
        // current_collect_state true with articleId.
        if(wasCollected != isCollected){
            Intent intent = new Intent("com.dangdang.reader.action.article.collect.state.change");
            intent.putExtra("current_collect_state", isCollected);
            intent.putExtra("current_article_id", articleId);
            sendBroadcast(intent);
        }
        // The null check covers a finish() that runs before any fragment was created.
        if(contentFragment != null){
            contentFragment.finish();
        }
    }
}
