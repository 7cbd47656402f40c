/*
 * Both navigation methods wrap the screen change in the onScrollStart and onScrollComplete hooks,
 * which do nothing here and are meant for subclasses to override. The event names the class that
 * is moving and its target, which is null when going back. replaceFragmentAnim picks one of three
 * animation sets and passes it to the base class's six-animation overload.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.dread.view.ReaderScrollView;

/**
 * Base of the reading screens and of the side screens (directory, marks, notes) that slide in
 * over them. snapToScreen opens a side screen, snapToReadScreen goes back to the reading screen.
 */
public abstract class BaseReadActivity extends BaseReaderActivity implements ReaderScrollView.ScrollListener {

	/** Extra of a side screen: the class name of the reading screen it was opened from. */
	public static final String EXTRA_READ_SCREEN = "read_screen";

	/**
	 * Opens the given side screen over this one; the current intent's extras go along, so the
	 * side screen sees the same book.
	 */
	public void snapToScreen(Class<?> screen) {
		// onScrollStart runs before the intent is built, and onScrollComplete runs right after
		// startActivity returns, so complete does not mean the new screen is visible yet.
		ReaderScrollView.ScrollEvent event = new ReaderScrollView.ScrollEvent(getClass(), screen);
		onScrollStart(event);
		Intent intent = new Intent(this, screen);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		// This is added after the extras are copied, so it replaces any read_screen value already
		// in them.
		intent.putExtra(EXTRA_READ_SCREEN, getClass().getName());
		startActivity(intent);
		overridePendingTransition(R.anim.reader_base_push_right_in, R.anim.reader_base_push_left_out);
		onScrollComplete(event);
	}

	/**
	 * Closes this side screen and shows the reading screen under it again.
	 */
	public void snapToReadScreen() {
		ReaderScrollView.ScrollEvent event = new ReaderScrollView.ScrollEvent(getClass(), null);
		onScrollStart(event);
		finish();
		// The transition is overridden after finish so that closing uses this slide pair instead
		// of the default animation.
		overridePendingTransition(R.anim.reader_base_push_right_in, R.anim.reader_base_push_left_out);
		onScrollComplete(event);
	}

	/**
	 * Replaces the fragment in viewID with a slide (the fast slide when going back, forward false);
	 * a non-null tag puts the replacement on the back stack. fade uses a cross-fade instead.
	 */
	public void replaceFragmentAnim(Fragment fragment, int viewID, String tag, boolean forward, boolean fade) {
		if (fade) {
			// Each branch passes its in and out pair twice, once for each pair of slots the
			// overload takes.
			replaceFragmentAnim(fragment, viewID, tag, R.anim.reader_fade_in, R.anim.reader_fade_out,
					R.anim.reader_fade_in, R.anim.reader_fade_out);
		} else if (forward) {
			replaceFragmentAnim(fragment, viewID, tag, R.anim.push_right_in, R.anim.push_left_out,
					R.anim.push_right_in, R.anim.push_left_out);
		} else {
			replaceFragmentAnim(fragment, viewID, tag, R.anim.push_right_in_fast, R.anim.push_left_out_fast,
					R.anim.push_right_in_fast, R.anim.push_left_out_fast);
		}
	}

	@Override
	public void onScrollStart(ReaderScrollView.ScrollEvent event) {
	}

	@Override
	public void onScrollComplete(ReaderScrollView.ScrollEvent event) {
	}
}
