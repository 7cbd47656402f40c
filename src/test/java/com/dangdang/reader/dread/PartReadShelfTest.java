package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static com.dangdang.reader.dread.PartReadTest.allowMobileDownload;
import static com.dangdang.reader.dread.PartReadTest.menuShowsPage;
import static com.dangdang.reader.dread.PdfReadTest.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dangdang.reader.GuideActivity;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.LabelActivity;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shelf.ShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * PartReadTest's comic from the shelf, in a JVM of its own (the shelf's singletons outlive a test):
 * the comic's trial, put on the shelf by the first start's labels, opens from its shelf cell at its
 * first page, and its menu's settings picture opens the light panel.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartReadShelfTest {

	@Test
	public void comicTrialOpensFromItsShelfCellAndShowsItsSettings() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View guideScreen = guide.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> Screens.first(guideScreen, ViewPager.class, p -> true) != null));
		ViewPager pages = Screens.first(guideScreen, ViewPager.class, p -> true);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle(1);
		// the last page takes a tap
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		LabelActivity labels = ScreenSteps.next(guide, LabelActivity.class);
		View labelScreen = labels.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(labelScreen, "Fiction")));
		ScreenSteps.tap(labelScreen, "Fiction");
		ScreenSteps.tap(labelScreen, labels.getString(R.string.label_next));
		MainActivity main = ScreenSteps.next(labels, MainActivity.class);
		View grid = main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName()).findViewById(R.id.pullListView);
		assertTrue(idleUntil(100, () -> shows(grid, "The Night Cat")));
		ScreenSteps.forgetStarted();
		ScreenSteps.tap(grid, "The Night Cat");
		Activity reader = ScreenSteps.started(100);
		assertTrue(String.valueOf(reader), reader instanceof PartComicsReadActivity);
		allowMobileDownload(reader);
		assertTrue(menuShowsPage(reader, reader.getWindow().getDecorView(), "1/2"));

		// the menu's settings picture opens the light and page-mode panel
		find(reader, R.id.comics_read_bottom_settings).performClick();
		idle(5);
		assertTrue(find(reader, R.id.read_comics_detail_light_progress).isShown());
	}
}
