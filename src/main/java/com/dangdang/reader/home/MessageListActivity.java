/*
 * Shows the IM conversation list under a header of six notice categories: system, comment, praise,
 * fans, books and booklist. initContent registers four broadcast receivers, builds the header and
 * loads the last message of each conversation from DDMessageManager into messages, which backs the
 * adapter. The receivers keep that list current: new or own messages replace the entry with the
 * same imid and the list is re-sorted newest first, clear broadcasts drop an entry, and notice
 * broadcasts redraw the header. Row clicks mark a conversation read and open chat, and
 * releaseResources unregisters the receivers.
 */
package com.dangdang.reader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.home.adapter.MessageListAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.IMExpressionConfig;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.activity.FansActivity;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.personal.DangLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageListActivity extends BaseHomeListActivity {

	/**
	 * Passed to the adapter constructor and never reassigned; receivers, deletes and refreshes
	 * mutate it in place and then call notifyDataSetChanged.
	 */
	private List<DDMessage> messages = new ArrayList<>();
	private MessageListAdapter adapter;
	private View headView;
	/**
	 * Unread indicators, one per header category, toggled by refreshHeadItems and hidden when a
	 * category is opened.
	 */
	private View systemDot;
	private View commentDot;
	private View praiseDot;
	private View fansDot;
	private View booksDot;
	private View booklistDot;
	/**
	 * Preview text for each header category, filled by refreshHeadItems.
	 */
	private TextView systemContent;
	private TextView commentContent;
	private TextView praiseContent;
	private TextView fansContent;
	private TextView booksContent;
	private TextView booklistContent;

	/**
	 * Kept so releaseResources can unregister exactly the instances registered in initContent;
	 * null means registration never happened.
	 */
	private NewMessageReceiver newMessageReceiver;
	private OwnLastMessageReceiver ownLastMessageReceiver;
	private ClearMessageReceiver clearMessageReceiver;
	private MessageNoticeReceiver messageNoticeReceiver;

	@Override
	protected final void initContent() {

		newMessageReceiver = new NewMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_new_message");
		filter.addAction("action_offline_message");
		// A higher priority makes this receiver run before lower-priority receivers when these
		// actions arrive as ordered broadcasts.
		filter.setPriority(2);
		// From Android 13 (TIRAMISU) on, the platform expects an export flag for
		// runtime-registered receivers, so this one is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(newMessageReceiver, filter);

		ownLastMessageReceiver = new OwnLastMessageReceiver();
		registerReceiver(ownLastMessageReceiver, new IntentFilter("ACTION_UPDATE_OWN_LAST_MESSAGE"));

		// ACTION_CLEAR_MESSAGE is also sent by onListItemDelete, so this activity receives its own
		// delete broadcasts.
		clearMessageReceiver = new ClearMessageReceiver();
		registerReceiver(clearMessageReceiver, new IntentFilter("ACTION_CLEAR_MESSAGE"));

		messageNoticeReceiver = new MessageNoticeReceiver();
		registerReceiver(messageNoticeReceiver, new IntentFilter("ACTION_UPDATE_MESSAGE_NOTICE"));

		// Inflated without a parent and handed to the base class by getHeaderView; each category
		// row sends its clicks to onClick.
		headView = View.inflate(this, R.layout.head_message_list, null);
		headView.findViewById(R.id.head_message_list_system_ll).setOnClickListener(this);
		headView.findViewById(R.id.head_message_list_comment_ll).setOnClickListener(this);
		headView.findViewById(R.id.head_message_list_praise_ll).setOnClickListener(this);
		headView.findViewById(R.id.head_message_list_fans_ll).setOnClickListener(this);
		headView.findViewById(R.id.head_message_list_books_ll).setOnClickListener(this);
		headView.findViewById(R.id.head_message_list_booklist_ll).setOnClickListener(this);

		systemDot = headView.findViewById(R.id.head_message_list_system_dot);
		commentDot = headView.findViewById(R.id.head_message_list_comment_dot);
		praiseDot = headView.findViewById(R.id.head_message_list_praise_dot);
		fansDot = headView.findViewById(R.id.head_message_list_fans_dot);
		booksDot = headView.findViewById(R.id.head_message_list_books_dot);
		booklistDot = headView.findViewById(R.id.head_message_list_booklist_dot);

		systemContent = (TextView) headView.findViewById(R.id.head_message_list_system_content);
		commentContent = (TextView) headView.findViewById(R.id.head_message_list_comment_content);
		praiseContent = (TextView) headView.findViewById(R.id.head_message_list_praise_content);
		fansContent = (TextView) headView.findViewById(R.id.head_message_list_fans_content);
		booksContent = (TextView) headView.findViewById(R.id.head_message_list_books_content);
		booklistContent = (TextView) headView.findViewById(R.id.head_message_list_booklist_content);

		// Must run after every dot and content view has been looked up, because refreshHeadItems
		// writes to all of them.
		refreshHeadItems();

		IMExpressionConfig.init();
		adapter = new MessageListAdapter(context, messages, this);

		// If getLastMessages throws, the exception is printed and the list stays empty until a
		// pull-down refresh.
		try
		{
			List<DDMessage> newMessages = DDMessageManager.getInstance(this).getLastMessages();
			if (newMessages != null && newMessages.size() > 0)
			{
				messages.addAll(newMessages);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the six header rows from HomeMessageStore. The system, comment, praise and fans dots
	 * follow each stored message's number, while the books and booklist dots follow counters in
	 * mAppInfo. Every getLast...Message result is dereferenced directly, so the store must return
	 * a non-null object.
	 */
	private void refreshHeadItems() {
		HomeMessage systemMessage = HomeMessageStore.getInstance(this).getLastSystemMessage();
		if (systemMessage.getNumber() > 0)
			systemDot.setVisibility(View.VISIBLE);
		else
			systemDot.setVisibility(View.GONE);
		String title = systemMessage.getTitle();
		if (TextUtils.isEmpty(title))
			title = "";
		systemContent.setText(title);

		HomeMessage commentMessage = HomeMessageStore.getInstance(this).getLastCommentMessage();
		if (commentMessage.getNumber() > 0)
			commentDot.setVisibility(View.VISIBLE);
		else
			commentDot.setVisibility(View.GONE);
		title = commentMessage.getTitle();
		if (TextUtils.isEmpty(title))
			title = "";
		commentContent.setText(title);

		HomeMessage praiseMessage = HomeMessageStore.getInstance(this).getLastPraiseMessage();
		if (praiseMessage.getNumber() > 0)
			praiseDot.setVisibility(View.VISIBLE);
		else
			praiseDot.setVisibility(View.GONE);
		title = praiseMessage.getTitle();
		if (TextUtils.isEmpty(title))
			title = "";
		praiseContent.setText(title);

		HomeMessage fansMessage = HomeMessageStore.getInstance(this).getLastFansMessage();
		if (fansMessage.getNumber() > 0)
			fansDot.setVisibility(View.VISIBLE);
		else
			fansDot.setVisibility(View.GONE);
		title = fansMessage.getTitle();
		if (TextUtils.isEmpty(title))
			title = "";
		fansContent.setText(title);

		HomeMessage booksMessage = HomeMessageStore.getInstance(this).getLastBooksMessage();
		if (mAppInfo.getHomeBookNumber() > 0)
			booksDot.setVisibility(View.VISIBLE);
		else
			booksDot.setVisibility(View.GONE);
		// The books preview reads as title:content, with an empty part shown as an empty string:
		// no title and content "New" gives ":New", title "A" with no content gives "A:", and both
		// empty shows nothing.
		String bookTitle = booksMessage.getTitle();
		String content = booksMessage.getContent();
		if (TextUtils.isEmpty(bookTitle) && TextUtils.isEmpty(content)) {
			title = "";
		} else {
			if (TextUtils.isEmpty(bookTitle)) {
				bookTitle = "";
				title = bookTitle + ":" + content;
			} else if (TextUtils.isEmpty(content)){
				content = "";
				title = bookTitle + ":" + content;
			} else {
				title = bookTitle + ":" + content;
			}
		}
		booksContent.setText(title);

		HomeMessage booklistMessage = HomeMessageStore.getInstance(this).getLastBooklistMessage();
		if (mAppInfo.getHomeBooklistNumber() > 0)
			booklistDot.setVisibility(View.VISIBLE);
		else
			booklistDot.setVisibility(View.GONE);
		// The booklist preview shows the message content, not its title.
		title = booklistMessage.getContent();
		if (TextUtils.isEmpty(title))
			title = "";
		booklistContent.setText(title);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.home_notify_list);
	}

	@Override
	protected final View getHeaderView() {
		return headView;
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return adapter;
	}

	/**
	 * The position indexes messages directly. An unread conversation is first marked read and
	 * broadcast, and chat then opens with the roster stored in RosterDao or, if none is stored,
	 * with one built from the message body.
	 */
	@Override
	protected final void onListItemClick(int position, View view) {
		DDMessage message = messages.get(position);
		if (message.getIsRead() == 0) {
			message.setIsRead(1);
			Intent intent = new Intent("ACTION_UPDATE_MESSAGE_STATE_READ");
			intent.putExtra("INTENT_KEY_UPDATE_MESSAGE_STATE_READ", message);
			sendBroadcast(intent);
			// The row's dot is hidden at once through its view holder, without waiting for the
			// adapter to rebind.
			MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) view.getTag();
			holder.dotTv = (TextView) view.findViewById(R.id.item_message_list_dot_tv);
			holder.dotTv.setVisibility(View.GONE);
			
			
			// The unread count is reset only for a message that was unread, so opening an already
			// read conversation skips this store call.
			DDMessageManager.getInstance(this).resetUnReadNum(message.getImid());
		}
		
		DDReaderRoster roster = RosterDao.getInstance(context).getDDReaderRoster(message.getImid());
		if (roster != null)
		{
			ImMessageHelper.startChatActivity(context, roster);
		} else
		{
			// If no roster is stored and the message has no body either, the click only marks the
			// message read and opens nothing.
			DDBaseBody baseBody = messages.get(position).getMsgBody();
			if (baseBody != null)
			{
				roster = new DDReaderRoster();
				roster.setIMId(message.getImid());
				roster.setUserId(baseBody.getUserId());
				roster.setUserPic(baseBody.getUserPic());
				roster.setNickName(baseBody.getNickName());
				roster.setChannelOwner(baseBody.getChannelOwner());
				roster.setBarOwnerLevel(baseBody.getBarLevel());
				ImMessageHelper.startChatActivity(context, roster);
			}
		}
	}

	@Override
	protected final void onListItemDelete(int position) {
		// ArrayList.remove throws on an index outside the list instead of returning null.
		DDMessage message = messages.remove(position);
		if (message != null) {
			adapter.notifyDataSetChanged();
			DDMessageManager.getInstance(this).deleteMessages(message.getImid());
			// The entry has already been removed here, so when ClearMessageReceiver in this
			// activity gets the broadcast its search finds nothing and the list is not changed
			// twice.
			Intent intent = new Intent("ACTION_CLEAR_MESSAGE");
			intent.putExtra("INTENT_KEY_CLEAR_MESSAGE_HUANXIN_ID", message.getImid());
			sendBroadcast(intent);
		}
	}

	@Override
	protected final void releaseResources() {

		// The null checks cover the case where initContent never ran, so unregisterReceiver is
		// only called for receivers that were created.
		if (newMessageReceiver != null)
			unregisterReceiver(newMessageReceiver);
		if (ownLastMessageReceiver != null)
			unregisterReceiver(ownLastMessageReceiver);
		if (clearMessageReceiver != null)
			unregisterReceiver(clearMessageReceiver);
		if (messageNoticeReceiver != null)
			unregisterReceiver(messageNoticeReceiver);
	}

	@Override
	public void onClick(View v) {
		// Taps that the helper treats as a fast double click are dropped before any navigation.
		if (ImMessageHelper.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.head_message_list_system_ll:
			startActivity(new Intent(this, HomeSystemActivity.class));
			HomeMessageStore.getInstance(this).resetSystemNumber();
			systemDot.setVisibility(View.GONE);
			break;
		case R.id.head_message_list_comment_ll:
			// Every category except system needs login. Without it, the user is sent to login and
			// the dot and counters stay as they were.
			if (!isLogin()) {
				DangLoginActivity.gotoLogin(this);
				return;
			}
			startActivity(new Intent(this, HomeCommentActivity.class));
			HomeMessageStore.getInstance(this).resetCommentNumber();
			commentDot.setVisibility(View.GONE);
			break;
		case R.id.head_message_list_praise_ll:
			if (!isLogin()) {
				DangLoginActivity.gotoLogin(this);
				return;
			}
			startActivity(new Intent(this, HomePraiseActivity.class));
			HomeMessageStore.getInstance(this).resetPraiseNumber();
			praiseDot.setVisibility(View.GONE);
			break;
		case R.id.head_message_list_fans_ll:
			if (!isLogin()) {
				DangLoginActivity.gotoLogin(this);
				return;
			}
			startActivity(new Intent(this, FansActivity.class));
			// Fans only hides its dot and resets no counter, so the dot comes back at the next
			// refreshHeadItems if the store still reports a number.
			fansDot.setVisibility(View.GONE);
			break;
		case R.id.head_message_list_books_ll:
			if (!isLogin()) {
				DangLoginActivity.gotoLogin(this);
				return;
			}
			startActivity(new Intent(this, BookUpdateActivity.class));
			booksDot.setVisibility(View.GONE);
			// Zeroing the mAppInfo counter is what keeps the books dot hidden at the next
			// refreshHeadItems, since that counter decides the dot.
			mAppInfo.setHomeBookNumber(0);
			break;
		case R.id.head_message_list_booklist_ll:
			if (!isLogin()) {
				DangLoginActivity.gotoLogin(this);
				return;
			}
			startActivity(new Intent(this, BookListUpdateActivity.class));
			booklistDot.setVisibility(View.GONE);
			mAppInfo.setHomeBooklistNumber(0);
			break;
		}
	}

	/**
	 * A single new message replaces the conversation with the same imid and re-sorts the list
	 * newest first. An offline batch is sorted newest first, and only its newest message replaces
	 * its conversation at the top, without re-sorting the whole list.
	 */
	private final class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_new_message".equals(action))
			{
				// 更新会话列表的消息，将最新的消息放到第一条
				DDMessage message = (DDMessage) intent
						.getSerializableExtra("intent_key_new_message");
				// Only the first match is removed, and the loop breaks right after the removal so
				// the index never runs past the shrunken list.
				for (int i = 0; i < messages.size(); i++)
				{
					DDMessage msg = messages.get(i);
					if (msg.getImid().equals(message.getImid()))
					{
						messages.remove(msg);
						break;
					}
				}
				// The message is inserted at the top before sorting; because Collections.sort is
				// stable, it stays ahead of any older entry that has exactly the same time.
				messages.add(0, message);
				Collections.sort(messages, new MessageTimeComparator(
						MessageListActivity.this));
				adapter.notifyDataSetChanged();
			} else if ("action_offline_message".equals(action))
			{
				List<DDMessage> messageList = (List<DDMessage>) intent
						.getSerializableExtra("intent_key_offline_messages");
				if (messageList != null && messageList.size() != 0)
				{
					Collections.sort(messageList, new OfflineMessageComparator(
							MessageListActivity.this));
					// After sorting, index 0 is the newest message: times 5, 9 and 7 sort to 9, 7,
					// 5 and the time-9 message is used. The rest of the batch never enters the
					// list.
					DDMessage message = messageList.get(0);
					for (int i = 0; i < messages.size(); i++)
					{
						DDMessage msg = messages.get(i);
						if (msg.getImid().equals(message.getImid()))
						{
							messages.remove(msg);
							break;
						}
					}
					messages.add(0, message);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private final class ClearMessageReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Drops the first conversation whose imid equals the broadcast id; if nothing matches,
			// for example after onListItemDelete, the list and adapter are left alone.
			String userId = intent
					.getStringExtra("INTENT_KEY_CLEAR_MESSAGE_HUANXIN_ID");
			if (messages != null)
			{
				for (int i = 0; i < messages.size(); i++)
				{
					DDMessage msg = messages.get(i);
					if (msg.getImid().equals(userId))
					{
						messages.remove(msg);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	private final class OwnLastMessageReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Same replace-then-sort update as for a new message, so this conversation moves to
			// the place set by the carried message's time.
			DDMessage message = (DDMessage) intent
					.getSerializableExtra("INTENT_KEY_UPDATE_OWN_LAST_MESSAGE");
			for (int i = 0; i < messages.size(); i++)
			{
				DDMessage msg = messages.get(i);
				if (msg.getImid().equals(message.getImid()))
				{
					messages.remove(msg);
					break;
				}
			}
			messages.add(0, message);
			Collections.sort(messages, new MessageTimeComparator(
					MessageListActivity.this));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownRefresh() {
		refreshHeadItems();

		// Clearing before reloading means a null or empty result leaves the list empty instead of
		// keeping old rows; unlike initContent, this load is not wrapped in a try block.
		messages.clear();
		List<DDMessage> newMessages = DDMessageManager.getInstance(this)
						.getLastMessages();
		if (newMessages != null && newMessages.size() > 0) {
			messages.addAll(newMessages);

		}
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
	}

	/**
	 * Pull-up loads nothing more, because each load already brings every conversation's last
	 * message.
	 */
	@Override
	public void onPullUpRefresh() {
		
	}

	private final class MessageNoticeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only the header is redrawn, and the conversation list is left as it is.
			refreshHeadItems();
		}
	}
}
