/*
 * Comic page view built on the PDF reader view. It turns single taps into menu notifications or
 * page moves depending on the screen zone, and it ignores scroll and fling outside Viewing mode.
 * Bitmap requests go to the controller, and the bitmaps that come back are handed to the
 * ComicsPageView children. A scaling flag is set when a pinch begins and cleared on the next
 * touch-down, so a pinch does not count as a tap or as document motion. Chapter lookups require
 * the controller to be a ComicsPageController.
 */
package com.dangdang.reader.dread.format.comics;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.end.ComicsEndView;
import com.dangdang.reader.dread.format.pdf.BasePdfPageView;
import com.dangdang.reader.dread.format.pdf.BasePdfReaderView;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;

public class ComicsReaderView extends BasePdfReaderView {

	/**
	 * Only Viewing mode lets scroll and fling through; any other mode consumes them without moving
	 * the content.
	 */
	private Mode mode = Mode.Viewing;
	/**
	 * True from the start of a pinch until the next touch-down; while it is set, taps do not turn
	 * pages and scrolling does not notify the tap listener.
	 */
	private boolean scaling = false;
	/**
	 * Kept so the first-page and last-page toasts have a context.
	 */
	private Context context;

	public ComicsReaderView(Context context) {
		super(context);
		this.context = context;
	}

	public ComicsReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ComicsReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected final void addHqView(View view, boolean scaled, float scale, int x, int y) {
		
	}

	@Override
	protected final void removeHqView(View view) {
		// Only PDF page views have a high-quality layer to drop; other children are left alone.
		if (view instanceof BasePdfPageView) {
			((BasePdfPageView) view).removeHq();
		}
	}

	@Override
	protected final void releaseView(View view) {
		// Page views free their resources and the end view drops its children; any other view is
		// ignored.
		if (view instanceof ComicsPageView) {
			((ComicsPageView) view).releaseResources();
		}
		if (view instanceof ComicsEndView) {
			((ComicsEndView)view).removeAllViews();
		}
	}

	@Override
	public void setPageBitmap(final int pageIndex, final Bitmap bitmap) {
		
		// The cast requires the child at this index to be a ComicsPageView; if there is no child,
		// the bitmap is dropped.
		final ComicsPageView pageView = (ComicsPageView) childViews.get(pageIndex);
		if (pageView != null) {
			pageView.setPageBitmap(pageIndex, bitmap);
		}
	}
	
	public void getPageBitmap(int pageIndex, PageSize pageSize)
	{
		getController().getPageBitmap(pageIndex,pageSize);
	}
	
	public PageSize getPageSize(int pageIndex, PageCallback callback)
	{
		return getController().getPageSize(pageIndex,callback);
	}
	
	@Override
	public void setTextWord(Object word) {

	}

