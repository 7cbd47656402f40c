/*
 * Puts eleven notes for book 1006 on the server through plain HTTP calls made as the test user,
 * then drives the app to that book's note list. The list is refreshed by a downward drag and paged
 * by upward drags, and afterwards must hold exactly the eleven notes. cloudHoldsElevenNotes must
 * run before the app logs in, so the notes are already on the server when the list first loads.
 */
package com.dangdang.reader.personal;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.view.MyPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A book's notes on the personal tab come ten to a page: pulled down to refresh and then up for
 * more, the list holds each of the book's eleven notes once.
 */
@RunWith(RobolectricTestRunner.class)
public class BookNotePagesTest {

	/**
	 * Name and password joined at the first colon; the same string serves the HTTP setup and
	 * AppLauncher.logIn.
	 */
	private static final String USER = "13900000321:secret1";

	/** The server holds eleven notes of book 1006 that the user's app on another device sent. */
	private static void cloudHoldsElevenNotes() throws Exception {
		String server = TestServer.get().url();
		String name = USER.substring(0, USER.indexOf(':'));
		// For "13900000321:secret1", the name is "13900000321" and the password is "secret1".
		String password = USER.substring(USER.indexOf(':') + 1);
		AppLauncher.register(RuntimeEnvironment.getApplication(), name, password);
		String token;
		// The server answers the login with JSON, and the token under data is what the upload
		// below must carry.
		try (InputStream in = new URL(server + "/media/api2.go?action=ddLogin&userName=" + name + "&passWord=" + password).openStream()) {
			token = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("token");
		}
		// All eleven notes share one operate time, a minute before now.
		long time = System.currentTimeMillis() - 60000;
		StringBuilder notes = new StringBuilder("[");
		// Note i spans characters 3i to 3i+2, so i=1 covers 3 to 5 and i=11 covers 33 to 35, and
		// no two overlap. Its text is "Margin " plus 'a'+i, 'b' for i=1 through 'l' for i=11, the
		// two texts checked below.
		for (int i = 1; i <= 11; i++) {
			// A comma goes before every note but the first, so the array stays valid JSON.
			notes.append(i > 1 ? "," : "").append("{\"chaptersIndex\":0,\"characterStartIndex\":").append(i * 3)
					.append(",\"characterEndIndex\":").append(i * 3 + 2).append(",\"chapterName\":\"The Coastline\",")
					.append("\"callOutInfo\":\"The\",\"noteInfo\":\"Margin ").append((char) ('a' + i)).append("\",")
					.append("\"bookModVersion\":\"\",\"drawLineColor\":0,\"clientOperateTime\":").append(time).append(",\"status\":1}");
		}
		notes.append("]");
		// The array is URL-encoded into the notes parameter; opening and closing the stream sends
		// the GET and drops the answer.
		new URL(server + "/media/api2.go?action=updateBookCloudReadInfo&productId=1006&notes="
				+ URLEncoder.encode(notes.toString(), "UTF-8") + "&token=" + token).openStream().close();
	}

	/** A finger drags the view by dy (down when positive) from a little inside its top or bottom edge. */
	private static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The finger starts 10 pixels inside the edge it moves away from: the top for a pull down,
		// the bottom for a pull up.
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of dy/10 each; for dy=300 from y=10 the finger passes 40, 70, ... 310, and
			// ACTION_UP lands at 310.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void refreshedThenPagedTheNotesAreEachListedOnce() throws Exception {
		cloudHoldsElevenNotes();
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, USER);
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		ScreenSteps.forgetStarted();
		// The personal tab's activity is looked up by its class's simple name, the key its host
		// gives it.
		main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName()).findViewById(R.id.icon_jd_note_tv).performClick();
		View books = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(books, "Old Maps")));
		idle(6);
		assertTrue(ScreenSteps.tap(books, "Old Maps"));
		View screen = ScreenSteps.started(50).getWindow().getDecorView();
		MyPullToRefreshListView pull = (MyPullToRefreshListView) screen.findViewById(R.id.note_listview);
		ListView list = pull.getRefreshableView();
		// The header count and the first note together show that the first page has arrived.
		assertTrue(idleUntil(100, () -> shows(screen, "11条笔记") && shows(list, "Margin b")));

		// pulled down, the first page again; then pulled up (once at the list's end), the next page
		drag(pull, 300);
		// The refresh must end before the count is taken, or firstPage could be read while the
		// list is being replaced.
		assertTrue(idleUntil(100, () -> !pull.isRefreshing()));
		// This count includes header and footer views; it only serves as a baseline for growth.
		int firstPage = list.getCount();
		assertTrue(idleUntil(100, () -> {
			if (list.getCount() > firstPage) {
				return true;
			}
			// A drag is made only while no load is running, so each upward pull asks for at most
			// one next page.
			if (!pull.isRefreshing()) {
				drag(pull, -300);
			}
			return false;
		}));
		// The extra idling lets any further load land, so a note delivered twice would show in the
		// count below.
		idle(20);
		// Headers and footers are taken away, so only note rows are counted: 10 from the first
		// page plus 1 from the next.
		assertEquals(11, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// "Margin l" is note 11, the one only the second page brings.
		assertTrue(Screens.scrollTo(list, list, "Margin l"));
	}
}
