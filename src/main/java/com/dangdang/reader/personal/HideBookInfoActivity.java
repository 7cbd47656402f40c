/*
 * Shows a hidden book's title, author and description, taken from the "book" intent extra. On the
 * first onResume the content plays the push_bottom_in animation for 400 ms, and a delayed message
 * to SafeHandler then reveals the divider and clears the animation. Tapping the empty area
 * finishes with no transition.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.domain.ShelfBook;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/** 隐藏书籍详情Activity。 */
public class HideBookInfoActivity extends BaseReaderActivity implements
		View.OnClickListener {
	private Handler handler;

	private View lineView;
	private View contentLayout;

	/** 由Java保证线程安全. */
	private AtomicBoolean animationPending = new AtomicBoolean(true);

	/**
	 * 进入动画结束后显示分割线并清除动画。
	 */
	private static final class SafeHandler extends Handler {
		/**
		 * A weak reference keeps the pending delayed message from holding the activity alive; if
		 * the activity has been collected the message is dropped.
		 */
		private final WeakReference<HideBookInfoActivity> activityRef;

		SafeHandler(final HideBookInfoActivity activity) {
			activityRef = new WeakReference<HideBookInfoActivity>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			final HideBookInfoActivity activity = activityRef.get();
			if (activity != null) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// Message 0 is the only one handled; onResume sends it after the animation's
					// duration.
					case 0: {
						activity.lineView.setVisibility(View.VISIBLE);

						activity.contentLayout.clearAnimation();
						activity.contentLayout.invalidate();
						break;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// /////////////////////////////////////////////
	// overrides
	// /////////////////////////////////////////////

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.alpha_in, 0);
		setContentView(R.layout.activity_book_info);

		// The extra must be a ShelfBook; its fields fill the three text views below.
		final ShelfBook book = (ShelfBook) getIntent().getSerializableExtra("book");
		handler = new SafeHandler(this);

		contentLayout = findViewById(R.id.linear);

		lineView = findViewById(R.id.line);
		// Kept hidden until the entry animation finishes.
		lineView.setVisibility(View.INVISIBLE);

		final TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(book.getTitle());

		final TextView authorView = (TextView) findViewById(R.id.author);
		authorView.setText(book.getAuthorPenname());

		final TextView infoView = (TextView) findViewById(R.id.content);
		// Lets a long description scroll inside its own text view.
		infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
		infoView.setText(book.getDescs());

		findViewById(R.id.empty).setOnClickListener(this);
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Makes the entry animation run only on the first resume, not each time the activity
		// returns from the background.
		if (animationPending.get()) {
			animationPending.set(false);

			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in);
			animation.setDuration(400);
			contentLayout.setAnimation(animation);

			// The delay equals the 400 ms duration set above, so the divider appears as the
			// animation ends.
			handler.sendEmptyMessageDelayed(0, animation.getDuration());
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animations remove the exit transition, so closing shows no animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean isSwipeBack() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty:
			finish();
			break;
		}
	}
}
