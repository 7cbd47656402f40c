/*
 * Lays out the local shelf as rows of three book cells plus one trailing import cell, and routes
 * taps, long presses and delete taps to the given Handler. Each row view keeps a RowHolder of
 * three ItemHolders, which bindHolder builds from item0, item1 and item2. getView maps row p to
 * flat indexes 3p to 3p+2 and draws each cell as a book, the import cell or a hidden filler. The
 * click listeners read the package-private handler, and getView reads the edit flag and type that
 * setEdit stores.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;

import java.util.ArrayList;
import java.util.List;

public final class ShelfGridAdapter2 extends ShelfBaseAdapter {
	private List<ShelfBook> books;
	/**
	 * Package-private so the listener classes can post to it. ItemClickListener and
	 * BookClickListener send code 0, and ItemLongClickListener sends code 1.
	 */
	Handler handler;
	private boolean editMode;
	/**
	 * getView switches on this value whenever editMode is true, so it must be non-null in edit
	 * mode.
	 */
	private EditType editType;
	private int columnCount;
	private ShelfManager dataManager;

	public ShelfGridAdapter2(Context context, List<ShelfBook> books, Handler handler, Object tag) {
		super(context, tag);
		this.books = books;
		this.handler = handler;
		dataManager = ShelfManager.getInstance(context);
		DeviceUtil dm = DeviceUtil.getInstance(context);
		int height = dm.getDisplayHeight();
		int heightDp = UiUtil.px2dip(context, height);
		// Integer division of the display height in dp by 185. A height of 640 dp gives 3.
		columnCount = heightDp / 185;
	}

	public void setEdit(boolean isEdit, EditType editType) {
		this.editMode = isEdit;
		this.editType = editType;
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return editMode;
	}

	@Override
	public int getCount() {
		// A null list still gets one row, which holds only the import cell. Otherwise 5 books give
		// (5+3)/3 = 2 rows covering indexes 0 to 5, and index 5 is the import cell. 6 books give 3
		// rows, because the import cell starts a new row.
		if (books == null)
			return 1;
		// three books per row, plus one slot for the import item
		return (books.size() + 3) / 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns a new list of the row's books, up to three. The import cell is not included, so
		// with 6 books row 2 returns an empty list.
		List<ShelfBook> list = new ArrayList<ShelfBook>();
		int startIndex = position * 3;
		for (int i = 0; i < 3; i++) {
			int currentIndex = startIndex + i;
			if (books == null || currentIndex >= books.size())
				break;
			ShelfBook book = books.get(currentIndex);
			list.add(book);
		}
		return list;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected View createPlaceholderView(int position, View convertView) {
		if (convertView == null)
			return LayoutInflater.from(context).inflate(R.layout.shelf_list_item, null);
		return convertView;
	}

	@Override
	protected View getView(int position, View convertView) {
		View view = createPlaceholderView(position, convertView);

		// The row holder is built once per inflated row. bindHolder appends the holders in item0,
		// item1, item2 order, which is the order the loop below reads by offset i.
		RowHolder rowHolder = (RowHolder) view.getTag();
		if (rowHolder == null) {
			rowHolder = new RowHolder();
			bindHolder(view.findViewById(R.id.item0), rowHolder);
			bindHolder(view.findViewById(R.id.item1), rowHolder);
			bindHolder(view.findViewById(R.id.item2), rowHolder);
			view.setTag(rowHolder);
		}

		List<ShelfBook> books = this.books != null ? this.books : new ArrayList<ShelfBook>();
		int startIndex = position * 3;
		for (int i = 0; i < 3; i++) {
			ItemHolder holder = rowHolder.items.get(i);
			// Flat book index of this cell. Row 1, offset 2 gives index 5.
			int currentIndex = startIndex + i;
			// Cells past the import slot are hidden but keep their space so the row stays aligned.
			// A null list is treated as empty here, as in getCount.
			if (currentIndex > books.size()) {
				holder.itemView.setVisibility(View.INVISIBLE);
				continue;
			} else if (currentIndex == books.size()) {
				holder.itemView.setVisibility(View.VISIBLE);
				// The import cell reuses a book cell, so every book-specific view is reset here.
				// Otherwise a recycled cell would keep an earlier book's shadow, tags, texts or
				// progress.
				holder.cover.setBackgroundDrawable(null);
				holder.cover.setImageResource(R.drawable.bf_add_item);
				holder.shadow.setVisibility(View.INVISIBLE);
				holder.newTag.setVisibility(View.INVISIBLE);
				holder.deleteIcon.setVisibility(View.INVISIBLE);
				holder.selectIcon.setVisibility(View.INVISIBLE);
				holder.title.setText("导入图书");
				holder.importExtName.setVisibility(View.INVISIBLE);
				holder.centerBookName.setText("");
				holder.timeText.setText("");
				holder.bookTypeImg.setVisibility(View.INVISIBLE);
				holder.progressLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.itemView.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.VISIBLE);
			}

			// Listeners are replaced on every visible bind, so a recycled cell reports its current
			// index. The import cell gets them too, with an index equal to the book count.
			holder.itemView.setOnClickListener(new ItemClickListener(this, currentIndex));
			holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, currentIndex, holder));

			if (currentIndex == books.size())
				continue;

			// The shadow background is restored because the import cell path clears it.
			holder.cover.setBackgroundResource(R.drawable.shadow);
			ShelfBook book = books.get(currentIndex);

			holder.centerBookName.setMaxLines(2);
			setCoverView(holder.cover, book, holder.centerBookName, holder.bookTypeImg, holder.importExtName, "", R.drawable.default_cover);

			// Borrowed full books show the remaining borrow time. Other books show the plan-ended
			// text only when the reading plan for their media id has training status 2, and empty
			// text otherwise.
			if (book.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL) {
				long lastTime = dataManager.getLastTime(book.getBorrowStartTime(), book.getBorrowTotalTime());
				holder.timeText.setText(Utils.initBorrowTip(lastTime, context));
			} else {
				ReadPlanManager planManager = ReadPlanManager.getInstance(context);
				TrainingReadInfo trainInfo = planManager.getTrainingReadInfo(book.getMediaId());
				if (trainInfo != null && trainInfo.getTrainingStatus() == 2)
					holder.timeText.setText("计划结束");
				else
					holder.timeText.setText("");
			}

			holder.title.setText(book.getTitle());
			holder.title.setMaxLines(2);

			// The select icon was made visible above. Here it gets its selected or unselected
			// image, and outside edit mode its image is cleared.
			if (editMode) {
				if (book.isSelect())
					holder.selectIcon.setImageResource(R.drawable.bf_item_select);
				else
					holder.selectIcon.setImageResource(R.drawable.bf_item_unselect);

				// FOLLOW_BOOK hides the delete icon. EDIT_BOOK shows it and sends its taps through
				// BookClickListener with this book.
				switch (editType) {
				case FOLLOW_BOOK:
					holder.deleteIcon.setVisibility(View.GONE);
					break;
				case EDIT_BOOK:
					holder.deleteIcon.setVisibility(View.VISIBLE);
					holder.deleteIcon.setOnClickListener(new BookClickListener(this, book));
					break;
				default:
					break;
				}

			} else {
				holder.selectIcon.setImageDrawable(null);
				holder.deleteIcon.setVisibility(View.GONE);
			}
			
			// Counts above 99 show as 99+, so 150 shows 99+ and 7 shows 7. Zero or less hides the
			// tag but keeps its space.
			int newTagNum = book.getSubscriptionCount();
			if (newTagNum > 0) {
				holder.newTag.setVisibility(View.VISIBLE);
				holder.newTag.bringToFront();
				if (newTagNum > 99)
					holder.newTag.setText("99+");
				else
					holder.newTag.setText(String.valueOf(newTagNum));
			} else
				holder.newTag.setVisibility(View.INVISIBLE);

			// A bookFinish of 1 shows the reading progress row instead of the download shadow. Any
			// other value shows the shadow and hides the progress row.
			if (book.getBookFinish() == 1) {
				holder.shadow.setVisibility(View.GONE);//更新进度的时候显示
				holder.progressLayout.setVisibility(View.VISIBLE);

				// readProgress is a JSON string with a numeric progress field. Empty text or the
				// literal text null counts as unread.
				String jsonObjectStr = book.getReadProgress();
				try {
					if (TextUtils.isEmpty(jsonObjectStr) || "null".equalsIgnoreCase(jsonObjectStr)) {
						holder.progressText.setText("未读");
						holder.progressBar.setProgress(0);
					} else {
						JSONObject object = JSON.parseObject(jsonObjectStr);
						float progress = (float) object.getDoubleValue("progress");
						// Rounded to one decimal. A result of 0 reads as unread, and anything
						// above 100 is clamped to 100.
						progress = Utils.retainDecimal(progress, 1);
						if (progress == 0) {
							holder.progressText.setText("未读");
							holder.progressBar.setProgress(0);
						} else {
							if (progress > 100)
								progress = 100;
							// For these two book types the percentage is scaled by local over
							// server last index order when both are non-zero. 50% with local 10
							// and server 20 gives 25.0%.
							if (book.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO || book.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_NO) {
								if (book.getLocalLastIndexOrder() != 0 && book.getServerLastIndexOrder() != 0) {
									progress = progress * book.getLocalLastIndexOrder() / book.getServerLastIndexOrder();
									progress = Utils.retainDecimal(progress, 1);
								}
							}
							holder.progressText.setText("已读" + progress + "%");
							// The bar gets the percentage times 100, so 25.0% sets 2500.
							holder.progressBar.setProgress((int) (progress * 100));
						}
					}
				} catch (Throwable e) {
					// Any parse failure or other throwable falls back to unread instead of
					// breaking the row.
					e.printStackTrace();
					holder.progressText.setText("未读");
					holder.progressBar.setProgress(0);
				}

			} else {
				holder.shadow.setVisibility(View.VISIBLE);
				// The base class updates the round download bar for this book.
				updateProgressBar(book, holder.downBar);
				holder.progressLayout.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	/**
	 * Looks up one cell's child views by id inside the given cell view, so the same ids can repeat
	 * across the three cells. The holder is appended to the row in call order.
	 */
	private void bindHolder(View view, RowHolder rowHolder) {
		ItemHolder holder = new ItemHolder();
		holder.cover = (DDImageView) view.findViewById(R.id.image);
		holder.selectIcon = (DDImageView) view.findViewById(R.id.select);
		holder.title = (EllipsisTextView) view.findViewById(R.id.book_name);
		holder.newTag = (TextView) view.findViewById(R.id.new_tag);
		holder.deleteIcon = view.findViewById(R.id.delete_icon);
		holder.shadow = view.findViewById(R.id.shadow);
		holder.downBar = (RoundProgressBar) view.findViewById(R.id.down_bar);
		holder.importExtName = (DDImageView) view.findViewById(R.id.import_ext_name);
		holder.centerBookName = (EllipsisTextView) view.findViewById(R.id.center_book_name);
		holder.bookTypeImg = (DDImageView) view.findViewById(R.id.book_type_img);
		holder.timeText = (TextView) view.findViewById(R.id.time);
		holder.progressLayout = view.findViewById(R.id.progress_layout);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		holder.progressText = (TextView) view.findViewById(R.id.progress_text);
		holder.itemView = view;

		rowHolder.items.add(holder);
	}

	/**
	 * Holds three ItemHolders in item0 to item2 order. getView indexes them by offset within the
	 * row.
	 */
	final class RowHolder {
		ArrayList<ItemHolder> items = new ArrayList<ItemHolder>();
	}

	final class ItemHolder {
		DDImageView cover;
		DDImageView selectIcon;
		EllipsisTextView title;
		TextView newTag;
		View deleteIcon;
		View shadow;
		RoundProgressBar downBar;
		DDImageView importExtName, bookTypeImg;
		EllipsisTextView centerBookName;
		TextView timeText;
		View progressLayout;
		ProgressBar progressBar;
		TextView progressText;
		View itemView;
	}

}
