/*
 * Keeps the selection state shared by shelf edit screens: the selected-book count, the book and
 * group lists, and the title and menu views. Subclasses supply the ordering check, the list
 * refresh and button enabling. Each selection change ends in updateSelectionTitle, which shows the
 * count and enables the actions only when it is positive.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

public abstract class ShelfEditBaseActivity extends BaseReaderActivity
{
	protected int selectCount;
	protected TextView  titleView, menuTextView;
	protected ShelfGridView gridView;
	protected List<ShelfBook> shelfBooks;
	protected List<ShelfGroup> shelfGroups;

	protected abstract void setActionEnabled(boolean enabled);
	
	protected abstract void refreshList();
	
	protected abstract boolean isOrderedByTime();

	/**
	 * Negative counts are clamped to zero before the title is built.
	 */
	protected final void updateSelectionTitle()
	{
		if (selectCount <= 0)
		{
			selectCount = 0;
			titleView.setText(getSelectionTitle());
			setActionEnabled(false);
		}
		else
		{
			titleView.setText(getSelectionTitle());
			setActionEnabled(true);
		}
	}

	private String getSelectionTitle()
	{
		return selectCount == 0 ? getString(
				R.string.select_none) : String.format(
				getString(R.string.select_num),
				selectCount);
	}

	/**
	 * The menu text sets the direction: if it reads select-all, every book is selected and the
	 * text flips to cancel; otherwise everything is cleared. In group mode the count is the sum of
	 * the group sizes, so groups of 2 and 3 give 5.
	 */
	protected final void toggleSelectAll()
	{
		String all = getString(R.string.select_all);
		if (menuTextView.getText().toString().equals(all))
		{
			final boolean selectedByTime = isOrderedByTime();
			menuTextView.setText(getString(R.string.cancel_select_all));
			if (selectedByTime)
			{
				selectCount = shelfBooks.size();
				for (ShelfBook book : shelfBooks)
				{
					book.setSelect(true);
				}
			}
			else
			{
				selectCount = 0;
				for (ShelfGroup group : shelfGroups)
				{
					selectCount += group.books.size();
					for (ShelfBook book : group.books)
					{
						book.setSelect(true);
					}
				}
			}
			updateSelectionTitle();
		}
		else
		{
			clearSelection();
		}
		refreshList();
	}

	/**
	 * Only the list that matches the current ordering is cleared; a null list is skipped.
	 */
	protected final void clearSelection()
	{
		final boolean selectedByTime = isOrderedByTime();
		menuTextView.setText(getString(R.string.select_all));
		if (selectedByTime && shelfBooks != null)
		{
			for (ShelfBook book : shelfBooks)
			{
				book.setSelect(false);
			}
		}
		else if (!selectedByTime && shelfGroups != null)
		{
			for (ShelfGroup group : shelfGroups)
			{
				for (ShelfBook book : group.books)
				{
					book.setSelect(false);
				}
			}
		}
		selectCount = 0;
		updateSelectionTitle();
	}
	/**
	 * The flag always flips, but the count and the tick icon change only when a view is given.
	 */
	protected final void toggleBookSelect(View view, int position)
	{
		ShelfBook book = shelfBooks.get(position);
		book.setSelect(!book.isSelect());
		if (view != null)
		{
			DDImageView selectImg = (DDImageView) view.findViewById(R.id.select);
			if (book.isSelect())
			{
				selectCount++;
				if (selectImg != null)
				{
					selectImg.setImageResource(R.drawable.bf_item_select);
				}
			}
			else
			{
				selectCount--;
				if (selectImg != null)
				{
					selectImg.setImageResource(R.drawable.bf_item_unselect);
				}
			}
		}
		updateSelectionTitle();
	}
}
