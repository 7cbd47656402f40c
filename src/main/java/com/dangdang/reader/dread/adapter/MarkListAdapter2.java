/*
 * Fills a bookmark list with mark rows or chapter rows. Mark rows show how long ago the mark was
 * added, its text and a page label. That label comes from formatPageNumber, which subclasses
 * replace. composingDone and the night-mode flag are set from outside and read through protected
 * getters. These let subclasses hold back page computation or force night-mode support.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.BookMark2;
import com.dangdang.reader.dread.fragment.BaseReadFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDTextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter for bookmarks, interleaving chapter header rows with mark rows; each row's kind
 * comes from BookMark2.isHeader.
 */
public class MarkListAdapter2 extends BaseNoteAdapter {
	private ArrayList<BookMark2> data;
	private Context context;
	private BaseReadFragment fragment;
	private LayoutInflater inflater;
	/**
	 * Both are filled from string resources in the constructor and used as format patterns taking
	 * one long value.
	 */
	private String minuteBeforeText = "";
	private String hourBeforeText = "";
	private int selectedIndex = -1;
	/**
	 * Starts as black and is replaced in the constructor by a resource color.
	 */
	protected int textColor = Color.BLACK;

	private boolean nightMode = false;
	
	/**
	 * Starts false; subclasses read it through isComposingDone to decide whether a real page
	 * number can be computed yet.
	 */
	private boolean composingDone;
	protected final boolean isComposingDone() {return composingDone;}
	public void setComposingDone(boolean b) {
		this.composingDone = b;
	}

	public MarkListAdapter2(Context context, BaseReadFragment fragment, ArrayList<BookMark2> data) {
		super(context);
		this.data = data;
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		
		minuteBeforeText = this.context.getString(R.string.minute_before);
		hourBeforeText = this.context.getString(R.string.hour_before);
		
		textColor = this.context.getResources().getColor(R.color.read_text_light_black);
	}

	public BaseReadFragment getFragment() {
		return fragment;
	}

	@Override
	public int getItemViewType(int position) {
		BookMark2 note = data.get(position);
		if (note.isHeader) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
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
		
		ViewHolder viewHolder = null;
		// ListView only passes back a convertView of the same type, so the recycled holder has the
		// fields this viewType needs.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (viewType == 0) {
				convertView = inflater.inflate(R.layout.read_dmn_mark_item, null);
				viewHolder.contentText = (DDTextView) convertView.findViewById(R.id.read_dmn_mitem_text);
				viewHolder.timeText = (DDTextView) convertView.findViewById(R.id.read_dmn_mitem_addtime);
				viewHolder.pageText = (DDTextView) convertView.findViewById(R.id.read_dmn_mitem_page);
			} else {
				convertView = inflater.inflate(R.layout.read_dmn_note_item_chapter, null);
				viewHolder.chapterText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_chapter);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BookMark2 note = data.get(position);
		int pageIndex = note.pageIndex;
		// Stored indices are zero-based and shown one-based, so pageIndex 4 is shown as 5.
		int pageNum = pageIndex + 1;

		if (viewType == 0) {// mark

			long addTime = note.markTime;
			String timeStr = Utils.long2DateString(addTime);
			
			long currentTime = new Date().getTime();
			// Whole minutes via integer division; for example, 150 000 ms elapsed gives 2.
			long betweenMinute = (currentTime - addTime) / (1000 * 60);

			// A zero or negative gap, such as a mark time just ahead of the device clock, is shown
			// as 1 minute, never 0 or less.
			if (betweenMinute <= 0) {
				betweenMinute = 1;
			}

			// Under 60 minutes shows minutes. From 60 to 1439 minutes shows whole hours, so 125
			// minutes becomes 2 hours. A day or more keeps the absolute date string from
			// long2DateString.
			if (betweenMinute < 60) {// less than an hour ago
				timeStr = String.format(minuteBeforeText, betweenMinute);
			} else {
				long betweenHour = betweenMinute / 60;
				if (betweenHour < 24) {// less than a day ago
					timeStr = String.format(hourBeforeText, betweenHour);
				}
			}

			viewHolder.timeText.setText(formatText(timeStr));
			viewHolder.contentText.setText(formatText(note.markText));
			viewHolder.pageText.setText(formatText(formatPageNumber(pageNum)));

			
			initTextViewColor(viewHolder.timeText, viewHolder.contentText, viewHolder.pageText);
			
		} else {// chapter
			viewHolder.chapterText.setText(formatText(note.getChapterName()));
			initTextViewColor(viewHolder.chapterText);
		}

		return convertView;
	}

	static final class ViewHolder {
		DDTextView chapterText;
		DDTextView timeText;
		DDTextView contentText;
		DDTextView pageText;
	}
	
	@Override
	protected boolean isSupportNightMode() {
		return nightMode;
	}
	
	public void setSupportNightMode(boolean b) {
		this.nightMode = b;
	}

	/**
	 * Default label is the plain one-based number; PDF marks replace this with a page index looked
	 * up in the book.
	 */
	protected String formatPageNumber(int pageNum) {
		return String.valueOf(pageNum);
	}

	/**
	 * Replaces the list reference instead of appending; rows change on screen only after
	 * notifyDataSetChanged is called.
	 */
	public void addData(ArrayList<BookMark2> data) {
		this.data = data;
	}
}
