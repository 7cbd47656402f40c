/*
 * Uses a minimal fragment whose root is an empty frame layout. Because the frame starts empty, its
 * child count measures only the loading masks the base fragment adds and removes. One test shows
 * the mask twice and hides it once. The other leaves a mask on and destroys the host activity,
 * expecting the mask removed and the subclass hook run.
 */
package com.dangdang.zframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A fragment lays one loading mask over a view however often it is asked, takes it away again,
 * and takes away what is left when it is destroyed, then runs its own clean-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

	private ActivityController<FragmentActivity> controller;
	private TestFragment fragment;

	@Before
	public void setUp() {
		// The activity is already resumed, and `commitNow` attaches the fragment synchronously. So
		// `content` is created before any test reads it.
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		fragment = new TestFragment();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment).commitNow();
	}

	@Test
	public void loadingMaskIsLaidOnceAndTakenAway() {
		FrameLayout parent = fragment.content;

		// Showing twice on the same parent must not stack masks, which is what the child count of
		// 1 below checks.
		fragment.showGifLoadingByUi(parent, -1);
		fragment.showGifLoadingByUi(parent, -1);

		// The mask is the only child the frame can have, so 1 means exactly one mask.
		assertEquals(1, parent.getChildCount());
		assertTrue(fragment.isShowGifLoadingByUi(parent));

		fragment.hideGifLoadingByUi(parent);

		assertEquals(0, parent.getChildCount());
		assertFalse(fragment.isShowGifLoadingByUi(parent));
	}

	@Test
	public void destroyTakesAwayMasksAndRunsCleanUp() {
		FrameLayout parent = fragment.content;
		fragment.showGifLoadingByUi(parent, 0);

		// The lifecycle is driven through pause and stop to destroy, as a real teardown would.
		// Destruction alone must remove the mask and call `onDestroyImpl`.
		controller.pause().stop().destroy();

		assertEquals(0, parent.getChildCount());
		assertTrue(fragment.destroyed);
	}

	/**
	 * Overrides only the hooks the base class calls, recording the root view and whether the
	 * destroy hook ran.
	 */
	public static class TestFragment extends BaseFragment {
		FrameLayout content;
		boolean destroyed;

		@Override
		public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// This frame is both the fragment's whole view and the parent passed to the mask
			// calls.
			content = new FrameLayout(inflater.getContext());
			return content;
		}

		@Override
		public void onDestroyImpl() {
			destroyed = true;
		}
	}
}
