/*
 * Sets the test server up as another device would and checks what opening the book on this device
 * brings back. The setup registers the user, logs in over plain HTTP for a token, takes book 1006
 * and uploads one mark, one note and a reading place, all stamped a minute in the past. The test
 * opens the book through ReadingSyncTest's helpers, accepts the offered place and counts the
 * directory rows. It then deletes the note on the server with this app's own token and reopens the
 * book from a newly built shelf. Only the server's state links the two devices' steps.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.utils.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The other half of ReadingSyncTest, in a class of its own so that it runs in a JVM of its own
 * (surefire starts one a class): a fresh start of the app, with nothing kept from an earlier run,
 * brings back what the server holds of the book: the user's mark and note, which open in their
 * lists, and the place read, which the book offers; the note deleted there later leaves the book
 * here when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingSyncFreshStartTest {

	/**
	 * The server holds what the user's app on another device sent of book 1006 (that app logged in
	 * there, not here), in the form ReadingSyncTest a sees the app send.
	 */
	private static void cloudHoldsAMarkANoteAndThePlace() throws Exception {
		// USER holds name and password split at the first colon, so a:b gives name a and password
		// b.
		String server = TestServer.get().url();
		String name = ReadingSyncTest.USER.substring(0, ReadingSyncTest.USER.indexOf(':'));
		String password = ReadingSyncTest.USER.substring(ReadingSyncTest.USER.indexOf(':') + 1);
		// Registered before logging in, so the ddLogin request below can succeed.
		AppLauncher.register(RuntimeEnvironment.getApplication(), name, password);
		String token;
		try (InputStream in = new URL(server + "/media/api2.go?action=ddLogin&userName=" + name + "&passWord=" + password).openStream()) {
			// The token is read from data.token in the login reply and carried by both requests
			// that follow.
			token = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("token");
		}
		// A minute before now, older than the deletion the test later sends stamped with the
		// current time.
		long time = System.currentTimeMillis() - 60000;
		// The fields follow what ReadingSyncTest sees the app upload; status 1 adds a record, and
		// the later -1 removes one.
		String marks = "[{\"chaptersIndex\":0,\"characterStartIndex\":0,\"characterEndIndex\":0,\"chapterName\":\"The Coastline\","
				+ "\"markInfo\":\"The Coastline Sailors drew the coast\",\"bookModVersion\":\"\",\"clientOperateTime\":" + time
				+ ",\"status\":1}]";
		// Characters 0 to 2 of the first chapter, The Coastline, are "The", the note's quoted
		// text.
		String notes = "[{\"chaptersIndex\":0,\"characterStartIndex\":0,\"characterEndIndex\":2,\"chapterName\":\"The Coastline\","
				+ "\"callOutInfo\":\"The\",\"noteInfo\":\"Coasts were guessed\",\"bookModVersion\":\"\",\"drawLineColor\":0,"
				+ "\"clientOperateTime\":" + time + ",\"status\":1}]";
		// progressInfo is JSON inside a JSON string, so its quotes are escaped twice, once for the
		// Java literal and once for the outer JSON. It points at chapter index 1, the Blank Spaces
		// that the test expects to be offered.
		String progress = "{\"chaptersIndex\":1,\"characterStartIndex\":0,\"clientOperateTime\":" + time
				+ ",\"progressInfo\":\"{\\\"htmlindex\\\":1,\\\"elementindex\\\":0,\\\"progress\\\":0}\"}";
		// that app took the free book there, so here it is on the user's cloud shelf
		new URL(server + "/media/api2.go?action=freeObtainMedia&mediaId=1006&token=" + token).openStream().close();
		// Each part is URL-encoded on its own. The reply is never read: opening the stream sends
		// the request, and closing it ends the call.
		new URL(server + "/media/api2.go?action=updateBookCloudReadInfo&productId=1006&marks="
				+ URLEncoder.encode(marks, "UTF-8") + "&notes=" + URLEncoder.encode(notes, "UTF-8") + "&progress="
				+ URLEncoder.encode(progress, "UTF-8") + "&token=" + token)
				.openStream().close();
	}

	/** The dialog on the screen that shows the text; null while none does. */
	private static Dialog offer(String text) {
		// Every shown dialog is searched, so the offer is found even when another dialog is the
		// latest; dismissed ones are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && Screens.shows(dialog.getWindow().getDecorView(), text)) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void aFreshStartOfTheAppBringsThemBack() throws Exception {
		cloudHoldsAMarkANoteAndThePlace();
		ReadActivity reader = ReadingSyncTest.openFromShelf("1006", "Old Maps", true);
		// The book opens at its start before the offer is taken.
		assertTrue(reader.getReadWidget().getPageText(), reader.getReadWidget().getPageText().startsWith("The Coastline"));
		// the offer names the chapter of the place read
		assertTrue(idleUntil(100, () -> offer("Blank Spaces") != null));
		// The offer's right button moves the reader to the offered place, as the wait that follows
		// checks.
		offer("Blank Spaces").findViewById(R.id.right_btn).performClick();
		assertTrue(idleUntil(20, () -> reader.getReadWidget().getPageText().startsWith("Blank Spaces")));

		DirectoryMarkNoteActivity dmn = ReadingSyncTest.openDirectory(reader);
		// a chapter row over the chapter's mark, and over its note
		assertEquals(2, ReadingSyncTest.rows(dmn, R.id.read_dmn_mark));
		assertEquals(2, ReadingSyncTest.rows(dmn, R.id.read_dmn_note));

		// deleted on the other device, the note leaves this one's book too when it opens again
		String notes = "[{\"chaptersIndex\":0,\"characterStartIndex\":0,\"characterEndIndex\":2,\"noteInfo\":\"Coasts were guessed\","
				+ "\"clientOperateTime\":" + System.currentTimeMillis() + ",\"status\":-1}]";
		// The deletion carries the token this app now holds and the current time, newer than the
		// note's stamp.
		new URL(TestServer.get().url() + "/media/api2.go?action=updateBookCloudReadInfo&productId=1006&notes="
				+ URLEncoder.encode(notes, "UTF-8") + "&token=" + new AccountManager(RuntimeEnvironment.getApplication()).getToken())
				.openStream().close();
		dmn.finish();
		reader.findViewById(R.id.read_top_back).performClick();
		// Back must finish the reader before the book can be opened again from the shelf.
		assertTrue(idleUntil(50, reader::isFinishing));
		// A new main screen rebuilds the shelf, whose cell opens the book again.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View grid = main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName()).findViewById(R.id.pullListView);
		assertTrue(idleUntil(50, () -> Screens.shows(grid, "Old Maps")));
		ReadActivity again = ReadingSyncTest.openCell(grid, "Old Maps");
		// idle(20) runs before the directory opens. With its only note gone, the chapter has no
		// note rows at all, not even the chapter row counted before.
		idle(20);
		assertEquals(0, ReadingSyncTest.rows(ReadingSyncTest.openDirectory(again), R.id.read_dmn_note));
	}
}
