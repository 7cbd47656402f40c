/*
 * Drives a gift of two books end to end on Robolectric screens against TestServer, which is
 * started once for the class. The giver takes two free books, sets a GPS fix and opens the main
 * screen. The giver then moves from the present screen through confirm, contacts, roster and chat
 * to the gift's detail and the given list. The friend then logs in, opens the main screen again
 * and goes from the roster to the giver's profile, the chat, the receive screen and the book
 * picker. Each screen is obtained with next from the one whose tap opened it, so the steps must
 * run in this order. Each tap waits with idleUntil until the server-fed text it relies on is
 * shown.
 */
package com.dangdang.reader.present;

import static com.dangdang.reader.ScreenSteps.next;
import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.im.activity.AddRosterActivity;
import com.dangdang.reader.im.activity.ChatActivity;
import com.dangdang.reader.im.activity.SelectContactsActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.present.activity.ConfirmPresentBookActivity;
import com.dangdang.reader.present.activity.MyPresentBookActivity;
import com.dangdang.reader.present.activity.PresentBookActivity;
import com.dangdang.reader.present.activity.PresentBookDetailActivity;
import com.dangdang.reader.present.activity.ReceivePresentActivity;
import com.dangdang.reader.present.activity.SelectPresentBookActivity;
import com.dangdang.reader.view.MyPullToRefreshGridView;
import com.dangdang.reader.view.MyPullToRefreshGridViewWithFooter;
import com.dangdang.reader.view.MyPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user gives two books of their shelf to another through a chat message and sees the gift's
 * detail and their given list; the other user opens the message, takes both books and finds them
 * in their received list.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Called before any screen is built, so the server is up when the app makes its first
		// request.
		TestServer.get();
	}


	/** Clicks after a second, at a user's pace (the screens drop a second tap within a moment). */
	private static void click(View view) throws InterruptedException {
		// Idles before clicking, so two clicks in a row are not close enough for the screen to
		// drop the second.
		idle(10);
		view.performClick();
	}

	/** Taps the word on the screen after a second, at a user's pace. */
	private static void tap(Activity screen, String word) throws InterruptedException {
		idle(10);
		// The word is the assertion message, so a failure names the text that could not be tapped.
		assertTrue(word, ScreenSteps.tap(screen(screen), word));
	}

	/**
	 * Only a ListView counts header rows among its children, so the index is shifted by the header
	 * count; with one header, index 0 becomes child 1. Grids use the index as is. getChildAt needs
	 * the row laid out on screen, and the same number is passed as the position and the id.
	 */
	private static void tapRow(AbsListView list, int index) throws InterruptedException {
		idle(10);
		int row = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() + index : index;
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/**
	 * The window's decor view, so text searches cover everything the activity shows.
	 */
	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The main screen logs the user into the chat service. */
	private static void openMain() throws Exception {
		// Runs before MainActivity is built. The idle afterwards gives the chat login that the
		// main screen starts time to finish before any chat screen opens.
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(30);
	}

	@Test
	public void giveTwoBooksAndTakeThem() throws Exception {
		String giver = "13900000261";
		String friend = "13900000262";
		Context app = RuntimeEnvironment.getApplication();
		// The friend is registered before the giver logs in, so the giver's roster can list them.
		AppLauncher.register(app, friend, "secret2");
		AppLauncher.logIn(app, giver + ":secret1");
		// The titles of these two books are what the present screen, the given list and the
		// friend's picker are checked for.
		for (String mediaId : new String[] {"1002", "1006"}) {
			assertTrue(ScreenSteps.takeFreeBook(mediaId));
		}
		// The fix is placed in the shadow LocationManager before any screen is opened, so it is
		// there when a screen asks for a last known location.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		openMain();

		PresentBookActivity present = Robolectric.buildActivity(PresentBookActivity.class,
				new Intent().putExtra("intent_key_option", 1)).setup().get();
		// Both titles must be shown before rows 0 and 1 are tapped, or the taps would hit an empty
		// grid.
		assertTrue(idleUntil(50, () -> shows(screen(present), "Notes on Tea") && shows(screen(present), "Old Maps")));
		AbsListView shelf = ((MyPullToRefreshGridView) present.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
		tapRow(shelf, 0);
		tapRow(shelf, 1);
		tap(present, app.getString(R.string.present_book_give));
		ConfirmPresentBookActivity confirm = next(present, ConfirmPresentBookActivity.class);
		// The message box is found by its hint text. The message typed here is the text that both
		// chat screens and the detail are later checked for.
		ScreenSteps.field(screen(confirm), app.getString(R.string.present_book_default_tips)).setText("Two for you");
		tap(confirm, "赠送");
		SelectContactsActivity select = next(confirm, SelectContactsActivity.class);
		click(select.findViewById(R.id.activity_select_contacts_search_ll));
		AddRosterActivity readers = next(select, AddRosterActivity.class);
		// Waits for the friend to be listed, so row 0 tapped next is that friend.
		assertTrue(idleUntil(50, () -> shows(screen(readers), friend)));
		tapRow(((MyPullToRefreshListView) readers.findViewById(R.id.activity_add_roster_content_lv)).getRefreshableView(), 0);
		ChatActivity chat = next(readers, ChatActivity.class);
		assertTrue(idleUntil(30, () -> shows(chat.findViewById(R.id.activity_chat_content_ptrlv), "Two for you")));
		// Row 0 of the chat is tapped once the gift message is shown, and it opens the sent gift's
		// detail.
		tapRow(((MyPullToRefreshListView) chat.findViewById(R.id.activity_chat_content_ptrlv)).getRefreshableView(), 0);
		PresentBookDetailActivity sent = next(chat, PresentBookDetailActivity.class);
		assertTrue(idleUntil(30, () -> shows(screen(sent), "Two for you")));
		// Built directly rather than through next; the given tab must be tapped, because the
		// received list is shown by default.
		MyPresentBookActivity given = Robolectric.buildActivity(MyPresentBookActivity.class).setup().get();
		tap(given, app.getString(R.string.present_tab_given));
		assertTrue(idleUntil(30, () -> shows(screen(given), "Notes on Tea") && shows(screen(given), "Old Maps")));

		// Logging in as the friend and opening the main screen again makes the chat log in under
		// the friend's account.
		AppLauncher.logIn(app, friend + ":secret2");
		openMain();
		AddRosterActivity others = Robolectric.buildActivity(AddRosterActivity.class).setup().get();
		assertTrue(idleUntil(50, () -> shows(screen(others), giver)));
		tapRow(((MyPullToRefreshListView) others.findViewById(R.id.activity_add_roster_content_lv)).getRefreshableView(), 0);
		OtherPersonalActivity profile = next(others, OtherPersonalActivity.class);
		click(profile.findViewById(R.id.btn_chat));
		ChatActivity chatBack = next(profile, ChatActivity.class);
		assertTrue(idleUntil(30, () -> shows(chatBack.findViewById(R.id.activity_chat_content_ptrlv), "Two for you")));
		tapRow(((MyPullToRefreshListView) chatBack.findViewById(R.id.activity_chat_content_ptrlv)).getRefreshableView(), 0);
		ReceivePresentActivity receive = next(chatBack, ReceivePresentActivity.class);
		// Checked at once, without waiting, after the receive screen opens.
		assertTrue(shows(screen(receive), "共2本"));
		tap(receive, app.getString(R.string.present_receive_book));
		SelectPresentBookActivity take = next(receive, SelectPresentBookActivity.class);
		assertTrue(idleUntil(50, () -> shows(screen(take), "Notes on Tea") && shows(screen(take), "Old Maps")));
		AbsListView books = ((MyPullToRefreshGridViewWithFooter) take.findViewById(R.id.activity_present_book_content_prgv)).getRefreshableView();
		tapRow(books, 0);
		tapRow(books, 1);
		// Kept so the wait below passes only on a dialog shown after the click; a dialog from
		// earlier that is still showing would otherwise satisfy it.
		Dialog before = ShadowDialog.getLatestDialog();
		click(take.findViewById(R.id.activity_present_book_present_btn));
		// the books are taken once the screen shows how the taking went
		assertTrue(idleUntil(50, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
		// No tab is tapped here, so the default tab must show the two-book count and the giver.
		MyPresentBookActivity received = Robolectric.buildActivity(MyPresentBookActivity.class).setup().get();
		assertTrue(idleUntil(50, () -> shows(screen(received), "共2本") && shows(screen(received), giver)));
	}
}
