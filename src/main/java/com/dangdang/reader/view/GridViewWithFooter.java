/*
 * Wraps the caller's adapter in FooterAdapter, which lays out a flat run of cells: one full row
 * per header, then the items padded to whole rows, then one full row per footer. The first cell of
 * each header or footer row holds that view in a container measured to the grid's width, and the
 * other cells are invisible fillers. The wrapper reads the header and footer lists live, so adding
 * or removing a view only has to ask it to notify the grid.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show views above and below its items, each across the whole width (like a
 * list's headers and footers). Each header takes a row of its own; the items' last row is filled up
 * with empty cells, then each footer takes a row of its own.
 */
public class GridViewWithFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private ListAdapter originalAdapter;
	private FooterAdapter footerAdapter;

	public GridViewWithFooter(Context context) {
		super(context);
	}

	public GridViewWithFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Headers added before setAdapter need no notice, because the wrapper counts the list whenever
	 * it is asked.
	 */
	public void addHeaderView(View view) {
		headers.add(view);
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View view, Object data, boolean isSelectable) {
		footers.add(view);
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View view) {
		addFooterView(view, null, false);
	}

	public boolean removeFooterView(View view) {
		boolean removed = footers.remove(view);
		if (removed && footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
		return removed;
	}

	public int getFooterViewCount() {
		return footers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// originalAdapter must be set before FooterAdapter is built, because its constructor
		// registers an observer on it. A null adapter clears the grid.
		originalAdapter = adapter;
		footerAdapter = adapter == null ? null : new FooterAdapter();
		super.setAdapter(footerAdapter);
	}

	@Override
	public ListAdapter getAdapter() {
		// Callers get their own adapter back, but the grid's positions are the wrapper's: with one
		// header in 3 columns, item 0 sits at position 3.
		return originalAdapter;
	}

	private int getColumns() {
		// A count that is not positive, as before the grid has settled its columns, counts as one
		// column, so the divisions below never divide by zero.
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}

	/**
	 * Lays its child out across the whole grid.
	 */
	private final class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the grid's inner width instead of the single column width it is offered, and
			// keeps the offered mode, so the row's first cell is as wide as the whole grid.
			int width = GridViewWithFooter.this.getMeasuredWidth() - GridViewWithFooter.this.getPaddingLeft()
					- GridViewWithFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
		}
	}

	private final class FooterAdapter extends BaseAdapter {
		/**
		 * Passes changes in the caller's adapter on to the grid, so it recounts the cells.
		 */
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FooterAdapter() {
			originalAdapter.registerDataSetObserver(observer);
		}

		/**
		 * Rounds the item count up to whole rows and returns cells, not rows: 7 items in 3 columns
		 * give 9.
		 */
		private int getItemRowsCount() {
			int count = originalAdapter.getCount();
			int columns = getColumns();
			return (count + columns - 1) / columns * columns;
		}

		private int getHeaderCellsCount() {
			return headers.size() * getColumns();
		}

		/**
		 * The position in the items' adapter, or -1 for a cell of a header, a footer or a filler.
		 */
		private int toItemPosition(int position) {
			int item = position - getHeaderCellsCount();
			return item >= 0 && item < originalAdapter.getCount() ? item : -1;
		}

		@Override
		public int getCount() {
			// Example with 3 columns, 7 items, one header and two footers: 3 + 9 + 6 = 18 cells.
			// Cells 0-2 are the header, 3-9 the items, 10-11 fillers and 12-17 the footers.
			return getHeaderCellsCount() + getItemRowsCount() + footers.size() * getColumns();
		}

		@Override
		public Object getItem(int position) {
			int item = toItemPosition(position);
			return item >= 0 ? originalAdapter.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = toItemPosition(position);
			return item >= 0 ? originalAdapter.getItemId(item) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = toItemPosition(position);
			return item >= 0 && originalAdapter.isEnabled(item);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header, footer and filler cells are disabled, so not every cell is enabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return originalAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int item = toItemPosition(position);
			if (item >= 0) {
				return originalAdapter.getItemViewType(item);
			}
			// These views are built afresh on every call, so the recycler is told not to keep them
			// or hand them to item cells.
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = toItemPosition(position);
			if (item >= 0) {
				return originalAdapter.getView(item, convertView, parent);
			}
			int columns = getColumns();
			int headerCells = getHeaderCellsCount();
			if (position < headerCells) {
				return getRowView(headers.get(position / columns), position % columns, parent);
			}
			// Tracing position 15 of the example above: it is past the 3 header cells, leaving 12,
			// and past the 9 item cells, leaving offset 3. That picks footer 1 at column 0.
			position -= headerCells;
			int itemRows = getItemRowsCount();
			if (position < itemRows) {
				// An empty cell filling up the items' last row.
				View empty = new View(parent.getContext());
				empty.setVisibility(View.INVISIBLE);
				return empty;
			}
			int offset = position - itemRows;
			return getRowView(footers.get(offset / columns), offset % columns, parent);
		}

		/**
		 * The cell at column of the row that shows a header or footer.
		 */
		private View getRowView(View rowView, int column, ViewGroup parent) {
			if (column != 0) {
				// The other cells of the row keep the view's height, unseen.
				View filler = new View(parent.getContext());
				filler.setVisibility(View.INVISIBLE);
				// The filler copies the view's current height, which is 0 until the view has been
				// laid out once.
				filler.setMinimumHeight(rowView.getHeight());
				return filler;
			}
			// A view can have only one parent, and every call builds a new container, so the view
			// is taken out of the previous one first.
			if (rowView.getParent() instanceof ViewGroup) {
				((ViewGroup) rowView.getParent()).removeView(rowView);
			}
			FullWidthLayout container = new FullWidthLayout(parent.getContext());
			container.addView(rowView);
			return container;
		}
	}
}
