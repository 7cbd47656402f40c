/*
 * Reader view for part-loaded comics that turns taps into menu toggles or page moves, passes page
 * bitmap and size requests to the controller, and installs delivered bitmaps into the held child
 * page views. Touch handling shares state across callbacks: onScaleBegin marks a pinch,
 * onTouchEvent clears the mark on the next finger-down, and tap and scroll handling look at that
 * mark and at the current mode. Taps near the page edges may first ask the controller side to load
 * the neighbouring chapter and then move. Child views are cast to ComicsPageView or
 * BasePdfPageView, so every page view must be such a type.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.comics.ComicsPageView;
import com.dangdang.reader.dread.format.pdf.BasePdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfDocument;

public class PartComicsReaderView extends BasePartComicsReaderView {
    /**
     * Kept for showing the first-page and last-page toasts.
     */
    private Context context;
    /**
     * Only Viewing lets taps turn pages and lets scrolls and flings move the content. In any other
     * mode, scroll and fling are consumed without movement.
     */
    private Mode mode = Mode.Viewing;
    /**
     * Set when a pinch begins and cleared on the next finger-down, so taps and scroll
     * notifications made during a pinch are ignored.
     */
    private boolean scaling = false;

    public PartComicsReaderView(Context context) {
        super(context);
        this.context = context;
    }

    public PartComicsReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PartComicsReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected final void removeHqView(View view) {
        ((BasePdfPageView)view).removeHq();
    }
    
    @Override
    protected final void releaseView(View view) {
        ((ComicsPageView)view).releaseResources();
    }
    
    /**
     * Only a page whose view is still held in childViews gets the bitmap; a page that has been
     * recycled away drops it silently.
     */
    @Override
    public void setPageBitmap(int pageIndex, Bitmap bitmap) {
        ComicsPageView pageView = (ComicsPageView)childViews.get(pageIndex);
        if(pageView != null) {
            pageView.setPageBitmap(pageIndex, bitmap);
        }
    }

    /**
     * Asks the controller for the bitmap of the page at the given size, then tells the tap
     * listener that this page's view was requested.
     */
    public void getPageBitmap(int index, PdfDocument.PageSize pageSize) {
    	getController().getPageBitmap(index, pageSize);
    	tapListener.onGetView(index);
    }

    public PdfDocument.PageSize getPageSize(int index, PdfDocument.PageCallback pageCb) {
    	return getController().getPageSize(index, pageCb);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        boolean isCenter = false;
        // Tap zones apply only while viewing and not pinching; otherwise the tap goes straight to
        // the superclass.
        if (mode == Mode.Viewing && !scaling) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The portrait centre box is a third of each screen side. On a 1080x1920 screen it
                // spans x 360..720 and y 640..1280, with the edges excluded.
                int iconWidth = screenWidth / 3;
                int iconHeight = screenHeight / 3;
                int centerX = screenWidth / 2;
                int centerY = screenHeight / 2;
                int xStart = centerX - iconWidth / 2;
                int xEnd = centerX + iconWidth / 2;
                int yStart = centerY - iconHeight / 2;
                int yEnd = centerY + iconHeight / 2;

                // 判断点击是否在正中间区域内
                isCenter = x > xStart && x < xEnd && y > yStart && y < yEnd;
            } else {
                // The landscape centre is the middle half of the height. On a 1080-high screen,
                // that means y strictly between 270 and 810.
                isCenter = y > screenHeight / 4 && y < screenHeight / 4 * 3;// 中间区域
            }
            if (isCenter) {// 如果是中间
                tapListener.onTapMainDocArea();// 弹出或隐藏菜单
                return super.onSingleTapConfirmed(e);
            }
            // With the main menu showing, a tap outside the centre is consumed without turning a
            // page.
            if (tapListener.isMainMenuShow())
                return true;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The left half goes back unless already on page 0; the previous chapter is
                // checked for loading before the move.
                if (x < screenWidth / 2) {// 左侧点击翻页
                    if (currentPage <= 0) {
                        Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
                    } else {
                    	checkLoadPrevChapter();
                        super.smartMoveBackwards();
                    }
                } else {
                    // On the last page the toast is shown, but the next-chapter check and the
                    // forward move still run.
                    if (currentPage >= ((PartComicsController) controller).getTotalPageCount() - 1) {
                        Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();                        
                    }
                	checkLoadNextChapter();
                    super.smartMoveForwards();
                }
            } else {
                // The top quarter runs checkLoadPrevChapter and then smartMoveForwards. The
                // first-page toast replaces the move only when the tested view's top is exactly 0.
                // On page 0, the tested view is the current view.
                if (y < screenHeight / 4) { // 上侧点击翻页
                    if (currentPage <= 0) {
                        View firstView = getCurrentView();
                        if (firstView == null || firstView.getTop() != 0) {
                        	checkLoadPrevChapter();
                            super.smartMoveForwards();
                        } else {
                            Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (((PartComicsController) controller).getTotalPageCount() > 0) {
                            // Past page 0, the view held under key 0 in childViews is the one
                            // tested, and a missing view counts as not at the top.
                            View firstView = childViews.get(0);
                            if (firstView == null || firstView.getTop() != 0) {
                            	checkLoadPrevChapter();
                                super.smartMoveForwards();
                            } else {
                                Toast.makeText(context, R.string.reader_firstpage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                        	checkLoadPrevChapter();
                            super.smartMoveForwards();
                        }
                    }
                } else if (y > screenHeight / 4 * 3) {// 下侧点击翻页
                    if (currentPage >= ((PartComicsController) controller).getTotalPageCount() - 1) {
                        View lastView = getCurrentView();
                        if (lastView == null || lastView.getBottom() != screenHeight) {
                        	checkLoadNextChapter();
                        	super.smartMoveBackwards();
                        } else {
                            Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();                            
                        }
                    } else {
                    	// Here the view is looked up under the controller's last page index, and a
                    	// missing view counts as not at the bottom.
                    	View lastView = childViews.get(((PartComicsController) controller).getTotalPageCount() - 1);
                        if (lastView == null || lastView.getBottom() != screenHeight) {
                        	checkLoadNextChapter();
                        	super.smartMoveBackwards();
                        } else {
                            Toast.makeText(context, R.string.reader_lastpage, Toast.LENGTH_SHORT).show();                            
                        }
                    }
                }
            }
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (mode) {
            case Viewing:
                // While viewing, each scroll that is not part of a pinch notifies the tap listener
                // before the content moves.
                if (!scaling && tapListener != null) {
                    tapListener.onDocMotion();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (mode) {
            case Viewing:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return super.onScaleBegin(detector);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking both forms of the action leaves the bare action code, so the first touch of
        // every new gesture clears scaling.
        if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_DOWN) {
            scaling = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void getPagePatchBitmap(int oldPageIndex, PdfDocument.PageRect pageRect) {
        logMessage("luxugppb getPagePatchBitmap " + oldPageIndex + ", pageRect = " + pageRect);
    	getController().getPageBitmap(false, oldPageIndex, pageRect);
    }

    @Override
    public void setPagePatchBitmap(int pageIndex, Bitmap patchBitmap) {
        // Patches are dropped after the view is destroyed, while a scroll is still running, or for
        // a page with no held view.
        if (destroyed || !isScrollFinished()) {
            return;
        }
        ComicsPageView pageView = (ComicsPageView) childViews.get(pageIndex);
        logMessage("luxugppb setPagePatchBitmap pageView = " + pageView + ", pageIndex = " + pageIndex + ", currIndex = " + getCurrentPageIndex());
        if(pageView != null){
        	pageView.setPagePatchBitmap(pageIndex, patchBitmap);
        }
    }

    @Override
    protected final void clearPages() {
        // TODO:未实现
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

	@Override
	public void setSourceScale(float scale) {
	}

	@Override
	public void setTextWord(Object textWord) {
	}

	@Override
	public void preSetPageBitmap(int pagePosition) {
        ((ComicsPageView)getCurrentView()).prepareSetPageBitmap(pagePosition);
	}

    public int getCurrentChapterIndex(){
    	return ((PartComicsController)getController()).getCurrentChapterIndex();
    }

    public void gotoPageByChapterPath(String bookName, String chapterPath){
    	int gotoIndex = ((PartComicsController)getController()).getPageIndexByChapterPath(bookName, chapterPath);
    	// A negative index from the controller means no page matched, and the view stays where it
    	// is.
    	if(gotoIndex >= 0){
    		gotoPage(gotoIndex);
    	}
    }
}
