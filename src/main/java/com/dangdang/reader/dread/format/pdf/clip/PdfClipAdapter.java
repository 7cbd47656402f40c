/*
 * Adapter for the clip screen that shows the page named by setPageIndex whole and fitted to the
 * clip view, whatever position is asked for. getView reuses or creates a page view and asks the
 * clip view for the page size; showPage then sizes the page view to fit and requests the bitmap.
 * That happens at once when the size is known, otherwise later from the size callback, posted to
 * the view's thread.
 */
package com.dangdang.reader.dread.format.pdf.clip;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfPageView2;

/**
 * The page of the clip screen: the clip view shows one page at a time, the one setPageIndex
 * names, whole and fitted to the view so that the part to keep can be marked on it.
 */
public final class PdfClipAdapter extends BaseAdapter {

	private final Context context;
	private final int count;
	private int pageIndex;

	public PdfClipAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public int getCount() {
		// The count given at construction, even though every position shows the same page.
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the current page as its id.
		return pageIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent must be a PdfClipOperateParentView, otherwise the cast throws a
		// ClassCastException.
		final PdfClipOperateParentView clipView = (PdfClipOperateParentView) parent;
		final PdfPageView2 pageView = convertView == null
				? new PdfPageView2(context, new Point(parent.getWidth(), parent.getHeight()))
				: (PdfPageView2) convertView;
		// Captured now, so a size reply that arrives late shows the page that was asked for even
		// if setPageIndex changes in the meantime.
		final int page = pageIndex;
		pageView.prepareSetPageBitmap(page);
		pageView.setTag(page);
		// When the size is already known it is returned here and shown at once; otherwise the call
		// returns null and the callback shows it later, posted to clipView.
		PdfDocument.PageSize pageSize = clipView.getPageSize(page, new PdfDocument.PageCallback() {
			@Override
			public void onGetPage(int index, Object result, int status) {
				// A reply that is not a size is ignored, and the page view stays unsized.
				if (result instanceof PdfDocument.PageSize) {
					final PdfDocument.PageSize size = (PdfDocument.PageSize) result;
					clipView.post(new Runnable() {
						@Override
						public void run() {
							showPage(clipView, pageView, page, size);
						}
					});
				}
			}
		});
		if (pageSize != null) {
			showPage(clipView, pageView, page, pageSize);
		}
		return pageView;
	}

	/** Sizes the page to fit the clip view and asks for its bitmap. */
	static void showPage(PdfClipOperateParentView clipView, PdfPageView2 pageView, int page, PdfDocument.PageSize pageSize) {
		int width = clipView.getWidth();
		int height = clipView.getHeight();
		// The smaller ratio keeps the whole page inside the view. For example, a 600 by 800 page
		// in a 1080 by 1920 view gives 1.8 and 2.4, so the factor is 1.8 and the page is 1080 by
		// 1440.
		float factor = Math.min((float) width / pageSize.width, (float) height / pageSize.height);
		pageView.initSize(new Point((int) (pageSize.width * factor), (int) (pageSize.height * factor)), width, height);
		clipView.getPageBitmap(page, pageSize);
	}
}
