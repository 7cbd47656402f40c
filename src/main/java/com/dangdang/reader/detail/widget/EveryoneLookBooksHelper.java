/*
 * Splits a stored book list into pages of three and shows them in a ViewPager with a dot
 * indicator, both looked up under the root view on every refresh. setData must come first.
 * refreshUi then takes either the whole list or, when asked to reset, the next batch of nine. It
 * inflates one page view per three books and builds a fresh adapter over the selected books and
 * page views. Pager and indicator are put back on page 0 each time.
 */
package com.dangdang.reader.detail.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.detail.adapter.BooksOnPageChangeListener;
import com.dangdang.reader.detail.adapter.BooksPageAdapter;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.reader.store.domain.StoreBaseBook;

import java.util.ArrayList;

/**
 * 大家正在看的和书友们正在看的的初始化数据、刷新等等
 */
public final class EveryoneLookBooksHelper {
    /* 实例化ViewPager的 */
    private BooksPageAdapter adapter;
    private ViewPager viewPager;
    /* 滑动点 */
    private FlowIndicator flowIndicator;
    /**
     * Books for the pages now shown; cleared and refilled on every refresh and handed to the
     * adapter.
     */
    private ArrayList<StoreBaseBook> pageBooks = new ArrayList<StoreBaseBook>();
    private BookListHolder bookList;
    private ArrayList<View> pageViews = new ArrayList<View>();
    /* 总页数 */
    private int pageCount;
    private Context context;
    /**
     * 每批显示9本，分2批显示 0批：表示第一批显示 1批:表示第二批显示 -1表示没显示
     */
    private int currentBatch = -1;
    private View rootView;

    public EveryoneLookBooksHelper(Context context, View parent) {
        this.context = context;
        this.rootView = parent;
    }

    /** 设置要显示的数据 **/
    public final void setData(BookListHolder bookListHolder) {
        this.bookList = bookListHolder;
    }

    /** 刷新 */
    public final void refreshUi(boolean needResetData) {
        // Leaves the current pages untouched when there is no context, no root view, or no
        // non-empty media list.
        if (context == null || rootView == null || bookList == null
                || bookList.getMediaList() == null || bookList.getMediaList().size() == 0) {
            return;
        }
        // Batches cycle 0, 1, 0, 1 starting from -1. With 12 books, batch 0 takes indexes 0–8 and
        // batch 1 takes 9–11. With 9 books or fewer, batch 1 selects nothing.
        if (needResetData) {
            if (currentBatch == -1) {
                currentBatch = 0;
            } else if (currentBatch == 0) {
                currentBatch = 1;
            } else if (currentBatch == 1) {
                currentBatch = 0;
            }
            pageBooks.clear();
            int size = bookList.getMediaList().size();
            for (int i = 0; i < size; i++) {
                if (i >= (currentBatch * 9) && i < (currentBatch + 1) * 9) {
                    pageBooks.add(bookList.getMediaList().get(i));
                }
            }
        } else {
            pageBooks.clear();
            int size = bookList.getMediaList().size();
            for (int i = 0; i < size; i++) {
                pageBooks.add(bookList.getMediaList().get(i));
            }
        }
        /*
         * 每页显示3本，按书的总数算出页数
		 */
        int spaceIndex = 3;
        // Ceiling division: 9 books give (9+2)/3 = 3 pages, 10 give 4, and an empty selection
        // gives 0.
        pageCount = (pageBooks.size() + spaceIndex - 1) / spaceIndex;
        pageViews.clear();
        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.store_book_detail_everyone_look_book_list_item, null);
            pageViews.add(view);
        }
        // 重新获取ViewPager和指示器，并重建适配器
        viewPager = null;
        adapter = null;
        viewPager = (ViewPager) rootView.findViewById(R.id.little_friends_look_books_list_viewpager);
        flowIndicator = (FlowIndicator) rootView.findViewById(R.id.flow_indicator);
        flowIndicator.setVisibility(View.VISIBLE);
        adapter = new BooksPageAdapter(context, pageBooks, pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new BooksOnPageChangeListener(flowIndicator));
        // The pager position, dot count and highlighted dot are reset together, so the indicator
        // matches the new page count from the first page.
        viewPager.setCurrentItem(0);
        flowIndicator.setCount(pageCount);
        flowIndicator.setSeletion(0);
        adapter.notifyDataSetChanged();
    }

    public final boolean isHasNextBatch() {
        // True only with more than nine books, that is, when a reset refresh has a second batch to
        // show.
        return bookList != null && bookList.getMediaList() != null && bookList.getMediaList().size() > 9;
    }
}
