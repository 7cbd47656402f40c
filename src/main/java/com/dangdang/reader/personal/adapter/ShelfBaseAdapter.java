/*
 * Common base for these list adapters. It holds the context, an inflater, a log tag and a
 * price-prefix string, and wraps row building so subclasses implement only getView(position,
 * convertView). While a ShelfGridView or ShelfListView parent reports that it is measuring, the
 * framework getView returns a recycled or placeholder view without binding. Exceptions or
 * out-of-memory errors during binding become an empty View. Static helpers load cover images
 * through ImageManager and drive a RoundProgressBar from a ShelfBook's download state.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.reader.view.ShelfListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.io.File;

public abstract class ShelfBaseAdapter extends BaseAdapter
{
	public Context context;
	protected LayoutInflater inflater;
	protected String logTag;

	protected String priceFlag = "";


	public ShelfBaseAdapter(Context context, Object tag)
	{
		this.context = context;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater)this.context
				.getSystemService("layout_inflater"));
		
		// Without a tag the class name is used, so log lines always carry some tag.
		if (tag == null) {
			this.logTag = getClass().getName();
		} else {
			this.logTag = tag.toString();
		}
		this.priceFlag = Utils.getStringResource(this.context,  R.string.personal_myorder_price_flag);
	}

	/**
	 * Null observers are ignored instead of being passed to the base class.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) super.unregisterDataSetObserver(observer);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// During a measure pass of a shelf grid or list, no data is bound; a recycled view, or
		// else a subclass placeholder, is returned as it is.
		if (((parent instanceof ShelfGridView)) && (((ShelfGridView)parent).isOnMeasure()) || ((parent instanceof ShelfListView)) && (((ShelfListView)parent).isOnMeasure())) {
			if (convertView == null) {
				convertView = createPlaceholderView(position, convertView);
			}
			// If there is neither a recycled view nor a placeholder, binding goes ahead even while
			// measuring.
			if (convertView != null) {
				LogM.e("hit on measure, " + position);
				return convertView;
			}
		}
		try
		{
			return getView(position, convertView);
		} catch (IndexOutOfBoundsException e) {
			// An out-of-range position triggers a data refresh so the view re-queries getCount,
			// and an empty View is returned for this pass.
			notifyDataSetChanged();
		} catch (Exception e) {
			LogM.e(this.logTag, e.toString());
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			LogM.e(this.logTag, e.toString());
			e.printStackTrace();
		}
		// Reached only after a caught failure, so the list gets an empty View instead of null.
		return new View(this.context);
	}

	/**
	 * The default returns null, so subclasses that don't override it bind normally during
	 * measuring.
	 */
	protected View createPlaceholderView(int position, View convertView)
	{
		return null;
	}

	/**
	 * Subclasses build or rebind the row here; anything they throw is handled by the
	 * three-argument getView.
	 */
	protected abstract View getView(int position, View convertView);

	protected static void displayCover(ImageView coverView, String url, int defaultImageRes, String coverSize) {
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(url, coverSize), coverView, defaultImageRes);
	}

	protected static void displayPaperCover(ImageView coverView, String url, String coverSize)
	{
		coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageManager.getInstance().dislayImage(ImageConfig.getPaperBookCoverBySize(url, coverSize), coverView, R.drawable.default_cover);
	}

	protected final void setCoverView(DDImageView coverView, ShelfBook book, DDTextView nameView, DDImageView firstView, DDImageView lastView, String coverSize, int bookType) {
		ShelfManager.getInstance(this.context).setCoverViewSrc(coverView, book, nameView, firstView, lastView, coverSize, bookType);
	}

	protected static void updateProgressBar(ShelfBook book, RoundProgressBar downProgress) {
		// A missing status is stored back on the book as UNSTART, so later calls see a value.
		if (book.getDownloadStatus() == null) {
			book.setDownloadStatus(DownloadConstant.Status.UNSTART);
		}
		switch (book.getDownloadStatus())
		{
		case FAILED:
		case PAUSE:
		case UNSTART:
			// Failed, paused and unstarted books show their progress with the bar in its paused
			// state. Downloading or waiting books update only the number. Any other status leaves
			// the bar untouched.
			downProgress.setProgress(computeProgress(book), true);
			downProgress.setPause(true, true);
			break;
		case DOWNLOADING:
		case WAIT:
			downProgress.setProgress(computeProgress(book), true);
			break;
		default:
			break;
		}
	}

	private static int computeProgress(ShelfBook book) {
		int progress = 0;
		// A non-negative stored progress is used as given. Otherwise progress is estimated from
		// the length of the file at the book directory path, and it stays 0 if the size is unknown
		// or no such file exists.
		if (book.getProgress() >= 0) {
			progress = book.getProgress();
		} else {
			File file = new File(book.getBookDir());
			if ((book.getBookSize() > 0L) && (file.exists()) && (file.isFile()))
				progress = (int)(file.length() * 100L / book.getBookSize());
		}
		return progress;
	}
}
