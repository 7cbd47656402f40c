/*
 * Builds user-level steps on top of Screens: finding a view by its text, tapping it as a user
 * would, and turning the Intent that an app screen started into a built activity. Started screens
 * are read from the application shadow's queue, so forgetStarted must drain that queue before a
 * tap whose result started or openCloudShelf is to pick up. The store and cloud-shelf helpers
 * chain these steps: open a screen, tap, then wait with Screens.idleUntil for the result.
 */
package com.dangdang.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dangdang.reader.store.StoreEBookDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on a screen beyond a click by id: tap a text, drag a list, go on to the screen that opens. */
public final class ScreenSteps {

	private ScreenSteps() {
	}

	/**
	 * Taps the visible text: the nearest view at or above it that has a click listener, or the
	 * list row that holds it; answers whether there was one.
	 */
	public static boolean tap(View screen, String text) {
		// Walks from the text view up through its parents. The first listener on the way wins over
		// an enclosing list, and the walk stops at the root, whose parent is not a View.
		for (View v = find(screen, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				return v.performClick();
			}
			// List rows usually have no click listener of their own, so the click goes through the
			// list with the row's adapter position.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				return list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** The visible text view showing the text; null when none. */
	public static View find(View view, String text) {
		return Screens.find(view, text);
	}

	/** The visible text field whose hint holds the hint (the word it shows while empty); null when none. */
	public static EditText field(View view, String hint) {
		return Screens.first(view, EditText.class, e -> e.getHint() != null && e.getHint().toString().contains(hint));
	}

	/** Forgets the screens started so far. */
	public static void forgetStarted() {
		// Each getNextStartedActivity removes the Intent it returns, so the loop ends once the
		// queue is empty.
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	/** The screen that from started, which must be of the given type, started as the program asked. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		// peek leaves the Intent queued, so the get that follows takes it. idleUntil never waits
		// less than a minute, so 50 tenths still means up to 60 s.
		Screens.idleUntil(50, () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// A null Intent means the wait ran out with nothing started.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(type.getName() + " not started, but " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the app starts next (waiting as Screens.idleUntil does), created and shown; null when none. */
	public static Activity started(int tenths) throws InterruptedException {
		// Once an Intent is taken, the first half of the condition stops later polls from taking
		// another.
		Intent[] intent = new Intent[1];
		Screens.idleUntil(tenths, () -> intent[0] != null
				|| (intent[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (intent[0] == null) {
			return null;
		}
		try {
			// The class is loaded from the Intent's component name, so any activity type can be
			// built. asSubclass throws ClassCastException if the class is not an Activity.
			Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * On the shelf of the main screen, opens the cloud shelf by the shelf's cloud button, taps the
	 * book's row there so that the app downloads it, and goes back; answers whether the shelf grid
	 * then shows the book.
	 */
	public static boolean downloadFromCloudShelf(ActivityController<? extends Activity> main, Activity shelf, String title)
			throws InterruptedException {
		Activity cloud = openCloudShelf(shelf);
		View screen = cloud.getWindow().getDecorView();
		// Waits for the cloud shelf's list to show the title before tapping it.
		Screens.idleUntil(300, () -> Screens.shows(screen, title));
		tap(screen, title);
		// On the cloud shelf, common_back is its own back button; on the shelf the same id is the
		// cloud button.
		cloud.findViewById(R.id.common_back).performClick();
		// Pausing and resuming the main screen drives the shelf's lifecycle so that it can pick up
		// the download before its grid is checked.
		main.pause().resume();
		View grid = shelf.findViewById(R.id.pullListView);
		return Screens.idleUntil(300, () -> Screens.shows(grid, title));
	}

	/** Opens the store detail of a book by its ids, as the store's links open it. */
	public static StoreEBookDetailActivity openStoreDetail(String mediaId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreEBookDetailActivity.class)
				.putExtra("sale_id", mediaId).putExtra("media_id", mediaId);
		return Robolectric.buildActivity(StoreEBookDetailActivity.class, intent).setup().get();
	}

	/**
	 * Opens the store detail of a free book (by its ids, as the store's links open it) and taps its
	 * free button (and, on mobile data, the download it asks about); answers whether the button then
	 * offers the book no more (it is the user's now, and downloads to the shelf).
	 */
	public static boolean takeFreeBook(String mediaId) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		View button = openStoreDetail(mediaId).findViewById(R.id.buy_btn);
		String free = app.getString(R.string.store_book_detail_free_get);
		// False when the button never shows the free label within the wait.
		if (!Screens.idleUntil(300, () -> Screens.shows(button, free))) {
			return false;
		}
		// a tap within half a second of the last one counts as a double tap and is dropped
		Screens.idle(6);
		button.performClick();
		// The label leaving the button is taken as the claim having gone through; false if it
		// stays.
		if (!Screens.idleUntil(300, () -> !Screens.shows(button, free))) {
			return false;
		}
		// on mobile data the app asks first whether to download there
		Dialog ask = ShadowDialog.getLatestDialog();
		// The dialog's right button is clicked only while the dialog shows and that button reads
		// the confirm word, so an older, unrelated dialog is left alone.
		View allow = ask == null ? null : ask.findViewById(R.id.right_tv);
		if (allow != null && ask.isShowing() && Screens.shows(allow, app.getString(R.string.mobile_download_confirm))) {
			allow.performClick();
		}
		return true;
	}

	/** On the shelf of the main screen, opens the cloud shelf by the shelf's cloud button. */
	public static Activity openCloudShelf(Activity shelf) throws InterruptedException {
		View cloudButton = shelf.findViewById(R.id.common_back);
		forgetStarted();
		(cloudButton.isShown() ? cloudButton : shelf.findViewById(R.id.out_common_back)).performClick();
		return started(50);
	}

	/** Drags the list upwards by a finger from near its bottom edge, as to see what lies below its end. */
	public static void dragUp(ListView list) {
		// The finger starts 10 pixels above the bottom and makes ten moves of 20 pixels, 10 ms
		// apart, then lifts 200 pixels up at 500 ms. On a list shorter than 210 pixels it ends
		// above the list's top.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 200, 0));
	}
}
