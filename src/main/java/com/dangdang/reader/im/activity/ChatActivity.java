/*
 * Runs a one-to-one chat screen with the contact passed in the launch intent. On creation it
 * checks the signed-in user and the contact, loads the latest ten stored messages and registers
 * receivers for new, offline, shared and notification messages. Every change to the shared message
 * list ends in a code-0 message to MessageHandler. That message first sends any pending present
 * book, then sorts the list, refreshes the adapter and scrolls to the end. Text, books and
 * notifications all go out through sendMessage, and the separate listener classes call back into
 * the static helpers here.
 */
package com.dangdang.reader.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddim.IMManager;
import com.dangdang.ddim.convert.MessageConverter;
import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDNotifyBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.DDTextBody;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.ddim.expression.ExpressionPanel;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.ReturnGiveVo;
import com.dangdang.reader.handle.AddExperienceHandle;
import com.dangdang.reader.im.IMExpressionConfig;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.adapter.MessageAdapter;
import com.dangdang.reader.im.popup.ChatMenuPopup;
import com.dangdang.reader.im.popup.LongMenuPopup;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.present.activity.PresentBookActivity;
import com.dangdang.reader.present.activity.ReceivePresentActivity;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;
import com.easemob.chat.EMMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatActivity extends BaseReaderActivity implements PullToRefreshBase.OnRefreshListener {

    protected final int getPageId() {
        return 65;
    }

    private View rootLayout;
    RelativeLayout menuLayout;
    private MyPullToRefreshListView refreshListView;

    private ListView listView;
    private TextView titleView;
    private ImageView backButton;
    private Button expressionButton;
    private Button bookButton;
    private Button sendButton;
    EditText inputEditText;
    MessageAdapter chatAdapter;
    View expressionLayout;
    private ImageView menuButton;
    private ExpressionPanel expressionView;
    ChatMenuPopup menuPopup;
    LongMenuPopup itemMenuPopup;
    Handler messageHandler;
    /**
     * Holds the handler inherited from BaseReaderActivity; request results come back through
     * onSuccess and onFail.
     */
    Handler requestHandler;   // the screen's handler, for the requests the listeners send

    private DDBookBody bookBody;
    /**
     * Read from the launch intent; when it is 1, the intent also carries a book body and book list
     * to send as soon as the first refresh runs.
     */
    private int presentOption = 0;
    private List<ShelfBook> presentBooks;
    /**
     * Backs the MessageAdapter directly, so every add, remove or clear must be followed by
     * notifyDataSetChanged, usually through a code-0 handler message.
     */
    List<DDMessage> messages = new ArrayList<DDMessage>();
    /**
     * Set only by clearMessages; onBackPressed reads it to tell the conversation list that this
     * chat was emptied.
     */
    boolean clearOnExit;
    DDReaderRoster roster;
    private DDRoster currentUser;
    private NewMessageReceiver newMessageReceiver;
    private ShareMessageReceiver shareMessageReceiver;
    private NotifyReceiver notifyReceiver;

    /**
     * Handles live and offline messages, keeping only those whose sender is the open contact.
     */
    private final class NewMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            printLog("chat onReceive action=" + action + ",intent=" + intent);

            if ("action_new_message".equals(action)) {
                DDMessage message = (DDMessage) intent.getSerializableExtra("intent_key_new_message");

                // Messages from other contacts are ignored here, so they stay unread for other
                // screens to handle.
                if (message.getFrom().equals(roster.getIMId())) {
                    messages.add(message);
                    // The open chat counts as read, so the flag is set and saved before the
                    // message is shown.
                    message.setIsRead(1);
                    DDMessageManager.getInstance(ChatActivity.this).updataMessage(message);
                    DDBaseBody base = message.getMsgBody();

                    // The contact's avatar and nickname follow the latest incoming body, but only
                    // when the body carries a non-empty value that differs; the title is refreshed
                    // only on a nickname change.
                    if (!TextUtils.isEmpty(base.getUserPic()) && !base.getUserPic().equals(roster.getUserPic())) {
                        roster.setUserPic(base.getUserPic());
                    }
                    if (!TextUtils.isEmpty(base.getNickName()) && !base.getNickName().equals(roster.getNickName())) {
                        roster.setNickName(base.getNickName());
                        titleView.setText(roster.getNickName());
                    }
                    // Code 0 re-sorts and scrolls to the newest message. The code-2 message is
                    // delayed 500 ms, so the read-state broadcast goes out after that refresh.
                    messageHandler.sendEmptyMessage(0);

                    Message msg = Message.obtain();
                    msg.obj = message;
                    msg.what = 2;
                    messageHandler.sendMessageDelayed(msg, 500);
                }
            } else if ("action_offline_message".equals(action)) {
                @SuppressWarnings("unchecked")
                List<DDMessage> offlineMsgs = (List<DDMessage>) intent.getSerializableExtra("intent_key_offline_messages");

                // A missing or empty batch leaves the screen untouched.
                if (offlineMsgs == null || offlineMsgs.size() == 0) return;

                List<DDMessage> list = new ArrayList<DDMessage>();
                for (DDMessage message : offlineMsgs) {
                    if (message.getFrom().equals(roster.getIMId())) {
                        message.setIsRead(1);
                        list.add(message);
                        DDMessageManager.getInstance(ChatActivity.this).updataMessage(message);
                    }
                }
                if (list.size() > 0) {
                    // After sorting, the last element is treated as the newest. Only that message
                    // is used for the profile update and the read-state broadcast, so a batch of
                    // five from this contact sends one broadcast, not five.
                    Collections.sort(list, messageComparator);
                    DDMessage message = list.get(list.size() - 1);
                    DDBaseBody base = message.getMsgBody();

                    if (!TextUtils.isEmpty(base.getUserPic()) && !base.getUserPic().equals(roster.getUserPic())) {
                        roster.setUserPic(base.getUserPic());
                    }
                    if (!TextUtils.isEmpty(base.getNickName()) && !base.getNickName().equals(roster.getNickName())) {
                        roster.setNickName(base.getNickName());
                        titleView.setText(roster.getNickName());
                    }
                    messages.addAll(list);
                    messageHandler.sendEmptyMessage(0);

                    Message msg = Message.obtain();
                    msg.obj = message;
                    msg.what = 2;
                    messageHandler.sendMessageDelayed(msg, 500);
                }
            }
        }
    }

    /**
     * Matches on the recipient rather than the sender, because a shared message is one this user
     * sent to the contact from elsewhere. It is only appended and shown, not marked read or stored
     * here.
     */
    private final class ShareMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DDMessage message = (DDMessage) intent.getSerializableExtra("INTENT_KEY_NEW_SHARE_MESSAGE");
            if (message.getTo().equals(roster.getIMId())) {
                messages.add(message);
                messageHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Sends the carried notification body as a normal outgoing message when the contact in the
     * broadcast is the open one.
     */
    private final class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "ACTION_SEND_NOTIFICATION".equals(intent.getAction())) {
                DDRoster contact = (DDRoster) intent.getSerializableExtra("intent_key_contact");
                DDNotifyBody body = (DDNotifyBody) intent.getSerializableExtra("intent_key_notifybody");
                if (roster.getIMId().equals(contact.getIMId())) {
                    sendMessage(body);
                }
            }
        }
    }

    /**
     * Holds the activity weakly so that delayed messages, such as the 500 ms read-state one, do
     * not keep a finished screen in memory; once the activity is collected, pending messages are
     * dropped.
     */
    private static final class MessageHandler extends Handler {

        private final WeakReference<ChatActivity> activityRef;

        MessageHandler(ChatActivity activity) {
            this.activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ChatActivity activity = this.activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                try {

                    if (msg.what == 0) {
                        // The pending book is cleared after sending, so only the first code-0
                        // message sends it. onCreateImpl can queue two code-0 messages (history
                        // found and presentOption 1); the second one then only refreshes.
                        if (activity.presentOption == 1 && activity.bookBody != null) {
                            activity.sendMessage(activity.bookBody);
                            activity.shareBook(activity.bookBody);
                            activity.bookBody = null;

                            Intent intent = new Intent();
                            intent.setAction("action_present_book_success");
                            activity.sendBroadcast(intent);
                        }
                        // With an empty list this passes -1, and scrollToPosition skips the
                        // scroll.
                        activity.sortAndRefresh(activity.messages.size() - 1);
                    } else if (msg.what == 2) {
                        DDMessage message = (DDMessage) msg.obj;
                        Intent intent = new Intent("ACTION_UPDATE_MESSAGE_STATE_READ");
                        intent.putExtra("INTENT_KEY_UPDATE_MESSAGE_STATE_READ", message);
                        activity.sendBroadcast(intent);
                    }

                    else {
                        activity.chatAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogM.e(activity.logTag, e.toString());
                }
            }
        }
    }

    /**
     * Reports a book share on the "im" platform through AddExperienceHandle with tips turned off;
     * it is called after each sent book, both at launch and from onActivityResult.
     */
    private void shareBook(DDBookBody body) {
        DDShareData shareDate = ImMessageHelper.getDDShareDateFromDDBookBody(this, body, presentBooks);
        shareDate.setPlatform("im");
        AddExperienceHandle addExperienceHandle = new AddExperienceHandle();
        addExperienceHandle.setIsTips(false);
        addExperienceHandle.sendRequest(shareDate);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);

        messageHandler = new MessageHandler(this);
        requestHandler = handler;

        rootLayout = findViewById(R.id.activity_chat_root_rl);
        backButton = (ImageView) findViewById(R.id.common_back);
        titleView = (TextView) findViewById(R.id.common_title);
        menuLayout = (RelativeLayout) findViewById(R.id.common_menu);
        menuButton = (ImageView) findViewById(R.id.common_menu_btn);
        menuButton.setImageResource(R.drawable.icon_chat_menu);
        refreshListView = (MyPullToRefreshListView) findViewById(R.id.activity_chat_content_ptrlv);
        refreshListView.init(this);
        refreshListView.setPullLabel("加载更多...");
        refreshListView.setRefreshingLabel("正在加载...");
        listView = refreshListView.getRefreshableView();
        // Normal transcript mode makes the list follow new rows only while the last row is already
        // visible, so reading older history is not interrupted.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setSelector(new ColorDrawable(0x00000000)); // 使长按listitem时背景不变黑
        bookButton = (Button) findViewById(R.id.activity_chat_book_btn);
        expressionButton = (Button) findViewById(R.id.activity_chat_expression_btn);
        inputEditText = (EditText) findViewById(R.id.activity_chat_content_et);
        sendButton = (Button) findViewById(R.id.activity_chat_send_btn);
        expressionLayout = this.findViewById(R.id.activity_chat_expression_ll);

        // The input field's touch listener leads to showInput, which closes the expression panel
        // before the keyboard opens.
        inputEditText.setOnTouchListener(new ChatTouchListener(this));

        backButton.setOnClickListener(clickListener);
        menuLayout.setOnClickListener(clickListener);
        bookButton.setOnClickListener(clickListener);
        expressionButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        currentUser = IMSessionManager.getInstance().getCurrentUser(this);
        Intent intent = getIntent();
        roster = (DDReaderRoster) intent.getSerializableExtra("intent_key_contact");

        // The screen closes early when no user is signed in (a login broadcast is also sent), when
        // no contact was passed, or when the contact is the user themself. The receivers below are
        // still registered in these cases.
        if (currentUser == null) {
            UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            sendBroadcast(new Intent("ACTION_LOGIN_IM"));
            finish();
        } else if (roster == null) {
            finish();
        } else if (roster.getIMId().equals(currentUser.getIMId())) {
            finish();
        } else {
            RosterDao rosterDao = RosterDao.getInstance(this);
            // Saves or refreshes the contact in the local roster store before any messages are
            // loaded.
            rosterDao.addOrUpdateRoster(roster, true);
            // Expression data is set up before the panel that displays it is built.
            IMExpressionConfig.init();
            expressionView = new ExpressionPanel(context, rootLayout);
            expressionView.setOnExpressionListener(new ChatExpressionListener(this));

            chatAdapter = new MessageAdapter(context, messages, clickListener, roster);
            listView.setAdapter(chatAdapter);

            presentOption = intent.getIntExtra("intent_key_option", 0);
            if (presentOption == 1) {
                bookBody = (DDBookBody) intent.getSerializableExtra("intent_key_ddbook_body");
                presentBooks = (List<ShelfBook>) intent.getSerializableExtra("intent_key_present_books");
            }
            titleView.setText(roster.getNickName());

            // The first page uses -1 as the position marker and a page size of 10.
            // onPullDownRefresh falls back to the same -1 when the list is empty.
            List<DDMessage> list = DDMessageManager.getInstance(this).getMessages(roster.getIMId(), -1, 10);
            if (list != null && list.size() > 0) {
                messages.addAll(list);
                messageHandler.sendEmptyMessage(0);
            }

            if (presentOption == 1) {
                messageHandler.sendEmptyMessage(0);
            }

            // Clears this contact's unread count in the background once the screen has opened.
            new ChatResetUnReadTask(this).execute();
        }

        newMessageReceiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_new_message");
        intentFilter.addAction("action_offline_message");
        // On Android 13 and later the new-message receiver is registered as not exported, so only
        // broadcasts from within the app reach it.
        intentFilter.setPriority(3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(newMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(newMessageReceiver, intentFilter);

        shareMessageReceiver = new ShareMessageReceiver();
        IntentFilter shareMessageIntentFilter = new IntentFilter();
        shareMessageIntentFilter.addAction("ACTION_NEW_SHARE_MESSAGE");
        registerReceiver(shareMessageReceiver, shareMessageIntentFilter);

        notifyReceiver = new NotifyReceiver();
        IntentFilter notifyReceiverFilter = new IntentFilter();
        notifyReceiverFilter.addAction("ACTION_SEND_NOTIFICATION");
        registerReceiver(notifyReceiver, notifyReceiverFilter);
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi();
        RequestResult requestResult = (RequestResult) msg.obj;
        ReturnGiveVo returnGiveVo = (ReturnGiveVo) requestResult.getResult();
        // The remaining count is total minus puts: with total 5 and puts 3, two remain, so the
        // receive screen opens unless the status is 2. With total 5 and puts 5, nothing remains
        // and the detail page opens.
        if (returnGiveVo.getStatus() != 2 && returnGiveVo.getTotal() - returnGiveVo.getPuts() > 0) {
            Intent intent = new Intent(context, ReceivePresentActivity.class);
            intent.putExtra("intent_key_returngivevo", returnGiveVo);
            intent.putExtra("intent_key_contact", roster);
            startActivity(intent);
        }
        // 其他再进入详情页面
        else {
            LaunchUtils.launchPresentBookDetail(this, returnGiveVo.getGiveId(), false);
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        hideGifLoadingByUi();
    }

    @Override
    public void onPullDownRefresh() {
        // Loads the page older than the first message in the list's current order, ten at a time,
        // and stops the spinner whether or not anything was found.
        int dDMessageId = -1;
        if (messages != null && messages.size() > 0) {
            dDMessageId = messages.get(0).getId();
        }
        List<DDMessage> mList = DDMessageManager.getInstance(this).getMessages(roster.getIMId(), dDMessageId, 10);
        refreshListView.onRefreshComplete();
        if (mList != null && mList.size() > 0) {
            printLog(mList.toString());
            // Older messages are put in front, and then the whole list is re-sorted.
            messages.addAll(0, mList);
            // With 10 messages loaded, the selection moves to index 9, the last of the newly added
            // block if they sort ahead of the existing ones, so the view stays near where the
            // reader was.
            sortAndRefresh(mList.size() - 1);
        } else {
            UiUtil.showToast(this, "无更多记录");
        }
    }

    /**
     * Pulling up loads nothing; newer messages arrive only through the receivers and through
     * sending.
     */
    @Override
    public void onPullUpRefresh() {

    }

    /**
     * Orders the shared list on every refresh; the end of the sorted list is treated as newest by
     * the scrolls and by the offline handler.
     */
    private Comparator<DDMessage> messageComparator = new ChatMessageTimeComparator(this);

    /**
     * Always sorts before notifying, because messages are appended or prepended without regard to
     * time order.
     */
    private void sortAndRefresh(int position) {
        Collections.sort(messages, messageComparator);
        chatAdapter.notifyDataSetChanged();
        scrollToPosition(position);
    }

    final void scrollToPosition(int position) {
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ChatItemLongClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ChatItemClickListener(this);

    View.OnClickListener clickListener = new ChatClickListener(this);

    /**
     * Builds a new long-press popup each time, bound to the pressed message, and anchors it on
     * that row's content text.
     */
    static void showItemMenu(ChatActivity activity, DDMessage message, View view) {
        activity.itemMenuPopup = new LongMenuPopup(activity, new CopyMessageClickListener(activity, message));
        activity.itemMenuPopup.showAsDropDown(view.findViewById(R.id.item_message_content_tv));
    }

    static void sendTextMessage(ChatActivity activity, String text) {
        activity.sendText(text);
    }

    // Removes the message at the given position and sends its body again.
    static void resendMessage(ChatActivity activity, int position) {
        DDMessage message = activity.messages.get(position);
        activity.messages.remove(message);
        DDMessageManager.getInstance(activity).deleteMessage(message);
        activity.sendMessage(message.getMsgBody());
    }

    static void showInput(ChatActivity activity) {
        // Hides the expression panel before raising the keyboard, so the two are never shown
        // together.
        if (activity.expressionLayout.getVisibility() == View.VISIBLE) {
            activity.expressionLayout.setVisibility(View.GONE);
        }
        UiUtil.showSoftInput(activity.inputEditText);
    }

    static void showMenu(ChatActivity activity) {
        // The menu popup is created once and reused on later taps.
        if (activity.menuPopup == null) {
            activity.menuPopup = new ChatMenuPopup(activity.context, activity.clickListener);
        }
        activity.menuPopup.showAsDropDown(activity.menuLayout);
    }

    static void startPresentBook(ChatActivity activity) {
        Intent intent = new Intent(activity, PresentBookActivity.class);
        intent.putExtra("intent_key_option", 0);
        // Request code 1 is the one onActivityResult checks before sending the chosen book.
        activity.startActivityForResult(intent, 1);
    }

    static void toggleExpression(ChatActivity activity) {
        // Opening the panel hides the keyboard first; closing it leaves the keyboard alone.
        if (activity.expressionLayout.getVisibility() == View.VISIBLE) {
            activity.expressionLayout.setVisibility(View.GONE);
        } else {
            UiUtil.hideSoftInput(activity.inputEditText);
            activity.expressionLayout.setVisibility(View.VISIBLE);
        }
    }

    static void sendInputText(ChatActivity activity) {
        String text = activity.inputEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            UiUtil.showToast(activity, "不可以发送空消息哦~");
        } else {
            // The field is cleared before sending, so a failed send does not leave the text for a
            // retry.
            activity.inputEditText.setText("");
            activity.sendText(text);
        }
    }

    /**
     * Deletes every stored message with this contact and empties the screen. It dismisses the menu
     * popup, so it expects the popup that showMenu creates.
     */
    static void clearMessages(ChatActivity activity) {
        DDMessageManager.getInstance(activity).deleteMessages(activity.roster.getIMId());
        activity.messages.clear();
        activity.chatAdapter.notifyDataSetChanged();
        activity.menuPopup.dismiss();
        activity.clearOnExit = true;
    }

    static void reportUser(ChatActivity activity) {
        activity.menuPopup.dismiss();
        LaunchUtils.launchReport(activity, "USER", activity.roster.getUserId(), activity.roster.getNickName(),
                activity.roster.getUserId());
    }

    void sendText(String text) {
        // Each outgoing text carries the sender's id, avatar, nickname, channel-owner flag and bar
        // level, so the receiver can refresh its copy of this user's profile.
        DDBaseBody baseBody = new DDTextBody(currentUser.getUserId(), currentUser.getUserPic(), currentUser.getNickName(),
                ImMessageHelper.getCurrentUserChannelOwner(), ImMessageHelper.getCurrentUserBarLevel());
        baseBody.setContent(text);
        sendMessage(baseBody);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open expression panel; the next one leaves the
        // screen.
        if (expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        } else {
            if (messages != null && messages.size() > 0) {
                DDMessage message = messages.get(messages.size() - 1);
                String to = message.getTo();
                // If the newest message was not addressed to this user, so it was sent by them, it
                // is broadcast as their last message. The clear broadcast goes out only when the
                // list is empty and clearOnExit is set.
                if (!IMManager.getInstance().getDDIMModel().getIMId().equals(to)) {
                    Intent intent = new Intent("ACTION_UPDATE_OWN_LAST_MESSAGE");
                    intent.putExtra("INTENT_KEY_UPDATE_OWN_LAST_MESSAGE", message);
                    sendBroadcast(intent);
                }
            } else {
                if (clearOnExit) {
                    Intent intent = new Intent("ACTION_CLEAR_MESSAGE");
                    intent.putExtra("INTENT_KEY_CLEAR_MESSAGE_HUANXIN_ID", roster.getIMId());
                    sendBroadcast(intent);
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for the book picker started by startPresentBook.
        if (resultCode == RESULT_OK && requestCode == 1) {
            DDBookBody body = (DDBookBody) data.getSerializableExtra("intent_key_ddbook_body");
            presentBooks = (List<ShelfBook>) data.getSerializableExtra("intent_key_present_books");
            DDRoster owner = IMSessionManager.getInstance().getCurrentUser(this);
            // The returned book body is stamped with the signed-in user's profile, like sendText,
            // before it is sent and its share is reported.
            body.setUserId(owner.getUserId());
            body.setUserPic(owner.getUserPic());
            body.setNickName(owner.getNickName());
            body.setChannelOwner(ImMessageHelper.getCurrentUserChannelOwner());
            body.setBarLevel(ImMessageHelper.getCurrentUserBarLevel());
            sendMessage(body);
            shareBook(body);
        }
    }

    /**
     * A null body is ignored. Otherwise the local copy is stored as read and Loading, and shown
     * before the network send starts, so the row appears at once.
     */
    private void sendMessage(DDBaseBody body) {
        if (body != null) {
            EMMessage message = ImMessageHelper.getEmtpyMsg(roster.getIMId(), body);
            DDMessage ddMessage = MessageConverter.covertMsgV2(message);
            ddMessage.setImid(roster.getIMId());
            ddMessage.setStatus(DDMessage.Status.Loading);
            ddMessage.setIsRead(1);
            DDMessageManager.getInstance(this).addMessage(ddMessage);

            messages.add(ddMessage);
            messageHandler.sendEmptyMessage(0);

            // The callback receives both the platform message and the stored copy, so the outcome
            // of the send can be tied back to the row already shown.
            ImMessageHelper.sendEMMessage(roster.getIMId(), message, new ChatSendMessageCallback(this, message, ddMessage));
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Unregisters the three receivers that onCreateImpl registers.
        if (newMessageReceiver != null) {
            unregisterReceiver(newMessageReceiver);
        }

        if (shareMessageReceiver != null) {
            unregisterReceiver(shareMessageReceiver);
        }

        if (notifyReceiver != null) {
            unregisterReceiver(notifyReceiver);
        }
    }
}
