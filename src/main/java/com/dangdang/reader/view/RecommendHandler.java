/*
 * Applies request results to the owning RecommendBooksView. Message 101 carries a book list that
 * replaces the shown books and rebuilds the pager. Message 102 hides the loading view and offers
 * reload only if nothing is shown.
 */
package com.dangdang.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.BookListHolder;

final class RecommendHandler extends Handler {
	RecommendHandler(RecommendBooksView recommendBooksView) {
		owner = recommendBooksView;
	}

	final RecommendBooksView owner;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101: {
			if (msg.obj != null && msg.obj instanceof RequestResult) {
				RequestResult requestResult = (RequestResult) msg.obj;

				owner.loadingView.setVisibility(View.GONE);
				owner.reloadView.setVisibility(View.GONE);

				BookListHolder holder = (BookListHolder) requestResult.getResult();

				owner.books.clear();
				owner.books.addAll(holder.getMediaList());
				owner.total = holder.getTotal();
				// The offset moves on by a full batch however many books came back, and loadBooks
				// wraps it to 0 once it reaches total.
				owner.requestOffset += owner.batchItemCount;
				
				// 向上取整计算页数
				owner.pageCount = (owner.books.size() + owner.pageItemCount - 1) / owner.pageItemCount;
				owner.pageViews.clear();
				// For example, 7 books at 3 per page give (7 + 2) / 3 = 3 pages. Every page view
				// is inflated here, but only page 0 is filled; the adapter fills the rest when it
				// creates them.
				for (int i = 0; i < owner.pageCount; i++) {
					View pageView = LayoutInflater.from(owner.context).inflate(R.layout.common_book_recommend_page, null);
					owner.pageViews.add(pageView);
					if (i == 0)
						owner.fillPage(i, pageView);
				}

				owner.pager.setVisibility(View.VISIBLE);
				// The old children are removed and the adapter is detached and attached again, so
				// the pager builds from the new pageViews list instead of keeping pages from the
				// last batch.
				owner.pager.removeAllViews();
				owner.pager.setAdapter(null);
				owner.pager.setAdapter(owner.pagerAdapter);
				owner.pager.setOnPageChangeListener(new RecommendPageChangeListener(owner));
				owner.pager.setCurrentItem(0);

				owner.indicator.setVisibility(View.VISIBLE);
				owner.indicator.setCount(owner.pageCount);
				owner.indicator.setSeletion(0);

			}
			break;
		}
		case 102: {
			if (msg.obj != null && msg.obj instanceof RequestResult) {
				RequestResult requestResult = (RequestResult) msg.obj;

				owner.loadingView.setVisibility(View.GONE);

				// The reload view appears only when no books are shown, so a failed change-batch
				// leaves the current batch on screen.
				if (owner.books.size() <= 0) {
					owner.reloadView.setVisibility(View.VISIBLE);
					owner.reloadView.setOnClickListener(owner.clickListener);
				}
			}
			break;
		}
		}
	}
}
