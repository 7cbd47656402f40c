/*
 * Shows a list of books as a paged horizontal strip: each ViewPager page holds up to itemsPerPage
 * books, and a FlowIndicator marks the current page. Callers set the books with
 * setData(BookListHolder) and may set the page size with setData(int), then call refreshUi.
 * refreshUi picks the books to show, inflates one view per page into viewList, and installs
 * BookPagerAdapter and BookPageChangeListener. The adapter fills each page through bindPage as the
 * pager instantiates it, and bindPage gives each filled slot a click listener. Those listeners
 * read mContext, and the page listener reads indicator.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddim.ui.FlowIndicator;
import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

public final class StoreBookListPager {
	
    private int mCurrentPage = -1;// 当前显示的数据分组（每组9条），-1表示尚未显示
    /**
     * Color resource IDs for titles and authors. setTextColor4Reader replaces each one only with a
     * positive value.
     */
    private int nameColor = R.color.text_black_000000;
    private int authorColor = R.color.text_gray_666666;
    private BookListHolder books;
	/**
	 * This is static, so setData(int) on any instance changes the page size for every
	 * StoreBookListPager.
	 */
	private static int itemsPerPage = 3;//每页显示几个
	private ViewPager viewPager;
	/**
	 * Page count for mDataList, rounded up. Each refreshUi recomputes it.
	 */
	private int mTotalPage;
	/**
	 * The books currently shown: one group of up to 9 after refreshUi(true), or the whole list
	 * after refreshUi(false).
	 */
	private List<StoreBaseBook> mDataList = new ArrayList<StoreBaseBook>();
	private View StoreIndexMainView;
	/**
	 * mContext and indicator are package-private so the click and page listeners in this package
	 * can read them.
	 */
	Context mContext;
	FlowIndicator indicator;
    /**
     * BookPagerAdapter takes both its count and its items from this list, and refreshUi clears and
     * refills it.
     */
    List<View> viewList = new ArrayList<View>();//ViewPager切换的view
    
	public StoreBookListPager(Context context,View mView) {
		mContext = context;
		StoreIndexMainView = mView;
	}
	 
	/**
	 * Takes effect at the next refreshUi, which recomputes pages from it. bindPage fills slots
	 * four and five only when this is 5.
	 */
	public void setData(int count) {
		itemsPerPage = count;
	}
	
	public void setData(BookListHolder bl) {
		books = bl;
	}
	
	public void refreshUi(boolean needUpdate) {
		// If the context, root view or holder is missing, or the media list is empty, the call
		// returns silently and leaves the previous pages as they were.
		if(mContext == null || StoreIndexMainView == null || books == null || books.getMediaList() == null || books.getMediaList().size() == 0)
			return;
		
		LogM.e("STEP 0");
		if(needUpdate) {
			/*********************每次刷新在前后两组（每组9条）数据间切换************/
    		if(mCurrentPage == -1) {
    			// The first update shows group 0. From group 0 it moves to group 1 only when there
    			// are more than 9 books, and from group 1 it goes back to 0.
    			mCurrentPage = 0;
    		} else if(mCurrentPage == 0 && books.getMediaList().size() > 9) {
    			mCurrentPage = 1;
    		} else if(mCurrentPage == 1){
    			mCurrentPage = 0;
    		}
    		
    		// Rebuild the shown subset. Example: with 12 books, group 1 takes indices 9 to 11, so
    		// three books are shown.
    		mDataList.clear();
    		for(int i = 0; i < books.getMediaList().size(); i++) {
    			// Group g holds indices 9g to 9g+8, so group 1 is indices 9 to 17. With fewer than
    			// 10 books there is no group 1, so the list stays on group 0.
    			if(i >= mCurrentPage*9 && i < (mCurrentPage+1)*9 ) {
    				mDataList.add(books.getMediaList().get(i));
    			}
    		}

		} else {
			// Without an update request all books are shown, not a 9-book group, and mCurrentPage
			// stays as it was.
			mDataList.clear();
			for(int i = 0; i < books.getMediaList().size(); i++) {
				mDataList.add(books.getMediaList().get(i));
			}
		}
		
		// Ceiling division. Example: 7 books at 3 per page gives (7+2)/3 = 3 pages, and the last
		// page holds one book. 9 books gives exactly 3 pages.
		mTotalPage = (mDataList.size()+itemsPerPage-1)/itemsPerPage;
		// Old page views are dropped before a fresh set is inflated, so viewList holds exactly
		// mTotalPage views.
		viewList.clear();
		
		LogM.e("STEP 1,mTotalPage=" + mTotalPage);
		for(int i=0; i<mTotalPage; i++) {
			// Pages are inflated with no parent. The adapter adds each page to the pager in
			// instantiateItem.
			View view = LayoutInflater.from(mContext).inflate(R.layout.store_book_detail_everyone_look_book_list_item, null);
			viewList.add(view);
			// Only page 0 is bound here. instantiateItem binds every page the pager creates.
			if (i == 0) {
	            bindPage(i, view);
			}
		}
		LogM.e("STEP 4,mTotalPage=" + mTotalPage);
		viewPager = null;
        viewPager = (ViewPager)StoreIndexMainView.findViewById(R.id.little_friends_look_books_list_viewpager);
        // removeAllViews and setAdapter(null) below drop the old page views before the adapter is
        // set again and reads the new viewList size.
        viewPager.removeAllViews();
        
    	//绑定分页指示器
        indicator = (FlowIndicator)StoreIndexMainView.findViewById(R.id.flow_indicator);
        indicator.setVisibility(View.VISIBLE);
        viewPager.setAdapter(null);
        // adapter is a field initializer, so it exists from construction even though it is
        // declared below this method.
        viewPager.setAdapter(adapter);
        // Each refresh registers a new page listener on the pager, which points at this instance's
        // indicator.
        viewPager.setOnPageChangeListener(new BookPageChangeListener(this));
        // After a refresh the pager and the indicator both start at page 0, and the indicator
        // shows mTotalPage dots.
        viewPager.setCurrentItem(0);
        indicator.setCount(mTotalPage);
        indicator.setSeletion(0);
	}
    
	private PagerAdapter adapter = new BookPagerAdapter(this);
	
	/**
	 * 设置书名和作者的文字颜色，只采用大于0的颜色资源id
	 */
	public void setTextColor4Reader(int nameColor, int authorColor) {
		// A zero or negative ID keeps the current color, so either color can be changed alone.
		if(nameColor > 0) 
			this.nameColor = nameColor;
		if(authorColor > 0) 
			this.authorColor = authorColor;
		
		// With no page views built yet, the method only stores the new IDs.
		if(viewList.size() == 0 || mContext == null)
			return;
		
		// Built pages are recolored in place, but only slots one to three. Slots four and five
		// keep their layout colors.
		for (int i = 0; i < viewList.size(); i++) {
			View view = viewList.get(i);
			// These tests read the parameters, which shadow the fields, so a non-positive argument
			// skips recoloring even when a stored color exists.
			if(nameColor > 0) {
				((TextView) view.findViewById(R.id.book_name_tv_1)).setTextColor(mContext.getResources().getColor(this.nameColor));
				((TextView) view.findViewById(R.id.book_name_tv_2)).setTextColor(mContext.getResources().getColor(this.nameColor));
				((TextView) view.findViewById(R.id.book_name_tv_3)).setTextColor(mContext.getResources().getColor(this.nameColor));
			}
			if(authorColor > 0) {
				this.authorColor = authorColor;
				((TextView) view.findViewById(R.id.book_author_tv_1)).setTextColor(mContext.getResources().getColor(this.authorColor));
				((TextView) view.findViewById(R.id.book_author_tv_2)).setTextColor(mContext.getResources().getColor(this.authorColor));
				((TextView) view.findViewById(R.id.book_author_tv_3)).setTextColor(mContext.getResources().getColor(this.authorColor));
			}
			
		}
	}
	
 
	/**
	 * Fills the page view for page position from mDataList. Slot k (1-based) shows index
	 * itemsPerPage*position+k-1 when that index exists. Example: at 3 per page, page 2 with 7
	 * books shows index 6 in slot 1, and slots 2 and 3 are hidden.
	 */
	void bindPage(final int position,View convertView) {
		ImageManager img = ImageManager.getInstance();
		RelativeLayout book1 = (RelativeLayout) convertView.findViewById(R.id.book_ll_1);
		LogM.e("STEP 3,mDataList=" + mDataList);
		// A slot with no book is INVISIBLE, so it keeps its space and the filled slots do not
		// shift.
		if(mDataList.size() > itemsPerPage*position) {
			final StoreBaseBook media1 = mDataList.get(itemsPerPage*position);
			book1.setVisibility(View.VISIBLE);
			// The listener gets the page position, which it records as the statistics row number.
			book1.setOnClickListener(new FirstBookClickListener(this,position,media1));
    		ImageView coverIV1 = (ImageView) convertView.findViewById(R.id.book_cover_iv_1);
    		// The cover URL is requested at 168X240 size, and default_cover is the placeholder
    		// handed to the image manager.
    		String url1 = ImageConfig.getBookCoverBySize(media1.getCoverPic(), "168X240");
    		img.dislayImage(url1, coverIV1, R.drawable.default_cover);
    		EllipsisTextView tvName1 = (EllipsisTextView) convertView.findViewById(R.id.book_name_tv_1);
    		// Titles are capped at two lines.
    		tvName1.setMaxLines(2);
    		tvName1.setText(media1.getTitle());
    		TextView tvAuther1 = ((TextView) convertView.findViewById(R.id.book_author_tv_1));
    		tvAuther1.setText(media1.getAuthorPenname());
		} else {
			book1.setVisibility(View.INVISIBLE);
		}
		
		RelativeLayout book2 = (RelativeLayout) convertView.findViewById(R.id.book_ll_2);
		if(mDataList.size() > itemsPerPage*position+1) {
			final StoreBaseBook media2 = mDataList.get(itemsPerPage*position+1);
			book2.setVisibility(View.VISIBLE);
			book2.setOnClickListener(new SecondBookClickListener(this,position,media2));
    		ImageView coverIV2 = (ImageView) convertView.findViewById(R.id.book_cover_iv_2);
    		String url2 = ImageConfig.getBookCoverBySize(media2.getCoverPic(), "168X240");
    		img.dislayImage(url2, coverIV2, R.drawable.default_cover);
    		EllipsisTextView tvName2 = (EllipsisTextView) convertView.findViewById(R.id.book_name_tv_2);
    		tvName2.setMaxLines(2);
    		tvName2.setText(media2.getTitle());
    		TextView tvAuther2 = ((TextView) convertView.findViewById(R.id.book_author_tv_2));
    		tvAuther2.setText(media2.getAuthorPenname());
		} else {
			book2.setVisibility(View.INVISIBLE);
		}
		
		final RelativeLayout book3 = (RelativeLayout) convertView.findViewById(R.id.book_ll_3);
		if(mDataList.size() > itemsPerPage*position+2) {
			final StoreBaseBook media3 = mDataList.get(itemsPerPage*position+2);
			book3.setVisibility(View.VISIBLE);
			book3.setOnClickListener(new ThirdBookClickListener(this,position,media3));
    		ImageView coverIV3 = (ImageView) convertView.findViewById(R.id.book_cover_iv_3);
    		String url3 = ImageConfig.getBookCoverBySize(media3.getCoverPic(), "168X240");
    		img.dislayImage(url3, coverIV3, R.drawable.default_cover);
    		EllipsisTextView tvName3 = (EllipsisTextView) convertView.findViewById(R.id.book_name_tv_3);
    		tvName3.setMaxLines(2);
    		tvName3.setText(media3.getTitle());
    		TextView tvAuther3 = ((TextView) convertView.findViewById(R.id.book_author_tv_3));
    		tvAuther3.setText(media3.getAuthorPenname());
		} else {
			book3.setVisibility(View.INVISIBLE);
		}


		final RelativeLayout book4 = (RelativeLayout) convertView.findViewById(R.id.book_ll_4);
		// Slots four and five are used only when itemsPerPage is 5. With any other value they are
		// GONE and take no space.
		if(itemsPerPage == 5) {
			if(mDataList.size() > itemsPerPage*position+3) {
				final StoreBaseBook media4 = mDataList.get(itemsPerPage*position+3);
				book4.setVisibility(View.VISIBLE);
				book4.setOnClickListener(new FourthBookClickListener(this,position,media4));
	    		ImageView coverIV4 = (ImageView) convertView.findViewById(R.id.book_cover_iv_4);
	    		String url4 = ImageConfig.getBookCoverBySize(media4.getCoverPic(), "168X240");
	    		img.dislayImage(url4, coverIV4, R.drawable.default_cover);
	    		EllipsisTextView tvName4 = (EllipsisTextView) convertView.findViewById(R.id.book_name_tv_4);
	    		tvName4.setMaxLines(2);
	    		tvName4.setText(media4.getTitle());
	    		TextView tvAuther4 = ((TextView) convertView.findViewById(R.id.book_author_tv_4));
	    		tvAuther4.setText(media4.getAuthorPenname());
			} else {
				book4.setVisibility(View.INVISIBLE);
			}
		} else {
			// GONE rather than INVISIBLE, so a three-per-page layout does not reserve room for the
			// extra slots.
			book4.setVisibility(View.GONE);
		}

		
		final RelativeLayout book5 = (RelativeLayout) convertView.findViewById(R.id.book_ll_5);
		if(itemsPerPage == 5) {
			// In five-per-page mode an empty fifth slot is INVISIBLE, as with the first three
			// slots. Example: 7 books, page 1 fills slot 1 with index 5 and slot 2 with index 6,
			// and slots 3 to 5 are hidden.
			if(mDataList.size() > itemsPerPage*position+4) {
				final StoreBaseBook media5 = mDataList.get(itemsPerPage*position+4);
				book5.setVisibility(View.VISIBLE);
				book5.setOnClickListener(new FifthBookClickListener(this,position,media5));
	    		ImageView coverIV5 = (ImageView) convertView.findViewById(R.id.book_cover_iv_5);
	    		String url5 = ImageConfig.getBookCoverBySize(media5.getCoverPic(), "168X240");
	    		img.dislayImage(url5, coverIV5, R.drawable.default_cover);
	    		EllipsisTextView tvName5 = (EllipsisTextView) convertView.findViewById(R.id.book_name_tv_5);
	    		tvName5.setMaxLines(2);
	    		tvName5.setText(media5.getTitle());
	    		TextView tvAuther5 = ((TextView) convertView.findViewById(R.id.book_author_tv_5));
	    		tvAuther5.setText(media5.getAuthorPenname());
			} else {
				book5.setVisibility(View.INVISIBLE);
			}
		} else {
			book5.setVisibility(View.GONE);
		}
		
	}

}
