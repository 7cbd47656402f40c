/*
 * Shows text search hits as rows holding a chapter name and a snippet with the keyword coloured.
 * Callers append batches of hits through addData and set the keyword length before rows draw, so
 * the highlight covers the right characters. reset clears both before a new search. Each row view
 * carries its position under a keyed tag and hands taps to the shared click listener.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.zframework.view.DDTextView;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<AnchorElement> results;
	/**
	 * One span instance, built from the blue colour, is attached to every row's text.
	 */
	private ForegroundColorSpan highlightSpan;

	private View.OnClickListener clickListener;

	public SearchResultAdapter(Context context, List<AnchorElement> results) {
		this.context = context;
		this.results = results;
		this.highlightSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.blue_0074e1));
	}

	@Override
	public int getCount() {
		return this.results == null ? 0 : this.results.size();
	}

	@Override
	public Object getItem(int position) {
		return this.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Length in characters of the searched keyword; zero after reset.
	 */
	private int keyWordLength;

	public void setKeyWordLength(int keyWordLength) {
		this.keyWordLength = keyWordLength;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.reader_text_search_result_item, null);
			holder.chapter = (DDTextView) convertView.
					findViewById(R.id.reader_text_search_result_item_chapter_tv);
			holder.content = (DDTextView) convertView.
			        findViewById(R.id.reader_text_search_result_item_content_tv);
			convertView.setTag(holder);
		} else {
			// The holder lives in the plain tag and the position in the keyed tag below, so the
			// two never overwrite each other.
			holder = (ViewHolder) convertView.getTag();
		}

		AnchorElement element = this.results.get(position);

		// Chapter names come from the book held by the ReaderApp singleton, not from the result
		// itself.
		Book book = (Book) ReaderApp.getApp().getBook();
		holder.chapter.setText(book.getChapterName(element.getChapter()));
		
		String content = "..." + element.getContent() + "...";
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		
		// The highlight bounds are shifted by the three leading dots: keyword index 5 with length
		// 2 colours characters 8 up to 10 of the built string.
		builder.setSpan(highlightSpan, element.getKeywordIndexInContent() + 3, element.getKeywordIndexInContent() + 3 + this.keyWordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.content.setText(builder);
		holder.content.setText(builder);
		
		convertView.setOnClickListener(clickListener);
		// Lets the click listener recover which result was tapped from the view alone.
		convertView.setTag(R.id.reader_text_search_result_item, position);
		return convertView;
	}

    static final class ViewHolder {
		DDTextView content;
		DDTextView chapter;
	}

	/**
	 * 加载更多数据
	 * @param elements
	 */
	public void addData(List<AnchorElement> elements) {
		// Creates the list on first use, so an adapter built with null results can still grow.
		// This does not notify the list; the caller must call notifyDataSetChanged to show new
		// rows.
		if(results == null) {
			results = new ArrayList<AnchorElement>();
		}
		results.addAll(elements);
	}
	
	public void reset() {
		keyWordLength = 0;
		if (results != null) {
			// Clears the list in place, so a list passed to the constructor is emptied for its
			// owner as well.
			results.clear();
			notifyDataSetChanged();
		}
	}

    public void setOnClickListener(View.OnClickListener resultOnClickListener) {
        this.clickListener = resultOnClickListener;
    }
}
