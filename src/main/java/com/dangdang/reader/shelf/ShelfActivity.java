/*
 * Hosts the shelf list fragment and listens for account and message broadcasts that update the
 * home badge counters kept in mAppInfo. onCreateImpl sets up the layout, a weak-referencing
 * handler and the receiver, and for logged-in users it starts an Rx request whose result can show
 * a VIP expiry dialog. Broadcasts are not handled inside onReceive: each one is wrapped in an
 * IntentDispatchRunnable and posted to the handler, which later calls the static
 * handleReceivedAction. onDestroyImpl unregisters the receiver and cancels every subscription
 * stored in the list.
 */
package com.dangdang.reader.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.shelf.fragment.ShelfListFragmentV2;
import com.dangdang.reader.utils.AccountManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ShelfActivity extends BaseReaderActivity implements View.OnClickListener
{
    /**
     * Created in onCreateImpl before the receiver is registered; the receiver posts to it, so
     * broadcasts are processed on the main looper in arrival order.
     */
    private Handler     handler;
    ShelfListFragmentV2 listFragment;

    private boolean uploading = false;

    private ShelfActionReceiver     actionReceiver;
    /**
     * Every Rx subscription started here goes into this list so onDestroyImpl can unsubscribe it,
     * and a late result then no longer reaches this activity.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();

    @Override
    protected void onCreateImpl(final Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_shelf);
        handler = new ActivityWeakHandler(this);

        listFragment = new ShelfListFragmentV2();
        replaceFragment(listFragment, R.id.frame);

        actionReceiver = new ShelfActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_new_message");
        filter.addAction("action_login_out_refresh");
        filter.addAction("com.dangdang.reader.action.login.success");
        filter.addAction("com.dangdang.reader.action.logout.success");
        filter.addAction("action_new_custom_message");
        filter.addAction("action_new_push_message");
        filter.addAction("action_new_message");
        filter.addAction("action_offline_message");
        // Priority 1 places this receiver ahead of default-priority receivers for ordered
        // broadcasts.
        filter.setPriority(1);
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts sent
        // by other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(actionReceiver, filter);

        // Only logged-in users are checked; the result is observed on the main thread because
        // VipExpiryPopupSubscriber builds and shows a dialog.
        if (new AccountManager(this).isLogin())
        {
            // 检查VIP到期弹窗
            Subscription subscription = DangApiManager
                    .getService()
                    .checkVipPopup()
                    .flatMap(DangApiManager.resultHandler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VipExpiryPopupSubscriber(this));
            subscriptions.add(subscription);
        }

        ShelfManager.getInstance(this).getFollowListFromDB(true);
    }

    /**
     * Adds number to the stored system-message count, pushes the new total to the parent
     * MainActivity's personal badge and broadcasts the change; for example, a stored 3 plus an
     * offline batch of 2 becomes 5 everywhere. The cast requires this activity to be hosted inside
     * MainActivity.
     */
    final void addSystemMessageNumber(final int number)
    {
        int total = mAppInfo.getHomeSystemNumber();
        total += number;
        mAppInfo.setHomeSystemNumber(total);
        ((MainActivity) getParent()).updatePersonalTips(total);
        sendBroadcast(new Intent("ACTION_UPDATE_HOME_SYSTEM_MESSAGE_NUMBER"));
    }

    @Override
    public void onClick(final View v)
    {
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // On the first back press the method returns false without calling super, so the base
        // class never starts tracking the key and this activity's own back handling does not run;
        // repeats and other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroyImpl()
    {
        // Mirrors the registration in onCreateImpl; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(actionReceiver);

        for (Subscription subscription : subscriptions)
            subscription.unsubscribe();
        // Cleared after unsubscribing so the list keeps no finished subscriptions.
        subscriptions.clear();
    }

    /**
     * Inner rather than static, so it can reach the enclosing activity's handler and return that
     * activity through getActivity.
     */
    final class ShelfActionReceiver extends BroadcastReceiver
    {
        ShelfActivity getActivity()
        {
            return ShelfActivity.this;
        }

        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            try
            {
                // Posting moves the work out of onReceive, and the handling runs later on the
                // handler's looper.
                handler.post(new IntentDispatchRunnable(this, intent));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSwipeBack()
    {
        return false;
    }

    @Override
    public boolean isTransparentSystemBar()
    {
        return false;
    }

    // 上传数据中
    public boolean isUpload()
    {
        return uploading;
    }

    public void setUpload(boolean uploading)
    {
        this.uploading = uploading;
    }

    /**
     * Dispatches on the action string; login and logout success are ignored, and unknown actions
     * change nothing. Counting rules: a plain new message, a subscription update, an IM notify
     * message or any push message adds 1; a booklist or article message adds 1 and also raises the
     * booklist count; a bar message raises only the bar count and the find badge; an offline batch
     * of n messages adds n.
     */
    @SuppressWarnings("unchecked")
    static void handleReceivedAction(final ShelfActivity shelfActivity, final Intent intent)
    {
        final String action = intent.getAction();
        if ("com.dangdang.reader.action.login.success".equals(action) || "com.dangdang.reader.action.logout.success".equals(action))
        {
            // 登录、登出时不处理
        }
        else if ("action_login_out_refresh".equals(action))
        {
            // Logout refresh releases the instances returned by the DDMessageManager and RosterDao
            // getInstance calls.
            DDMessageManager.getInstance(shelfActivity).release();
            RosterDao.getInstance(shelfActivity).release();
        }
        else if ("action_new_message".equals(action))
        {
            shelfActivity.addSystemMessageNumber(1);
        }
        else if ("action_new_custom_message".equals(action))
        {
            Object extra = intent.getSerializableExtra("intent_key_new_custom_message");
            // The instanceof check covers a missing or differently typed extra, and a null message
            // changes no counter.
            HomeMessage message = extra instanceof HomeMessage ? (HomeMessage) extra : null;
            if (message != null)
            {
                if ("channel_booklist".equals(message.getType()) || "channel_artical".equals(message.getType()))
                {
                    int number = shelfActivity.mAppInfo.getHomeBooklistNumber();
                    // Pre-increment stores the new value: a stored 4 is saved as 5, and the system
                    // count also gains 1.
                    shelfActivity.mAppInfo.setHomeBooklistNumber(++number);
                    shelfActivity.addSystemMessageNumber(1);
                }
                else if ("customer_subscription_media_update".equals(message.getType()))
                {
                    shelfActivity.addSystemMessageNumber(1);
                }
                else if (ImMessageHelper.isMsgNotify(message))
                {
                    shelfActivity.addSystemMessageNumber(1);
                }
                else if ("bar".equals(message.getType()))
                {
                    int number = shelfActivity.mAppInfo.getHomeBarNumber();
                    // Bar messages update only their own counter and the find badge, not the
                    // system-message total.
                    shelfActivity.mAppInfo.setHomeBarNumber(++number);
                    ((MainActivity) shelfActivity.getParent()).updateFindTips(number);
                }
            }
        }
        else if ("action_offline_message".equals(action))
        {
            Object extra = intent.getSerializableExtra("intent_key_offline_messages");
            // The cast is unchecked, but only size is read, so the element types don't affect the
            // count.
            List<HomeMessage> messages = extra instanceof List ? (List<HomeMessage>) extra : null;
            if (messages != null && messages.size() > 0)
                shelfActivity.addSystemMessageNumber(messages.size());
        }
        else if ("action_new_push_message".equals(action))
        {
            // Push messages read the same extra key as custom messages, and any HomeMessage found
            // there counts as 1 whatever its type.
            Object extra = intent.getSerializableExtra("intent_key_new_custom_message");
            HomeMessage message = extra instanceof HomeMessage ? (HomeMessage) extra : null;
            if (message != null) shelfActivity.addSystemMessageNumber(1);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages don't keep a finished activity
     * reachable; handleMessage delegates only while the activity still exists. Runnables given to
     * post run through the message callback and are not routed through handleMessage.
     */
    private static final class ActivityWeakHandler extends Handler
    {
        private final WeakReference<ShelfActivity> activityRef;

        ActivityWeakHandler(final ShelfActivity activity)
        {
            activityRef = new WeakReference<ShelfActivity>(activity);
        }

        @Override
        public final void handleMessage(final Message msg)
        {
            final ShelfActivity activity = activityRef.get();
            if (activity != null)
            {
                super.handleMessage(msg);
            }
        }
    }
}
