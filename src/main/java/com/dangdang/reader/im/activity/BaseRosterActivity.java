/*
 * Shared base for roster screens. A weakly held handler passes request replies to handleMessage2,
 * which turns follow and unfollow replies (503 to 506) into toasts and callbacks. Subclasses
 * supply the roster list and the adapter. The follow callbacks find the roster by user id, move
 * its type among None, Fans, Attention and Both, stamp it with server time, save it, then re-sort
 * and redraw. toggleAttention is the entry point: rosters already followed go through a
 * confirmation dialog, and all others send a follow request at once.
 */
package com.dangdang.reader.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.AddBookFriendRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class BaseRosterActivity extends BaseReaderActivity
{
    protected Handler messageHandler;
    protected CustomDialogHelper imDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The handler is created before super.onCreate, so it exists before any code run from
        // there can use it.
        messageHandler = new MessageHandler(this);
        super.onCreate(savedInstanceState);
    }

    protected void handleMessage2(Message msg)
    {
        switch (msg.what)
        {
            case 503:
            {
                String userId = (String) msg.obj;
                showToast("添加关注成功");
                onFollowSuccess(userId);
            }
            break;
            case 504:
            {
                RequestResult result = (RequestResult) msg.obj;
                showToast(result.getExpCode().getErrorMessage());
            }
            break;
            case 505:
            {
                String userId = (String) msg.obj;
                showToast("取消关注成功");
                onUnfollowSuccess(userId);
            }
            break;
            case 506:
            {
                RequestResult result = (RequestResult) msg.obj;
                showToast(result.getExpCode().getErrorMessage());
            }
        }
    }

    /**
     * Holds the activity weakly, so replies that arrive after it is gone are dropped instead of
     * keeping it alive. Exceptions from handleMessage2 are logged, not rethrown.
     */
    private static final class MessageHandler extends Handler
    {
        private final WeakReference<BaseRosterActivity> activityRef;

        MessageHandler(BaseRosterActivity activity)
        {
            activityRef = new WeakReference<BaseRosterActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            BaseRosterActivity activity = activityRef.get();
            if (activity == null)
            {
                return;
            }
            super.handleMessage(msg);
            try
            {
                activity.handleMessage2(msg);
            }
            catch (Exception ex)
            {
                LogM.e(activity.logTag, ex.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        if(imDialog!=null){
            imDialog.dismiss();
        }
        imDialog = null;
        super.onDestroy();
    }

    /**
     * Attention and Both mean the user already follows this roster, so unfollowing asks first.
     * Fans, None or any other type follows at once.
     */
    protected final void toggleAttention(DDReaderRoster roster){
        if("Attention".equals(roster.getType())){
            showUnfollowDialog(roster.getUserId());
        }else if("Both".equals(roster.getType())){
            showUnfollowDialog(roster.getUserId());
        }else{
            String followUserId = roster.getUserId();
            AddBookFriendRequest request = new AddBookFriendRequest(messageHandler, followUserId);
            this.sendRequest(request);
        }
    }

    /**
     * The dialog is created once and reused; onDestroy dismisses it and clears it.
     */
    private void showUnfollowDialog(final String followUserId){
        if(this.imDialog == null){
            this.imDialog = new CustomDialogHelper(this);
        }
        this.imDialog.showImBottomDialog(new RosterButtonClickListener(this, followUserId));
    }

    /**
     * Only the first roster with a matching id is updated. An unknown id changes nothing and skips
     * the redraw.
     */
    protected void onFollowSuccess(final String userId){
        DDReaderRoster changedRoster = null;
        for(int i=0; i<getRosters().size(); i++){
            DDReaderRoster roster = getRosters().get(i);
            if (userId.equals(roster.getUserId())) {
                changedRoster = roster;
                break;
            }
        }
        if(changedRoster != null){
            updateRosterType(changedRoster, true);
            refreshRosterList();
        }
    }

    protected void onUnfollowSuccess(final String userId){
        DDReaderRoster changedRoster = null;
        for(int i=0; i<getRosters().size(); i++){
            DDReaderRoster roster = getRosters().get(i);
            if (userId.equals(roster.getUserId())) {
                changedRoster = roster;
                break;
            }
        }

        if(changedRoster!=null){
            updateRosterType(changedRoster, false);
            refreshRosterList();
        }
    }

    protected void refreshRosterList(){
        // Sorting in place keeps the subclass's list instance, which its adapter also holds,
        // before the adapter is notified.
        Collections.sort(getRosters(), new RosterTimeComparator(this));
        getAdapter().notifyDataSetChanged();
    }

    /**
     * On follow, Fans becomes Both and anything else becomes Attention. On unfollow, Attention
     * becomes None and anything else becomes Fans, so Both becomes Fans. The time stamp is the
     * current server time as a string, and the change is written to the local roster store.
     */
    private void updateRosterType(DDReaderRoster roster, boolean isFollow){
        if(isFollow){
            if("Fans".equals(roster.getType())){
                roster.setType("Both");
            }else{
                roster.setType("Attention");
            }
        }else{
            if("Attention".equals(roster.getType())){
                roster.setType("None");
            }else{
                roster.setType("Fans");
            }
        }

        roster.setTime(Utils.serverTime+"");
        RosterDao rosterDao = RosterDao.getInstance(this);
        rosterDao.addOrUpdateRoster(roster, false);
    }

    protected final void openProfile(DDReaderRoster roster)
    {
        // Request code 203 is the one AddRosterActivity.onActivityResult handles for profile
        // results.
        OtherPersonalActivity.launchForResult(this, roster.getUserId(), roster.getNickName(), 203);
    }

    /**
     * Opens a chat only for a roster present in the current list; an unknown id does nothing.
     */
    protected final void openChat(String userId)
    {
        for(int i=0; i<getRosters().size(); i++){
            DDReaderRoster roster = getRosters().get(i);
            if (userId.equals(roster.getUserId())) {
                ImMessageHelper.startChatActivity(this, roster);
                break;
            }
        }
    }

    protected abstract List<DDReaderRoster> getRosters();
    protected abstract BaseAdapter getAdapter();
}
