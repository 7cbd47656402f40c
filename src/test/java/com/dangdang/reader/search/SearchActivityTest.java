package com.dangdang.reader.search;

import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The search screen, opened from the home tab's search button: a word typed into its field and
 * submitted shows the catalogue's books that match it, from the server, and not the others.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	@Test
	public void searchShowsTheMatchingBookFromTheServer() throws Exception {
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_home).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Activity home = main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName());
		home.findViewById(R.id.search_iv).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertNotNull(intent);

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		View screen = search.getWindow().getDecorView();
		((EditText) search.findViewById(R.id.search_et)).setText("Desert");
		search.findViewById(R.id.search_confirm).performClick();
		// catalogue.json: only book 1003 "Stars Over the Desert" holds the word; the hot words
		// (the catalogue's titles) are hidden once the result shows
		View list = search.findViewById(R.id.search_result_list);
		assertTrue(idleUntil(100, () -> shows(list, "Stars Over the Desert")));
		assertFalse(shows(screen, "The River Town"));
		assertFalse(shows(screen, "Notes on Tea"));
	}
}
