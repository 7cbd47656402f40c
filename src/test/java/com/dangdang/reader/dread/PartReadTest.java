package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.store.StoreEBookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A serial book (read by parts) opened with the read button of its store detail shows its first
 * chapter, downloaded from the server, and a tap at the page's right edge turns to its second.
 */
@RunWith(RobolectricTestRunner.class)
public class PartReadTest {

	@Test
	public void serialBookReadsChapterOneThenChapterTwo() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StoreEBookDetailActivity.launch(main, "1004", "1004");
		StoreEBookDetailActivity detail = (StoreEBookDetailActivity) next(main);
		idleUntil(100, () -> detail.findViewById(R.id.buy_btn).isShown());
		detail.findViewById(R.id.buy_btn).performClick();
		ReadActivity reader = (ReadActivity) next(detail);
		assertTrue(reader instanceof PartReadActivity);

		idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().contains("Chapter 1"));
		String page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Chapter 1 The Lock The lock had no keyhole, only a small brass number ten."));

		View screen = reader.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() - 10, screen.getHeight() / 2, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, screen.getWidth() - 10, screen.getHeight() / 2, 0));
		idleUntil(100, () -> {
			// the page turns as the screen is drawn, as a display draws it
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
			return reader.getReadWidget().getPageText().contains("Chapter 2");
		});
		page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Chapter 2 Yesterday Behind the door it was raining, though the morning outside was dry."));
	}

	/** Starts the activity that from started, as the system would. */
	private static Activity next(Activity from) throws Exception {
		idleUntil(50, () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
