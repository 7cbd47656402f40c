/*
 * Shows another user's profile page: a header with the relation state, plus one of three tab
 * fragments swapped into R.id.frame. launch and launchForResult open it with the user id and name,
 * except for the signed-in user's own id. onCreateImpl builds the header, shows tab 0 and requests
 * the user's info. ActivityHandler receives the reply on the main thread and fills in the avatar,
 * channel-owner values, level and the DDReaderRoster that follow and chat depend on. Follow
 * replies come through the same handler, which updates the roster type and redraws the relation;
 * on finish a loaded roster is returned as the result.
 */
package com.dangdang.reader.personal.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.AddBookFriendRequest;
import com.dangdang.reader.request.GetUserInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class OtherMainActivity extends BaseReaderActivity implements View.OnClickListener {

    private OtherHeaderView header;

    /**
     * Relation record taken from the user-info reply; it stays null until that reply succeeds, and
     * the follow button, chat and finish check it before use.
     */
    private DDReaderRoster roster;
    private CustomDialogHelper imDialog;
    private TextView titleView;
    private String userName;
    String userId;
    private Fragment currentFragment;
    /**
     * Starts at -1 so the first switchTab(0) is not skipped as a repeat of the current tab.
     */
    private int currentTab = -1;
    Handler handler;
    /**
     * These start empty or 0 and are filled by the user-info reply; a tab built before that reply
     * gets the defaults, which is why the handler also pushes them into a showing
     * FirstPageFragment.
     */
    private String userHead = "";     // 用户头像
    private List<Fragment> fragments = null;
    private int channelOwner = 0;     // 是否频道主
    private int barOwnerLevel = 0;    // 贴吧频道主

    /**
     * A requestCode of -1 makes launchForResult use plain startActivity.
     */
    public static void launch(Activity activity, String userId, String userName){
        launchForResult(activity, userId, userName, -1);
    }

    /**
     * Does nothing for an empty id or when the id equals the signed-in user's id. Any negative
     * requestCode starts without expecting a result; zero or above uses startActivityForResult,
     * whose result carries the roster set in finish.
     */
    public static void launchForResult(Activity activity, String userId, String userName, int requestCode){
        if(!TextUtils.isEmpty(userId)){
            DangUserInfo userInfo = ShelfManager.getInstance(activity).getCurrentUser();
            if(userInfo != null && userId.equals(userInfo.id)){
                return;
            }

            Intent intent = new Intent(activity, OtherMainActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("userName", userName);
            if(requestCode < 0){
                activity.startActivity(intent);
            }else{
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Unlike the tab taps in onClick, this entry asks switchTab for the animated switch.
     */
    public void floatChangeTab(int tab) {
        switchTab(tab, true);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_test);

        View title = findViewById(R.id.top);
        title.setBackgroundColor(Color.TRANSPARENT);
        titleView = (TextView) title.findViewById(R.id.common_title);

        header = new OtherHeaderView(this, this);

        // Both extras come from launchForResult; userId is passed to every tab fragment and to the
        // user-info request.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        titleView.setVisibility(View.GONE);
        ((ImageView) title.findViewById(R.id.common_back)).setOnClickListener(this);
        title.findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);

        // Created before switchTab and the request so replies have a target; it holds this
        // activity only weakly.
        handler = new ActivityHandler(this);

        // 这里是切换页面的
        switchTab(0, false);
        // Only a successful reply is handled; roster stays null until then, so follow and chat do
        // nothing or show an error.
        sendRequest(new GetUserInfoRequest(handler, 1, userId, new DangUserInfo()));//请求好友信息
    }

    @Override
    public void onResume() {
        super.onResume();
        systemBarTintManager.setTintResource(R.drawable.personal_bgstatus);

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View view) {
        // Taps repeated inside ImMessageHelper's fast-click window are dropped, so a double tap
        // cannot send two follow requests or open two chats.
        if(ImMessageHelper.isFastDoubleClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            // A user who is not signed in is sent to login. With a roster of type Attention or
            // Both the bottom dialog opens; any other type sends AddBookFriendRequest; with no
            // roster yet the tap does nothing.
            case R.id.friend:
                // 这里是加关注的按钮
                if(!ShelfManager.getInstance(this).isLogin()){
                    DangLoginActivity.gotoLogin(this);
                    return ;
                }
                if(roster != null) {
                    if ("Attention".equals(roster.getType())) {
                        showImDialog();
                    }else if("Both".equals(roster.getType())){
                        showImDialog();
                    }else{
                        if (roster != null) {
                            // 这里是关注好友的地方
                            sendRequest(new AddBookFriendRequest(handler, userId));
                        }
                    }
                }
                break;
            case R.id.email:
                openChat();
                break;
            // Tab numbers follow switchTab: first_page opens tab 1 (OtherOrderFragment), manage
            // opens tab 2 (OtherShelfFragment), shelf opens tab 0 (FirstPageFragment).
            case R.id.first_page:
                switchTab(1, false);
                break;
            case R.id.manage:
                switchTab(2, false);
                break;
            case R.id.shelf:
                switchTab(0, false);
                break;
        }
    }

    /**
     * One dialog is kept per activity, created on first use and dismissed in onDestroyImpl; its
     * click listener is built around this activity.
     */
    private void showImDialog(){
        if (roster != null) {
            if (imDialog == null) {
                imDialog = new CustomDialogHelper(this);
            }
            imDialog.showImBottomDialog(new OtherMainClickListener(this));
        }
    }

    /**
     * Login is checked first; a signed-in user with no roster yet gets the error toast instead of
     * a chat.
     */
    final void openChat(){
        if (!ShelfManager.getInstance(this).isLogin()) {
            DangLoginActivity.gotoLogin(this);
        } else {
            if (roster == null) {
                UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            } else {
                ImMessageHelper.startChatActivity(this, roster);
            }
        }
    }

    /**
     * Read on each tab switch so the new fragment can place itself against the header's current
     * offset.
     */
    public int getHeaderTop() {
        return header.getTop();


    }

    /**
     * A repeat of the current tab returns at once. Otherwise the header gets the new and old tab,
     * a new fragment is built with this user's id, given the header and its top, and replaces the
     * fragment in R.id.frame. Tab 0 also receives the head and channel-owner values known at that
     * moment.
     */
    private void switchTab(int tab, boolean anim) {
        if (tab != currentTab) {
            header.changeTab(tab, currentTab);
            PersonalBaseFragment fragment = null;
            switch (tab) {
                case 0:
                    fragment = new FirstPageFragment();
                    ((FirstPageFragment)fragment).setCustId(userId, userHead, channelOwner);
                    break;
                case 1:
                    fragment = new OtherOrderFragment();
                    ((OtherOrderFragment)fragment).setCustId(userId);     // 传入该用户的userId ,用来请求他自己的频道
                    break;
                case 2:
                    fragment = new OtherShelfFragment();
                    ((OtherShelfFragment)fragment).setCustId(userId);     // 传入用户id属性
                    break;
            }
            if(fragment != null){
                currentFragment = fragment;
                int top = getHeaderTop();
                ((PersonalBaseFragment)currentFragment).setHeaderView(header, tab, anim, top);
            }
            replaceFragment(fragment, R.id.frame);
            // Set after the replacement so a later call with the same tab is ignored.
            currentTab = tab;
        }
    }

    @Override
    public void finish() {
        // Only a loaded roster is returned, as RESULT_OK with the intent_key_contact extra;
        // otherwise no result is set here.
        if(roster != null){
            Intent data = new Intent();
            data.putExtra("intent_key_contact", roster);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onDestroyImpl() {
        if(imDialog != null){
            imDialog.dismiss();
        }
        imDialog = null;
    }

    /**
     * Forwards retry only to the first fragment the manager lists, then runs the base retry; an
     * exception from the lookup or cast is printed and ignored.
     */
    @Override
    protected void onRetryClick() {
        int i = 0;
        // 如果有一些请求失败显示重试按钮再次调用
        fragments = getSupportFragmentManager().getFragments();
        try {
            ((BaseReaderFragment) fragments.get(i)).onRetryClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRetryClick();
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static final class ActivityHandler extends Handler{
        private final WeakReference<OtherMainActivity> activityRef;
        ActivityHandler(OtherMainActivity activity){
            activityRef = new WeakReference<OtherMainActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            OtherMainActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                // An exception in any branch, such as a failed cast, is caught and logged, so one
                // bad reply does not crash the page.
                try {
                    switch (msg.what) {
                        case MSG_REQUEST_SUCCESS:
                            //这里设置头像，频道主什么的
                            RequestResult userResult = (RequestResult)msg.obj;
                            // The reply map holds the user under the key dang and the relation
                            // under im.
                            HashMap<String , Serializable> map = (HashMap<String, Serializable>)userResult.getResult();
                            DangUserInfo user = (DangUserInfo)map.get("dang");
                            activity.userHead = user.head;

                            // 判断 用户是否是频道主
                            activity.channelOwner = user.channelOwner;
                            activity.barOwnerLevel = user.barOwnerLevel;

                            if(activity.currentFragment instanceof FirstPageFragment){
                                String oldHead = ((FirstPageFragment)activity.currentFragment).getHead();
                                // The head is replaced only when the fragment has none or already
                                // has the same one, so a different head already set on it is kept.
                                if(TextUtils.isEmpty(oldHead) || oldHead.equals(activity.userHead)){
                                    ((FirstPageFragment)activity.currentFragment).setHead(activity.userHead);
                                }
                                ((FirstPageFragment)activity.currentFragment).setChannelOwner(activity.channelOwner);
                            }

                            TextView levelView = ((TextView)activity.findViewById(R.id.level));
                            levelView.setVisibility(View.VISIBLE);

                            levelView.setText("LV" + user.level);
                            activity.header.updateHeader(user);



                            // From here on, follow, chat and finish have a roster to work with.
                            activity.roster = (DDReaderRoster) map.get("im");
                            if (activity.roster != null) {
                                activity.roster.setChannelOwner(activity.channelOwner);    // 设置是否是频道主属性
                                activity.roster.setBarOwnerLevel(activity.barOwnerLevel);
                                activity.header.showRelation(activity.roster);
                            }
                            break;
                        //这里是加关注
                        case 503:
                            // After a successful follow, a Fans relation becomes Both and any
                            // other becomes Attention; the time is stamped with Utils.serverTime
                            // before the header redraws.
                            activity.showToast("添加关注成功");
                            if ("Fans".equals(activity.roster.getType())) {
                                activity.roster.setType("Both");
                            } else {
                                activity.roster.setType("Attention");
                            }
                            activity.roster.setTime(Utils.serverTime+"");
                            activity.header.showRelation(activity.roster);
                            break;
                        case 504:
                            RequestResult followResult = (RequestResult)msg.obj;
                            // Error code 60065 sets the type to Attention and redraws; the
                            // server's message is shown in every case.
                            if("60065".equals(followResult.getExpCode().errorCode)){
                                activity.roster.setType("Attention");
                                activity.header.showRelation(activity.roster);
                            }
                            activity.showToast(followResult.getExpCode().getErrorMessage());
                            break;
                        case 505:
                            // After a successful unfollow, Attention drops to None and any other
                            // type becomes Fans, mirroring the follow branch.
                            activity.showToast("取消关注成功");
                            if ("Attention".equals(activity.roster.getType())) {
                                activity.roster.setType("None");
                            } else {
                                activity.roster.setType("Fans");
                            }
                            activity.roster.setTime(Utils.serverTime+"");
                            activity.header.showRelation(activity.roster);

                            break;
                        case 506:
                            RequestResult unfollowResult = (RequestResult)msg.obj;
                            activity.showToast(unfollowResult.getExpCode().getErrorMessage());
                            break;
                    }
                }catch (Exception e){
                    LogM.e(activity.logTag, e.toString());
                }
            }
        }
    }

    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(this);

    }
}
