/*
 * Shows a list of books as pages of three in a ViewPager, using one prebuilt page View per page.
 * The caller supplies the book list and the page Views. Each time the pager creates a page,
 * instantiateItem fills that View's three slots from the books at indexes 3p, 3p+1 and 3p+2, and
 * hides any slot with no book. Tapping a filled slot records a statistics show type, then opens
 * either the paper-book or the e-book detail screen. The page count follows the View list, not the
 * book list, so the caller has to size the two to match.
 */
package com.dangdang.reader.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.detail.util.ImageDisplayUtil;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.ArrayList;

public class BooksPageAdapter extends PagerAdapter {
    Context context;
    /**
     * Flat list of every book. The reference is stored as is, so changes the caller makes show up
     * the next time a page is instantiated.
     */
    private ArrayList<StoreBaseBook> books;
    /**
     * One page View per pager position. Each must contain the book_ll_1..3 slots and their cover,
     * name and author views, or the findViewById casts below fail.
     */
    private ArrayList<View> views;

    public BooksPageAdapter(Context context, ArrayList<StoreBaseBook> books,
                            ArrayList<View> views) {
        this.context = context;
        this.books = books;
        this.views = views;
    }

    @Override
    public int getCount() {
        // Taken from views alone. For example, 7 books with 2 views give two pages and book 6 is
        // never shown; 7 books with 4 views leave page 3 with all slots hidden.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the page View itself as the key object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild live
        // pages; a page rebinds only when it is instantiated again.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The same View can be instantiated more than once. Every slot's visibility and content is
        // set again on each call, so nothing from an earlier binding is left behind.
        View view = views.get(position);
        ImageManager im = ImageManager.getInstance();

        RelativeLayout bookl1 = (RelativeLayout) view.findViewById(R.id.book_ll_1);
        // Slot 1 of page p shows book 3p. With 7 books, page 2 fills slot 1 from index 6 and hides
        // slots 2 and 3, because 7 > 7 and 7 > 8 are false.
        if (books.size() > position * 3) {
            final StoreBaseBook bookInfo = books.get(position * 3);
            bookl1.setVisibility(View.VISIBLE);
            bookl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Fast repeated taps are dropped. Otherwise a double tap could launch the
                    // detail screen twice.
                    if (!ClickUtil.checkFastClick()) {
                        BuyBookStatisticsUtil.getInstance().setShowType(
                                "guessulike");
                        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
                        // Media type 3 opens the paper-book screen with only the sale id; any
                        // other type opens the e-book screen. Both casts require the adapter's
                        // context to be an Activity.
                        if(bookInfo.getMediaType() == 3){
                            StorePaperBookDetailActivity.launch((Activity) context,
                                    bookInfo.getSaleId());
                        }else{
                            StoreEBookDetailActivity.launch((Activity) context,
                                    bookInfo.getSaleId(), bookInfo.getMediaId(), "bookList");
                        }
                    }
                }
            });
            ImageView bookCoverIv = (ImageView) view.findViewById(R.id.book_cover_iv_1);
            // Asks for the cover at 168X240. The default_cover drawable is looked up by name and
            // used as the fallback image.
            im.dislayImage(ImageConfig.getBookCoverBySize(bookInfo.getCoverPic(), "168X240"),
                    bookCoverIv, ImageDisplayUtil.getResource("default_cover", context));
            EllipsisTextView titleTv = (EllipsisTextView) view.findViewById(R.id.book_name_tv_1);
            titleTv.setMaxLines(2);
            titleTv.setText(bookInfo.getTitle());
            ((TextView) view.findViewById(R.id.book_author_tv_1)).setText(bookInfo.getAuthorPenname());
        } else {
            // INVISIBLE rather than GONE, so an empty slot keeps its space and the filled slots
            // stay in place on a short last page.
            bookl1.setVisibility(View.INVISIBLE);
        }

        RelativeLayout bookl2 = (RelativeLayout) view.findViewById(R.id.book_ll_2);
        // Same binding as slot 1, offset by one book (index 3p+1).
        if (books.size() > position * 3 + 1) {
            final StoreBaseBook bookInfo2 = books.get(position * 3 + 1);
            bookl2.setVisibility(View.VISIBLE);
            bookl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!ClickUtil.checkFastClick()) {
                        BuyBookStatisticsUtil.getInstance().setShowType(
                                "guessulike");
                        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
                        if(bookInfo2.getMediaType() == 3){
                            StorePaperBookDetailActivity.launch((Activity) context,
                                    bookInfo2.getSaleId());
                        }else{
                            StoreEBookDetailActivity.launch((Activity) context,
                                    bookInfo2.getSaleId(), bookInfo2.getMediaId(), "bookList");
                        }
                    }
                }
            });
            ImageView bookCoverIv = (ImageView) view.findViewById(R.id.book_cover_iv_2);
            im.dislayImage(ImageConfig.getBookCoverBySize(bookInfo2.getCoverPic(), "168X240"),
                    bookCoverIv, ImageDisplayUtil.getResource("default_cover", context));
            EllipsisTextView titleTv = (EllipsisTextView) view.findViewById(R.id.book_name_tv_2);
            titleTv.setMaxLines(2);
            titleTv.setText(bookInfo2.getTitle());
            ((TextView) view.findViewById(R.id.book_author_tv_2)).setText(bookInfo2.getAuthorPenname());
        } else {
            bookl2.setVisibility(View.INVISIBLE);
        }
        RelativeLayout bookl3 = (RelativeLayout) view.findViewById(R.id.book_ll_3);
        // Same binding again for the last slot (index 3p+2).
        if (books.size() > position * 3 + 2) {
            final StoreBaseBook bookInfo3 = books.get(position * 3 + 2);
            bookl3.setVisibility(View.VISIBLE);
            bookl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!ClickUtil.checkFastClick()) {
                        BuyBookStatisticsUtil.getInstance().setShowType(
                                "guessulike");
                        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
                        if(bookInfo3.getMediaType() == 3){
                            StorePaperBookDetailActivity.launch((Activity) context,
                                    bookInfo3.getSaleId());
                        }else{
                            StoreEBookDetailActivity.launch((Activity) context,
                                    bookInfo3.getSaleId(), bookInfo3.getMediaId(), "bookList");
                        }
                    }
                }
            });
            ImageView bookCoverIv = (ImageView) view.findViewById(R.id.book_cover_iv_3);
            im.dislayImage(ImageConfig.getBookCoverBySize(bookInfo3.getCoverPic(), "168X240"),
                    bookCoverIv, ImageDisplayUtil.getResource("default_cover", context));
            EllipsisTextView titleTv = (EllipsisTextView) view.findViewById(R.id.book_name_tv_3);
            titleTv.setMaxLines(2);
            titleTv.setText(bookInfo3.getTitle());
            ((TextView) view.findViewById(R.id.book_author_tv_3)).setText(bookInfo3.getAuthorPenname());
        } else {
            bookl3.setVisibility(View.INVISIBLE);
        }

        View vieww = views.get(position);
        // The page View is attached here. The object returned is the key that isViewFromObject and
        // destroyItem later receive.
        container.addView(vieww);
        return vieww;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the View only if the position still falls inside views. The cast requires the
        // container to be a ViewPager.
        if (views.size() > position) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

}
