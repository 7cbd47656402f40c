/*
 * Opens SearchActivity the way a user does, by clicking the home tab's search icon inside
 * MainActivity and building the activity from the intent that click started, against the server
 * made ready once for the class. Each test types into search_et, clicks search_confirm and waits
 * with idleUntil for the result, suggestion, hot-word or history list to show titles from
 * catalogue.json. The tests cover a plain search, two searches sent back to back, and an empty
 * query followed by suggestions, both sort orders and the return to the hot words and history.
 */
package com.dangdang.reader.search;

import static com.dangdang.reader.Screens.find;
import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
 * submitted shows the catalogue's books that match it, from the server, and not the others; typing
 * shows the server's suggestions; the sort orders reorder the result; the text typed away goes back
 * to the hot words and the history, where 搜索 searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	/** The search screen as the home tab's search button opens it. */
	private static SearchActivity openSearch() throws Exception {
		// The tabs are child activities of MainActivity's LocalActivityManager, where the home
		// screen is looked up below, and prepareForActivityGroups is called before MainActivity is
		// built.
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_home).performClick();
		// Idling lets the tab switch finish before the home activity is looked up by its class's
		// simple name.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Activity home = main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName());
		home.findViewById(R.id.search_iv).performClick();
		// Robolectric only records started activities, so the intent is taken from the home
		// screen's shadow and used to build SearchActivity with its extras.
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@Test
	public void searchShowsTheMatchingBookFromTheServer() throws Exception {
		SearchActivity search = openSearch();
		View screen = search.getWindow().getDecorView();
		((EditText) search.findViewById(R.id.search_et)).setText("Desert");
		search.findViewById(R.id.search_confirm).performClick();
		// catalogue.json: only book 1003 "Stars Over the Desert" holds the word; the hot words
		// (the catalogue's titles) are hidden once the result shows
		View list = search.findViewById(R.id.search_result_list);
		assertTrue(idleUntil(100, () -> shows(list, "Stars Over the Desert")));
		// These titles are checked on the whole window, so a title still showing among the hot
		// words also fails the test.
		assertFalse(shows(screen, "The River Town"));
		assertFalse(shows(screen, "Notes on Tea"));
	}

	@Test
	public void aNewWordSearchedWhileTheLastSearchRunsShowsTheNewWordsBooks() throws Exception {
		SearchActivity search = openSearch();
		EditText edit = search.findViewById(R.id.search_et);
		View list = search.findViewById(R.id.search_result_list);
		edit.setText("Desert");
		search.findViewById(R.id.search_confirm).performClick();
		assertTrue(idleUntil(100, () -> shows(list, "Stars Over the Desert")));
		// "River" searched, and "Tea" at once, before the answer for "River" is in
		edit.setText("River");
		search.findViewById(R.id.search_confirm).performClick();
		edit.setText("Tea");
		search.findViewById(R.id.search_confirm).performClick();
		// The check after the wait requires that River's answer, whenever it came, shows nothing:
		// only the word searched last may fill the list.
		assertTrue(idleUntil(100, () -> shows(list, "Notes on Tea")));
		assertFalse(shows(list, "The River Town"));
	}

	/** The title of the list's first book row, "" while it shows none. */
	private static String firstRow(ListView list) {
		// getChildAt(0) is the first row on screen, which is the first item only while the list is
		// not scrolled; a row without search_media_name also yields "".
		View name = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.search_media_name);
		return name == null ? "" : ((TextView) name).getText().toString();
	}

	@Test
	public void anEmptyQuerySuggestionsAndTheSortOrders() throws Exception {
		SearchActivity search = openSearch();
		ListView list = (ListView) search.findViewById(R.id.search_result_list);
		// nothing typed: no search, the hot words show and no result list
		search.findViewById(R.id.search_confirm).performClick();
		assertTrue(idleUntil(100, () -> shows(search.findViewById(R.id.search_hot_words_list), "Old Maps")));
		// isShown is false when the list or any of its ancestors is not visible, so this holds
		// while the result area is hidden.
		assertFalse(list.isShown());

		// typing shows the server's words that hold the text
		((EditText) search.findViewById(R.id.search_et)).setText("The");
		View suggestions = search.findViewById(R.id.search_suggest_list);
		assertTrue(idleUntil(100, () -> shows(suggestions, "The Tenth Door") && shows(suggestions, "Stars Over the Desert")));

		// catalogue.json: "The" finds 1001 (price 300), 1003 (500), 1004 (10), 1006 (free) and 1007
		// (10), in that order; "时间" puts the catalogue's latest first and a second tap turns the order
		// round; "价格" sorts by price, most first
		search.findViewById(R.id.search_confirm).performClick();
		// Before any sort is tapped the server's order holds, and 1001, The River Town, leads.
		assertTrue(idleUntil(100, () -> firstRow(list).equals("The River Town")));
		ViewGroup sort = (ViewGroup) search.findViewById(R.id.search_sort_view);
		// Child 2 is the time sort: the first tap puts the latest book, The Night Cat, first, and
		// a second tap turns the order to bring The River Town back to the top.
		sort.getChildAt(2).performClick();
		assertTrue(idleUntil(100, () -> firstRow(list).equals("The Night Cat")));
		sort.getChildAt(2).performClick();
		assertTrue(idleUntil(100, () -> firstRow(list).equals("The River Town")));
		// Child 1 is the price sort: descending puts 1003 at 500 first, and a second tap turns it
		// ascending, so the free book leads.
		sort.getChildAt(1).performClick();
		assertTrue(idleUntil(100, () -> firstRow(list).equals("Stars Over the Desert")));
		sort.getChildAt(1).performClick();
		assertTrue(idleUntil(100, () -> firstRow(list).equals("Old Maps")));

		// the text typed away: the suggestions replace the result, then the hot words show alone
		EditText edit = search.findViewById(R.id.search_et);
		edit.setText("Th");
		// Shortening the text after a search must bring the suggestions back and hide the result
		// list, not just cover it.
		assertTrue(idleUntil(100, () -> suggestions.isShown() && !list.isShown()));
		edit.setText("");
		assertTrue(idleUntil(50, () -> search.findViewById(R.id.search_hot_words_list).isShown()));
		assertFalse(suggestions.isShown());
		assertFalse(list.isShown());

		// 搜索 on the emptied field searches nothing and saves no blank row; the history lists "The"
		search.findViewById(R.id.search_confirm).performClick();
		// A fixed idle is used because the check is that nothing happens, and it gives a search
		// that was wrongly started time to show.
		idle(10);
		assertFalse(list.isShown());
		View history = search.findViewById(R.id.search_history_list);
		assertTrue(shows(history, "The"));
		// newest first: the first word shown is "The", no blank one before it
		assertTrue(find(history, "") == find(history, "The"));
	}
}
