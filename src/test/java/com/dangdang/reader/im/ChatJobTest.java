/*
 * Plays two users through the follow, search and chat screens in one test, switching the logged-in
 * account with AppLauncher between steps. Distances come from the device's last known GPS
 * position, set by readersAt just before the recommended readers screen is built, so every user
 * who opens that screen leaves a position for the others. The listed and emojiShown helpers read
 * rows and spans directly, and click spaces taps so no screen takes them for a repeat. The main
 * activity built once is reused at the end under the friend's login, to reach the message list
 * through its personal tab.
 */
package com.dangdang.reader.im;

import static com.dangdang.reader.ScreenSteps.next;
import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.im.activity.AddRosterActivity;
import com.dangdang.reader.im.activity.ChatActivity;
import com.dangdang.reader.im.activity.ContactsActivity;
import com.dangdang.reader.im.activity.SearchContactActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.view.MyPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A user follows another from the recommended readers (nearest first, each with the distance),
 * finds them by name, opens a chat from the contacts and their profile, is refused an empty message
 * and sees two sent messages listed; the other user, who sees the first as near, then opens that
 * chat from its row on the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Obtains the shared server once, before any screen is built.
		TestServer.get();
	}


	/** Clicks after a second, at a user's pace (the screens drop a second tap within a moment). */
	private static void click(View view) throws InterruptedException {
		idle(10);
		view.performClick();
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The recommended readers, opened by the logged-in user where the device is (its last known position). */
	private static AddRosterActivity readersAt(double latitude, double longitude) throws InterruptedException {
		// Set before the screen is built, so it is already the last known position when the screen
		// starts.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		AddRosterActivity add = Robolectric.buildActivity(AddRosterActivity.class).setup().get();
		// Waits for a row past the list's headers; the outcome is not checked here, so callers
		// assert the rows themselves.
		idleUntil(50, () -> rows(add).getCount() > rows(add).getHeaderViewsCount());
		return add;
	}

	private static ListView rows(AddRosterActivity add) {
		return ((MyPullToRefreshListView) add.findViewById(R.id.activity_add_roster_content_lv)).getRefreshableView();
	}

	/** The reader's row at that place of the list (0 the first) shows the name and the distance. */
	private static boolean listed(AddRosterActivity add, int place, String name, String distance) {
		// Child indexes count the header views, so place 0 is the child right after them; a row
		// not laid out gives null and so false.
		View row = rows(add).getChildAt(rows(add).getHeaderViewsCount() + place);
		return row != null && shows(row, name) && shows(row, distance);
	}

	/** The text shows a picture in place of an emoji's code. */
	private static boolean emojiShown(CharSequence text) {
		// A plain String carries no spans, so only styled text can hold a picture.
		if (!(text instanceof Spanned)) {
			return false;
		}
		for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
			// An ImageSpan without a drawable shows no picture, so it does not count.
			if (span.getDrawable() != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void followFindAndChatWithAnotherUser() throws Exception {
		String friend = "13900000242";
		// the friend, about a kilometre north, and a user far away looked for readers from where they are
		AppLauncher.register(RuntimeEnvironment.getApplication(), "13900000241", "secret1");
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000243:secret3");
		// The screens these calls return go unused; what matters is the position each user leaves,
		// which the distances below are worked from.
		readersAt(31.2, 121.5);
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), friend + ":secret2");
		readersAt(39.9089, 116.4);
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000241:secret1");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		AddRosterActivity add = readersAt(39.9, 116.4);
		// The friend is 0.0089 degrees of latitude north at the same longitude, about 0.0089 × 111
		// km ≈ 990 m, so first and under 1000 m; the other user, near 31.2, 121.5, is over a
		// thousand kilometres away.
		assertTrue(idleUntil(50, () -> listed(add, 0, friend, "Within 1000 m")));
		assertTrue(listed(add, 1, "13900000243", "Over 5000 m"));
		// findViewById answers the first view with that id in the tree, the follow button of the
		// first row, which is the friend's.
		click(add.findViewById(R.id.item_contacts_attention_ll));
		assertTrue(idleUntil(30, () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast())));

		click(add.findViewById(R.id.activity_add_roster_search_rl));
		SearchContactActivity search = next(add, SearchContactActivity.class);
		((EditText) search.findViewById(R.id.activity_search_contact_content_et)).setText(friend);
		click(search.findViewById(R.id.activity_search_contact_key_ll));
		// The found row reads 已关注, already followed, which shows the follow above took effect.
		assertTrue(idleUntil(50, () -> shows(search.findViewById(R.id.activity_search_contact_content_lv), "已关注")));

		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		assertTrue(idleUntil(50, () -> shows(screen(contacts), friend)));
		ListView rows = ((MyPullToRefreshListView) contacts.findViewById(R.id.activity_contacts_content_lv)).getRefreshableView();
		// Idles before the click so the contact rows are laid out and getChildAt finds one.
		idle(10);
		// The first contact sits right after the header views, and performItemClick takes that
		// same index as its position.
		int row = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(row), row, 0);
		Activity profile = next(contacts, OtherPersonalActivity.class);
		click(profile.findViewById(R.id.btn_chat));

		ChatActivity chat = next(profile, ChatActivity.class);
		// The title names the friend by the phone number the friend logs in with.
		assertTrue(shows(chat.findViewById(R.id.common_title), friend));
		click(chat.findViewById(R.id.activity_chat_send_btn));
		// The empty input is refused at once with a toast, so no wait is needed before the check.
		assertEquals("不可以发送空消息哦~", ShadowToast.getTextOfLatestToast());
		EditText input = (EditText) chat.findViewById(R.id.activity_chat_content_et);
		input.setText("Hello there");
		click(chat.findViewById(R.id.activity_chat_send_btn));
		View list = chat.findViewById(R.id.activity_chat_content_ptrlv);
		// an emoji picked by its picture on the panel is sent, and its row shows that picture
		idle(10);
		assertTrue(ScreenSteps.tap(screen(chat), chat.getString(R.string.im_chat_emoji)));
		idle(10);
		// Picks the first emoji picture that has a drawable; one is found only once the panel is
		// shown.
		ImageView emoji = Screens.first(screen(chat), ImageView.class, v -> v.getId() == R.id.view_expression_iv && v.getDrawable() != null);
		// A non-zero size shows the panel is laid out, so the click lands on a shown picture.
		assertTrue(emoji != null && emoji.getWidth() > 0 && emoji.getHeight() > 0);
		click(emoji);
		// The sent emoji's row holds an ImageSpan with a drawable, which emojiShown looks for in
		// every TextView of the list.
		assertTrue(idleUntil(30, () -> Screens.first(list, TextView.class, t -> emojiShown(t.getText())) != null));
		idle(10);
		assertTrue(ScreenSteps.tap(screen(chat), chat.getString(R.string.im_chat_emoji)));
		input.setText("Shall we read The River Town?");
		click(chat.findViewById(R.id.activity_chat_send_btn));
		assertTrue(idleUntil(30, () -> shows(list, "Hello there") && shows(list, "Shall we read The River Town?")));

		// the friend opens the chat from its row on the message list of the personal tab
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), friend + ":secret2");
		// Same spot as when the friend first opened this screen, so the main user, at 39.9, is
		// again about 990 m away and first.
		AddRosterActivity near = readersAt(39.9089, 116.4);
		assertTrue(idleUntil(50, () -> listed(near, 0, "13900000241", "Within 1000 m")));
		main.findViewById(R.id.tab_personal).performClick();
		ScreenSteps.forgetStarted();
		idle(10);
		// After the tab click the personal tab is the local manager's current activity, and its
		// message list entry is tapped by its word.
		assertTrue(ScreenSteps.tap(screen(main.getLocalActivityManager().getCurrentActivity()), main.getString(R.string.home_notify_list)));
		Activity messages = ScreenSteps.started(50);
		// The chat's row on the list shows its latest message.
		assertTrue(idleUntil(50, () -> shows(screen(messages), "Shall we read The River Town?")));
		idle(10);
		assertTrue(ScreenSteps.tap(screen(messages), "Shall we read The River Town?"));
		Activity reply = ScreenSteps.started(50);
		idle(10);
		// The opened chat does not close itself right away.
		assertFalse(reply.isFinishing());
		// Seen from the friend's side, the title is the sender.
		assertTrue(shows(reply.findViewById(R.id.common_title), "13900000241"));
		assertTrue(shows(reply.findViewById(R.id.activity_chat_content_ptrlv), "Hello there"));
		// received rows show no failed dot (only a sent message can fail)
		assertNull(Screens.first(reply.findViewById(R.id.activity_chat_content_ptrlv), ImageView.class, v -> v.getId() == R.id.item_message_failed_iv));
	}
}
