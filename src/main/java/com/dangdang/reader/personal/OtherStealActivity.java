/*
 * Shows one book from another user's shelf and lets the current user take a trial copy onto their
 * own shelf. onCreateImpl reads the ShelfBook passed in the intent, shows its title and requests
 * full media details. StealMessageHandler swaps in the fetched book, marks it as someone else's
 * trial copy, fills in author and description, and only then makes the take icon clickable. A tap
 * on the icon either reports the book is already on the shelf or starts a download and closes the
 * page.
 */
package com.dangdang.reader.personal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetMediaRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.CircularImage;

import java.io.File;
import java.lang.ref.WeakReference;

public class OtherStealActivity extends BaseReaderActivity implements View.OnClickListener {

	private ShelfBook shelfBook;
	private ViewGroup rootView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		// Fades in on open; finish closes with no animation, so the pair acts as a light overlay.
		overridePendingTransition(R.anim.alpha_in, 0);
		setContentView(R.layout.activity_steal);
		rootView = (ViewGroup) findViewById(R.id.root);
		findViewById(R.id.empty).setOnClickListener(this);
		// Without a book there is nothing to fetch, so the page closes at once.
		shelfBook = (ShelfBook) getIntent().getSerializableExtra("book");
		if (shelfBook == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title)).setText(shelfBook.getTitle());
		((CircularImage) findViewById(R.id.round)).setImageDrawable(new ColorDrawable(Color.WHITE));
		handler = new StealMessageHandler(this);
		showGifLoadingByUi(rootView, -1);
		sendRequest(new GetMediaRequest(handler, shelfBook.getMediaId(), null));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty:
			finish();
			break;
		case R.id.icon:
			// Uses the fetched book, since the icon listener is set only after a successful fetch.
			if (ShelfManager.getInstance(OtherStealActivity.this).hasBookOnShelf(shelfBook.getMediaId())) {
				UiUtil.showToast(OtherStealActivity.this, "盗亦有道，书架上已有这本书啦~换一本吧");
			} else {
				ShelfManager.getInstance(OtherStealActivity.this).downloadBook(shelfBook, logTag);
				UiUtil.showToast(getApplicationContext(), "成功拿走！已放入我的-书架");
				OtherStealActivity.this.finish();
			}
			break;
		default:
			break;
		}

	}

	private Handler handler;

	@Override
	public boolean isSwipeBack() {
		return false;
	}

	/**
	 * Holds the activity weakly, like the profile page's handler, so a late reply after closing is
	 * ignored.
	 */
	private static final class StealMessageHandler extends Handler {

		private final WeakReference<OtherStealActivity> activityWeakReference;

		StealMessageHandler(final OtherStealActivity activity) {
			activityWeakReference = new WeakReference<OtherStealActivity>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			final OtherStealActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MSG_REQUEST_SUCCESS:
					RequestResult requestResult = (RequestResult) msg.obj;
					activity.hideGifLoadingByUi(activity.rootView);
					// A success with no result still leaves the icon inert and only shows a toast.
					if (requestResult.getResult() != null) {
						activity.shelfBook = (ShelfBook) requestResult.getResult();
						// Marked as another user's trial copy before download, so the shelf treats
						// it as a try rather than a full book.
						activity.shelfBook.setIsOthers(true);
						activity.shelfBook.setTryOrFull(ShelfBook.TryOrFull.TRY);
						// The book directory is the parent folder of the download destination for
						// this media id.
						File file = DownloadBookHandle.getHandle(activity.mContext).getBookDest(false,
								activity.shelfBook.getMediaId(), ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
						activity.shelfBook.setBookDir(file.getParent()); // 设置电子书存放位置
						((TextView) activity.findViewById(R.id.author)).setText(activity.shelfBook.getAuthorPenname());
						TextView detailTv = (TextView) activity.findViewById(R.id.content);
						detailTv.setMovementMethod(ScrollingMovementMethod.getInstance());
						detailTv.setText(activity.shelfBook.getDescs());
						activity.findViewById(R.id.icon).setOnClickListener(activity);
					} else {
						UiUtil.showToast(activity, "获取电子书信息失败");
					}

					break;
				case MSG_REQUEST_FAIL:
					requestResult = (RequestResult) msg.obj;
					// On failure the loading view is hidden and the server message is shown; the
					// icon stays inactive.
					activity.hideGifLoadingByUi(activity.rootView);
					UiUtil.showToast(activity, requestResult.getExpCode().errorMessage);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogM.e(activity.logTag, e.toString());
			}

		}
	}
}
