/*
 * Shows a paged strip of recommended books inside a given root layout. Call the setters, then
 * init, which finds the views and calls loadBooks. loadBooks sends a request for one batch through
 * the hosting BaseActivity. RecommendHandler gets the result, moves requestOffset on by one batch
 * and rebuilds the page views; RecommendPagerAdapter then fills each page through fillPage. Taps
 * on change-batch or reload call loadBooks again. The package fields are state shared with these
 * helper classes.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddim.ui.FlowIndicator;
import com.dangdang.reader.R;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.reader.request.GetGuessulikeRequest;
import com.dangdang.reader.request.RecommendBaseRequest;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public final class RecommendBooksView {
	ViewPager pager;
	FlowIndicator indicator;
	View loadingView;
	View reloadView;
	int pageCount;
	private int itemWidth;
	private String title = "大家还在看";
	private String changeBatchTitle = "换一批";
	private View rootView;
	private String requestParam;

	/**
	 * One request asks for batchItemCount books, and each page shows pageItemCount. The static
	 * default is set before any instance exists, so pageItemCount starts at 3 even though it is
	 * written first; the default 9 thus makes 3 pages of 3.
	 */
	int batchItemCount = 9;
	int pageItemCount = defaultPageSize;
	private static int defaultPageSize = 3;

	List<View> pageViews = new ArrayList<View>();
	List<StoreBaseBook> books = new ArrayList<StoreBaseBook>();
	/**
	 * requestOffset is where the next batch starts. total is the count from the last result, and
	 * it stays 0 until one arrives.
	 */
	int requestOffset;
	int total;

	View.OnClickListener clickListener = new RecommendClickListener(this);

	private Handler handler = new RecommendHandler(this);
	Context context;
	PagerAdapter pagerAdapter = new RecommendPagerAdapter(this);
	int type;

	/**
	 * 
	 * @param v 当前的根布局
	 * @param requestParam 请求参数
	 * @param type 不同的模块 <br/>
	 *    1、猜你喜欢
	 *    2、看了此书的人还在看
	 *    3、看了此书的人通常会买 
	 */
	public RecommendBooksView(Context context, View v, String requestParam, int type) {
		this.context = context;
		this.rootView = v;
		this.requestParam = requestParam;
		this.type = type;
	}

	/**
	 * Null or empty text is ignored, keeping the default. The title and change-batch text are only
	 * applied by init, so call these setters before it.
	 */
	public final void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
		}
	}

	public final void setChangeBatchTitle(String changeBatch) {
		if (!TextUtils.isEmpty(changeBatch)) {
			this.changeBatchTitle = changeBatch;
		}
	}

	/**
	 * Counts of zero or less are ignored, which keeps pageItemCount from being a zero divisor in
	 * init and fillPage.
	 */
	public final void setBatchItemCount(int batchItemCount) {
		if (batchItemCount > 0) {
			this.batchItemCount = batchItemCount;
		}
	}

	public final void setPageItemCount(int pageItemCount) {
		if (pageItemCount > 0) {
			this.pageItemCount = pageItemCount;
		}
	}
	
	/**
	 * Nothing happens if the context or root view is missing. Item width is the display width
	 * divided by the page size; for example, 1080 / 3 gives 360 px.
	 */
	public final void init() {
		if (context != null && rootView != null) {
			itemWidth = DeviceUtil.getInstance(context).getDisplayWidth()/pageItemCount;
			reloadView = rootView.findViewById(R.id.everyone_look_reload_tv);			
			loadingView = rootView.findViewById(R.id.get_little_friends_look_books_pb);
			pager = (ViewPager) rootView.findViewById(R.id.little_friends_look_books_list_viewpager);
			indicator = (FlowIndicator) rootView.findViewById(R.id.flow_indicator);
			((TextView)rootView.findViewById(R.id.everyone_look_tv)).setText(title);
			TextView changeBatchTv = (TextView) rootView.findViewById(R.id.change_batch_tv);
			changeBatchTv.setText(changeBatchTitle);
			changeBatchTv.setOnClickListener(clickListener);
			loadBooks();
		}
	}
	
	/**
	 * position is the page index, and slot i shows books[position * pageItemCount + i]; slots past
	 * the end of the list stay empty. For example, with 7 books and 3 per page, page 2 shows only
	 * index 6. The layout is cleared first because page views are filled again each time the pager
	 * instantiates them.
	 */
	final void fillPage(int position, View pageView) {
		LinearLayout bookLl = (LinearLayout) pageView.findViewById(R.id.book_ll);
		bookLl.removeAllViews();
		for (int i = 0; i < pageItemCount; i++) {
			if (books.size() > position * pageItemCount + i) {
				int rowNum = position * pageItemCount + i;
				StoreBaseBook book = books.get(rowNum);
				View item = LayoutInflater.from(context).inflate(R.layout.common_book_recommend_page_item, null);

				RelativeLayout rl = (RelativeLayout) item.findViewById(R.id.book_item_rl);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
				// The first column is aligned left, the last right, and any in between centred.
				// With one item per page, rowNum % 1 is always 0, so every item is aligned left.
				if (rowNum%pageItemCount == 0) {
					rl.setGravity(Gravity.LEFT);
				} else if ((rowNum+1)%pageItemCount == 0) {
					rl.setGravity(Gravity.RIGHT);
				} else {
					rl.setGravity(Gravity.CENTER);
				}
				rl.setOnClickListener(new RecommendBookClickListener(this, rowNum, book));

				ImageView iv = (ImageView) item.findViewById(R.id.book_cover_iv);
				String cover = ImageConfig.getBookCoverBySize(book.getCoverPic(), "168X240");
				ImageManager.getInstance().dislayImage(cover, iv, R.drawable.default_cover);

				EllipsisTextView titleTv = (EllipsisTextView) item.findViewById(R.id.book_name_tv);
				titleTv.setMaxLines(2);
				titleTv.setText(book.getTitle());

				TextView authorTv = (TextView) item.findViewById(R.id.book_author_tv);
				authorTv.setText(book.getAuthorPenname());
				bookLl.addView(item);
			}
		}
	}

	/**
	 * Requests are sent only when the context is a BaseActivity.
	 */
	final void loadBooks() {
		if (context instanceof BaseActivity) {
			// total is 0 until a result arrives, so the first load starts at 0; later loads wrap
			// back to 0 once the offset reaches total.
			if (requestOffset >= total) {
				requestOffset = 0;
			}
			BaseStringRequest request;
			if(type == 1){
				// The start and end indexes are offset and offset + batchItemCount - 1; for
				// example, 9 and 17. Type 1 sends no requestParam, while the other types pass both
				// type and requestParam.
				request = new GetGuessulikeRequest(requestOffset, requestOffset+batchItemCount-1, handler);
			}else{
				request = new RecommendBaseRequest(type, requestParam, requestOffset, requestOffset+batchItemCount-1, handler);
			}
			((BaseActivity) context).sendRequest(request);
			// RecommendHandler hides this loading view for either message it handles.
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
}
