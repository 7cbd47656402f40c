package com.dangdang.reader;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dangdang.reader.dread.PartComicsReadActivity;
import com.dangdang.reader.dread.PartReadTest;
import com.dangdang.reader.dread.PdfReadTest;
import com.dangdang.reader.dread.ReadActivity;
import com.dangdang.reader.shelf.ShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

/**
 * The first start on fresh app data: the guide's pages, then the interest labels that the server
 * offers (two picked), then the main screen, whose shelf holds their books as trials, each
 * downloaded and opened by taps on its cell (the comic's, read by parts, at its first page, with its
 * settings panel); a second start opens the main screen directly.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FirstStartTest {

	private static Intent started;

	private static Intent nextStarted(Activity activity) throws InterruptedException {
		started = null;
		idleUntil(150, () -> started != null || (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
		return started;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tapLabel(GridView grid, String name) throws InterruptedException {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (shows(grid.getChildAt(i), name)) {
				grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
				idle(1);
				return;
			}
		}
		throw new AssertionError("no label " + name);
	}

	@Test
	public void guideThenTwoLabelsThenTheMainScreenAndASecondStartOpensItDirectly() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View guideScreen = guide.getWindow().getDecorView();
		idleUntil(100, () -> find(guideScreen, ViewPager.class) != null);
		ViewPager pages = find(guideScreen, ViewPager.class);
		assertNotNull(pages);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle(1);
		// the last page is the one that takes a tap
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				pages.getChildAt(i).performClick();
			}
		}
		Intent next = nextStarted(guide);
		assertEquals(LabelActivity.class.getName(), next.getComponent().getClassName());

		LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, next).setup().get();
		GridView grid = labels.findViewById(R.id.activity_label_content_gv);
		// the server's tags, the categories of its catalogue
		idleUntil(100, () -> shows(grid, "History"));
		assertTrue(shows(grid, "Fiction"));
		tapLabel(grid, "Fiction");
		tapLabel(grid, "History");
		labels.findViewById(R.id.activity_label_next_tv).performClick();
		next = nextStarted(labels);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// the labels' books wait on the shelf as trials
		View shelf = main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName()).findViewById(R.id.pullListView);
		assertTrue(idleUntil(100, () -> shows(shelf, "The River Town") && shows(shelf, "The Night Cat")));
		// a trial not yet downloaded: a tap downloads it and the grid shows it first at once, 未读 once
		// downloaded; a tap on it then opens that book at its first chapter
		for (String[] book : new String[][] {{"Old Maps", "The Coastline"}, {"The River Town", "Chapter 1 The Ferry"}}) {
			idle(6); // taps less than half a second apart count as one
			ScreenSteps.tap(shelf, book[0]);
			idle(1);
			assertTrue(book[0], shows(shelf.findViewById(R.id.item0), book[0]));
			assertTrue(idleUntil(300, () -> shows(shelf.findViewById(R.id.item0), "未读")));
			idle(6);
			ScreenSteps.forgetStarted();
			ScreenSteps.tap(shelf.findViewById(R.id.item0), book[0]);
			ReadActivity reader = (ReadActivity) ScreenSteps.started(100);
			assertTrue(idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().startsWith(book[1])));
			reader.finish();
		}
		// the comic's trial, read by parts, opens from its cell at its first page; its menu's
		// settings picture opens the light and page-mode panel
		idle(6);
		ScreenSteps.forgetStarted();
		ScreenSteps.tap(shelf, "The Night Cat");
		Activity comic = ScreenSteps.started(100);
		assertTrue(String.valueOf(comic), comic instanceof PartComicsReadActivity);
		PartReadTest.allowMobileDownload(comic);
		assertTrue(PartReadTest.menuShowsPage(comic, comic.getWindow().getDecorView(), "1/2"));
		PdfReadTest.find(comic, R.id.comics_read_bottom_settings).performClick();
		idle(5);
		assertTrue(PdfReadTest.find(comic, R.id.read_comics_detail_light_progress).isShown());
		comic.finish();

		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		next = nextStarted(again);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
