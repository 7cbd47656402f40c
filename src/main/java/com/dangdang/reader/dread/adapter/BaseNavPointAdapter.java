/*
 * Binds a list of nav points to table-of-contents rows. getView inflates or reuses
 * read_dmn_dir_item and asks the subclass's checkResult about the row, passing the previous entry
 * as well. It then fills in the label and, when the result is a ViewResult, a 1-based page number.
 * Both texts go through convertText, which combines the ReadConfig setting with the open book's
 * ReadInfo to decide on traditional characters. Colours follow night mode, and updateView runs
 * last so a subclass can restyle the row. With no data set the list is empty.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

/**
 * The rows of a book's table of contents (read_dmn_dir_item): the entry's label and, where the
 * subclass shows it, its page. checkResult tells of each row whether it is the place being read;
 * updateView lets the subclass style it.
 */
public abstract class BaseNavPointAdapter extends BaseAdapter {

	/** What checkResult found for a row. */
	public static class CheckResult {
		/**
		 * Filled by checkResult; getView itself reads only current.
		 */
		public int state;
		public boolean current;
		/**
		 * Starts true, so a result counts as existing unless the subclass clears it; getView does
		 * not read it.
		 */
		private boolean exist = true;

		public void setExist(boolean exist) {
			this.exist = exist;
		}

		public boolean isExist() {
			return exist;
		}
	}

	/** A row that also knows the first page of its chapter in the book. */
	public static class ViewResult extends CheckResult {
		/**
		 * 0-based; getView shows startIndex + 1, so 0 appears as "1".
		 */
		public int startIndex;
		/**
		 * For a ViewResult, getView decides the highlight from this flag instead of current.
		 */
		public boolean containsCurrentPage;
	}

	protected final Context context;
	private final LayoutInflater inflater;
	private List<?> data;
	protected final int itemPadding;
	protected final int rightPadding;
	protected final int paddingStart;
	protected final int paddingEnd;
	protected final int paddingVertical;
	protected int depthColor;
	protected int textColor;
	protected int secondaryColor;

	public BaseNavPointAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Fixed dp sizes turned into pixels, with the cast dropping fractions. At density 2.0,
		// paddingStart becomes 40 px; at 1.5, paddingVertical is 7.5 and becomes 7.
		float density = context.getResources().getDisplayMetrics().density;
		itemPadding = (int) (10 * density);
		rightPadding = (int) (60 * density);
		paddingStart = (int) (20 * density);
		paddingEnd = (int) (60 * density);
		paddingVertical = (int) (5 * density);
		depthColor = context.getResources().getColor(R.color.read_text_depth_black);
		// textColor starts out as the day title colour, which subclasses may change.
		textColor = depthColor;
		secondaryColor = context.getResources().getColor(R.color.read_note_content_color);
	}

	protected final LayoutInflater getFlater() {
		return inflater;
	}

	public final List<?> getData() {
		return data;
	}

	public final void setData(List<?> data) {
		this.data = data;
		// Makes the list query getCount and getView again, so the new entries show at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it stands, so every text, colour and visibility below is set
		// again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.read_dmn_dir_item, null);
		}
		DDTextView titleText = (DDTextView) convertView.findViewById(R.id.read_dmn_ditem_text);
		DDTextView pageText = (DDTextView) convertView.findViewById(R.id.read_dmn_ditem_page);
		Book.BaseNavPoint navPoint = (Book.BaseNavPoint) data.get(position);
		// prev is null for the first row, so checkResult must accept a missing previous entry.
		Book.BaseNavPoint prev = position > 0 ? (Book.BaseNavPoint) data.get(position - 1) : null;
		CheckResult result = checkResult(position, prev, navPoint, navPoint != null);
		boolean current = false;
		titleText.setText(convertText(navPoint.lableText));
		// Cleared first, so a recycled row keeps no old page number when the result is not a
		// ViewResult.
		pageText.setText("");
		if (result != null) {
			current = result.current;
			// A ViewResult supplies the page number and overrides current with
			// containsCurrentPage; for example, startIndex 4 shows "5".
			if (result instanceof ViewResult) {
				current = ((ViewResult) result).containsCurrentPage;
				pageText.setText(convertText(String.valueOf(((ViewResult) result).startIndex + 1)));
			}
		}
		// Set on every call, so a subclass returning false hides the page column on all rows,
		// recycled ones included.
		pageText.setVisibility(showsPageNumber() ? View.VISIBLE : View.GONE);
		// Default colours are applied before updateView, so the subclass starts from them and can
		// override them for the current row.
		initTextViewColor(titleText, pageText);
		updateView(convertView, titleText, pageText, navPoint, current);
		return convertView;
	}

	/** Whether the rows show page numbers. */
	protected boolean showsPageNumber() {
		return true;
	}

	protected abstract void updateView(View convertView, DDTextView titleText, DDTextView pageText,
			Book.BaseNavPoint baseNav, boolean isCurrent);

	/**
	 * May return null; getView then treats the row as not current and shows no page number.
	 */
	public abstract CheckResult checkResult(int position, Book.BaseNavPoint prevBaseNav, Book.BaseNavPoint thisBaseNav,
			boolean baseNavExist);

	protected final void initTextViewColor(DDTextView titleText, DDTextView pageText) {
		// Night mode uses white for both texts. Day mode uses depthColor for the title and
		// secondaryColor for the page, not textColor.
		if (ReadConfig.getConfig().isNightMode()) {
			titleText.setTextColor(Color.WHITE);
			pageText.setTextColor(Color.WHITE);
		} else {
			titleText.setTextColor(depthColor);
			pageText.setTextColor(secondaryColor);
		}
	}

	/**
	 * Traditional characters when the setting is on and the book allows it (as the mark and
	 * note lists do).
	 */
	protected static String convertText(String text) {
		// The setting alone decides when no ReadInfo is available; with one, the book must also
		// allow conversion. A null text is returned unchanged.
		boolean convert = ReadConfig.getConfig().getChineseConvert();
		ReadInfo readInfo = ReaderApp.getApp().getReadInfo();
		if (readInfo != null) {
			convert = convert && readInfo.isSupportConvert();
		}
		if (convert && text != null) {
			text = BaseJniWarp.ConvertToGBorBig5(text, 0);
		}
		return text;
	}
}
