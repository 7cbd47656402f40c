/*
 * Hosts a three-page community screen: home, hot and followed fragments in a
 * BaseReaderGroupFragment, three tab labels that mirror the current page, a search icon, and a
 * bar-message icon with a "new" badge. Tapping a tab stores its index in selectedTab, switches the
 * group fragment to that page, then restyles the tabs. A receiver for "action_new_custom_message"
 * posts each broadcast to the activity's handler as a CommunityIntentTask, and handleNewMessage
 * schedules a CommunityRefreshTask one second later for messages of type "bar". The badge follows
 * mAppInfo's home bar number: it is rechecked on every resume and cleared when the message icon is
 * opened.
 */
package com.dangdang.reader.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.find.fragment.CommunityAttenFragment;
import com.dangdang.reader.find.fragment.CommunityHomeFragment;
import com.dangdang.reader.find.fragment.CommunityHotFragment;
import com.dangdang.reader.home.BarUpdateListActivity;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.zframework.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends BaseReaderActivity implements View.OnClickListener {
    /**
     * Index of the shown page (0 home, 1 hot, 2 followed), matching the order of the fragment list
     * built in onCreateImpl; updateTabState derives every tab's look from it.
     */
    int           selectedTab = 0;
    /**
     * Created in onCreateImpl before the receiver is registered, because
     * NewMessageReceiver.onReceive posts to it and would fail on a null handler.
     */
    ActivityHandler handler;

    private TextView attenTab;
    private TextView hotTab;
    private TextView homeTab;

    private RelativeLayout titleLayout;
    private ImageView           searchIcon;
    private ImageView           barMsgIcon;
    private ImageView           barMsgNewIcon;

    private BaseReaderGroupFragment groupFragment;
    private NewMessageReceiver      newMessageReceiver;

    // A new custom message of type "bar" refreshes the bar badge after a short delay.
    static void handleNewMessage(CommunityActivity activity, Intent intent) {
        // Any other action is ignored, as is a "bar" check on a missing message extra.
        if ("action_new_custom_message".equals(intent.getAction())) {
            HomeMessage homeMessage = (HomeMessage) intent.getSerializableExtra("intent_key_new_custom_message");
            if (homeMessage != null && "bar".equals(homeMessage.getType())) {
                // Runs on the handler's looper after 1000 ms instead of immediately inside the
                // broadcast path.
                activity.handler.postDelayed(new CommunityRefreshTask(activity), 1000L);
            }
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_community);

        // Built on the main thread, so the handler and everything posted to it run on the main
        // looper.
        handler = new ActivityHandler(this);

        barMsgIcon = (ImageView) findViewById(R.id.bar_msg_iv);
        barMsgIcon.setOnClickListener(this);
        barMsgNewIcon = (ImageView) findViewById(R.id.bar_msg_new_iv);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        hotTab = (TextView) findViewById(R.id.hot_tv);
        attenTab = (TextView) findViewById(R.id.atten_tv);
        homeTab = (TextView) findViewById(R.id.home_tv);

        hotTab.setOnClickListener(this);
        attenTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        newMessageReceiver = new NewMessageReceiver();
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("action_new_custom_message");
        homeFilter.setPriority(1);
        // From Android 13 a dynamically registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(newMessageReceiver, homeFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(newMessageReceiver, homeFilter);

        CommunityHomeFragment communityHomeFragment = new CommunityHomeFragment();
        List<BaseFragment> fragments = new ArrayList<>();
        // List position becomes page index: home 0, hot 1, followed 2, which are the values
        // onClick assigns to selectedTab.
        fragments.add(communityHomeFragment);
        fragments.add(new CommunityHotFragment());
        fragments.add(new CommunityAttenFragment());

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        groupFragment = new BaseReaderGroupFragment();
        groupFragment.setFragmentList(fragments);
        fragmentTransaction.replace(R.id.content_fl, groupFragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the change may be
        // lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // The commit is asynchronous, so the listener is set on a fragment that may not be
        // attached yet.
        groupFragment.setPageChangeListener(new CommunityPageListener(this));

        // Only the home tab is styled here because selectedTab starts at 0; the selected tab is
        // made unclickable so tapping it again does nothing.
        homeTab.setSelected(selectedTab == 0);
        homeTab.setClickable(selectedTab != 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBarBadge();
    }

    final void refreshBarBadge() {
        // Any positive count shows the badge; zero or a negative value hides it.
        if (mAppInfo.getHomeBarNumber() > 0) {
            barMsgNewIcon.setVisibility(View.VISIBLE);
        } else {
            barMsgNewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv:
                SearchLauncher.launch(this, 2);
                break;
            case R.id.bar_msg_iv: {
                Intent intent = new Intent(this, BarUpdateListActivity.class);
                startActivity(intent);
                // Zeroing the count before the user returns keeps the badge hidden when onResume
                // calls refreshBarBadge.
                mAppInfo.setHomeBarNumber(0);
                barMsgNewIcon.setVisibility(View.GONE);
                break;
            }
            case R.id.home_tv:
                selectedTab = 0;
                groupFragment.setSelection(selectedTab);
                updateTabState();
                break;
            case R.id.hot_tv:
                selectedTab = 1;
                groupFragment.setSelection(selectedTab);
                updateTabState();
                break;
            case R.id.atten_tv:
                selectedTab = 2;
                groupFragment.setSelection(selectedTab);
                updateTabState();
                break;
        }
    }

    /**
     * Each tab is selected exactly when its index equals selectedTab and clickable otherwise; for
     * example, selectedTab 1 selects hot and locks it, leaving home and followed clickable.
     */
    final void updateTabState() {
        homeTab.setSelected(selectedTab == 0);
        homeTab.setClickable(selectedTab != 0);

        hotTab.setSelected(selectedTab == 1);
        hotTab.setClickable(selectedTab != 1);

        attenTab.setSelected(selectedTab == 2);
        attenTab.setClickable(selectedTab != 2);
    }

    @Override
    protected void onDestroyImpl() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps teardown going.
        try {
            if (newMessageReceiver != null) {
                unregisterReceiver(newMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTransparentSystemBar() {
        return false;
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated Back press skips super.onKeyDown and is reported as unhandled;
        // repeats and other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a destroyed activity alive;
     * once it is collected, handleMessage drops the message.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<CommunityActivity> activityRef;

        ActivityHandler(CommunityActivity activity) {
            this.activityRef = new WeakReference<CommunityActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            CommunityActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    final class NewMessageReceiver extends BroadcastReceiver {
        /**
         * The outer activity, captured when the receiver is constructed.
         */
        final CommunityActivity activity = CommunityActivity.this;

        private NewMessageReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                // Handing the intent to the handler moves the work out of onReceive; any exception
                // is printed instead of escaping the broadcast callback.
                handler.post(new CommunityIntentTask(this, intent));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