	@Override
	public void setSourceScale(float scale) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return super.onSingleTapUp(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		// Taps during a pinch or outside Viewing mode go straight to the base handler.
		if(mode == Mode.Viewing && !scaling) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			boolean isTapMainDocArea = false;
			// Display mode 1 treats a centred box a third of the width and height as the main
			// area; on a 1080x1920 screen it spans x 360..720 and y 640..1280, with the bounds
			// excluded.
			if (currentDisplayMode == 1) {
				int tmpW = screenWidth/3;
				int tmpH = screenHeight/3;
				int minX = screenWidth/2 - tmpW/2;
				int maxX = screenWidth/2 + tmpW/2;
				int minY = screenHeight/2 - tmpH/2;
				int maxY = screenHeight/2 + tmpH/2;
				if(x > minX && x < maxX && y > minY && y < maxY) {
					isTapMainDocArea = true;
				}
			} else {
				// Other modes use the middle half of the height across the full width; on a screen
				// 1920 high that is y 480..1440, with the bounds excluded.
				int minY = screenHeight/4;
				int maxY = screenHeight/4*3;
				if(y > minY && y < maxY) {
					isTapMainDocArea = true;
				}
			}
			// A tap in the main area notifies the listener and then goes to the base handler like
			// any other tap.
			if(isTapMainDocArea) {
				tapListener.onTapMainDocArea();
				return super.onSingleTapConfirmed(event);
			} else if(tapListener.isMainMenuShow()){
				return true;
			} else {
				// In mode 1 the left half steps back, and on the first page it only shows a toast;
				// the right half steps forward.
				if (currentDisplayMode == 1) {
					if(x < screenWidth/2) {//左边
						if(currentPage <= 0) {
							Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
						} else {
							super.smartMoveBackwards();
						}
					} else {//右边
						if(currentPage >= getController().getPageCount() - 1) {
							Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();
						}
						super.smartMoveForwards();
					}
				} else {
					// Outside mode 1 only the top and bottom quarters act; a tap exactly on y =
					// screenHeight/4 or screenHeight/4*3 is neither in the main area nor in a
					// quarter, so it does nothing here.
					if(y < screenHeight/4) {//上面
						if(currentPage <= 0) {
							View view = getCurrentView();
							// On the first page the toast appears only when the current view's top
							// edge is at 0; otherwise the move still runs.
							if(view != null && view.getTop() == 0) {
								Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
							} else {
								super.smartMoveForwards();
							}
						} else {
							if(getController().getPageCount() > 0) {
								// Past the first page the check looks at the child for index 0
								// instead of at the current view.
								View view = childViews.get(0);
								if(view != null && view.getTop() == 0) {
									Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
								} else {
									super.smartMoveForwards();
								}
							} else {
								super.smartMoveForwards();
							}
						}
					} else if(y > screenHeight/4*3) {//下面
						// This mirrors the top branch, but the toast appears only when the checked
						// view's bottom edge equals screenHeight.
						if(currentPage >= getController().getPageCount() - 1) {
							View view = getCurrentView();
							if(view != null && view.getBottom() == screenHeight) {
								Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();
							} else {
								super.smartMoveBackwards();
							}
						} else {
							// Past the last page check, the child for the last page index is
							// tested instead of the current view.
							View view = childViews.get(getController().getPageCount() - 1);
							if(view != null && view.getBottom() == screenHeight) {
								Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();
							} else {
								super.smartMoveBackwards();
							}
						}
					}
				}
			}
		}
		return super.onSingleTapConfirmed(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return super.onDown(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// When a scroll starts in Viewing mode without a pinch, the listener hears about document
		// motion before the base class moves the content.
		switch (mode) {
		case Viewing:
			if (!scaling && tapListener != null) {
				tapListener.onDocMotion();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		default:
			return true;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		switch (mode) {
		case Viewing:
			return super.onFling(e1, e2, velocityX, velocityY);
		default:
			return true;
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// The flag is set before the base call, so taps confirmed during the pinch are not used
		// for navigation.
		scaling = true;
		return super.onScaleBegin(detector);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getActionMasked is getAction with the pointer bits cleared, so the AND equals the masked
		// action and is zero only for ACTION_DOWN; every new gesture therefore clears the scaling
		// flag.
		if (((event.getAction() & event.getActionMasked()) == 0)) {
			scaling = false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void getPagePatchBitmap(int pageIndex, PageRect pageRect) {
		printLog("tracegppb getPagePatchBitmap " + pageIndex + ", pageRect = " + pageRect);
		// Fetches the region of the page described by pageRect through the controller overload
		// that takes a leading boolean, here false.
		getController().getPageBitmap(false, pageIndex, pageRect);
	}

	/**
	 * The current view must be a ComicsPageView, or the cast throws.
	 */
	@Override
	public void preSetPageBitmap(int pageIndex) {
		((ComicsPageView) getCurrentView()).prepareSetPageBitmap(pageIndex);
	}

	@Override
	public void setPagePatchBitmap(int pageIndex, Bitmap bitmap) {
		// Patches that arrive while a scroll is still running are discarded instead of being
		// applied.
		if(!isScrollFinished()) {
			return;
		}
		final ComicsPageView pageView = (ComicsPageView) childViews.get(pageIndex);
		printLog("tracegppb setPagePatchBitmap pageView = " + pageView + ", pageIndex = " + pageIndex + ", currIndex = " + getCurrentPageIndex());
		if (pageView != null) {
			pageView.setPagePatchBitmap(pageIndex,bitmap);
		}
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public int getCurrentChapterIndex() {
		// The controller maps the current page index to a chapter index, so it must be a
		// ComicsPageController.
		return ((ComicsPageController) getController()).getCurrentChapterIndex(currentPage);
	}
	
	public void gotoPageByChapterPath(String type, String path) {
		int pageIndex = ((ComicsPageController) getController()).getPageIndexByChapterPath(type,path);
		// A negative index means no page matched the path, and the call does nothing.
		if(pageIndex >= 0) {
			gotoPage(pageIndex);
		}
	}
}
