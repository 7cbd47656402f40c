/*
 * Runs the paged comics reader for a book sold in parts. It turns the view's page requests into
 * renders by the page loader, loads or downloads chapter archives, and splices each loaded
 * chapter's images into the loader's image list before or after the chapters already shown. Every
 * chapter load goes through requestChapter, which registers a ChapterLoadListener under the
 * chapter id. It then counts pages on a background task when the archive is already local, or
 * starts a download gated by network type and mobile-data settings. UI work is posted to a
 * weak-reference handler. updateCurrentChapter records the chapter in view and preloads its
 * neighbours.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.cloud.AutoSyncManager;
import com.dangdang.reader.dread.PartComicsReadActivity;
import com.dangdang.reader.dread.buy.BuyInfoManager;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.IReaderController.DChapterIndex;
import com.dangdang.reader.dread.core.base.IReaderController.DPageIndex;
import com.dangdang.reader.dread.core.loader.chapter.ChapterTaskRunner;
import com.dangdang.reader.dread.core.loader.chapter.OnChapterLoadListener;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.comics.ComicsDownloadManager;
import com.dangdang.reader.dread.format.comics.ComicsPageView;
import com.dangdang.reader.dread.format.part.ChapterDownloadInfo;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.format.pdf.PdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfViewController;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfReader;
import com.dangdang.reader.dread.format.pdf.PdfReader.RenderKey;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.DownloadComicsTipDialog;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.task.BaseTask;
import com.dangdang.zframework.utils.NetUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements the PDF view controller contract, but pages come from comic chapter archives through
 * the ComicPageLoader rather than from a PDF document.
 */
public class PartComicsController implements PdfViewController
{
    /**
     * Ratio from source page size to view size, recomputed on each getPageBitmap(int, PageSize)
     * call and pushed to the reader view before rendering.
     */
    private float pageScale;
    private Chapter currentChapter; // 标识当前章节,锁定读书页面的真实有效操作
    // 根据当前view所在的位置确定章节的，这里存储的是Chapter，id,code...., getChapterIndexByPageIndex.
    private ComicsApp comicsApp;
    private Handler uiHandler;
    private AutoSyncManager cloudService;
    private ComicPageLoader bookManager;
    
    /**
     * Set by init; the scale in getPageBitmap(int, PageSize) is derived from them, so init must
     * run first.
     */
    private int viewWidth, viewHeight;

    /**
     * currentChapterIndex changes only in updateCurrentChapter; currentPageIndexInChapter starts
     * at 1 and changes only through its setter.
     */
    private int currentChapterIndex = 0,currentPageIndexInChapter = 1;

    // 为每一章的文本加载注册监听器.
    HashMap<Integer, ArrayList<OnChapterLoadListener>> chapterListeners = new HashMap<Integer, ArrayList<OnChapterLoadListener>>();
    /**
     * Built from the read info's default product id. Decides whether a chapter's archive is
     * already local, and is shared with the download manager.
     */
    private ComicsZipPart chapterChecker;

    private ComicsDownloadManager downloadController;
    
    /**
     * Tracks in-flight renders per page index and preload flag, so a preload render and a display
     * render of the same page are cancelled independently.
     */
    Map<PageKey, RenderKey> pendingPageRequests = new Hashtable<PageKey, RenderKey> ();
    
    /**
     * Holds the id, as a string, of the chapter last downloaded for display; a finished load of
     * that chapter hides the loading animation.
     */
    String downloadingChapterId = null;
    
    final Handler handler = new BitmapHandler(this);
    /**
     * Runs LoadChapterTask for chapters whose archive is already on disk.
     */
    ChapterTaskRunner taskRunner;
    
    BasePartComicsReaderView readerView;
    /**
     * Receives only the plain messages forwarded by WeakHandler; Runnables posted to uiHandler run
     * on their own and never reach this method.
     */
    public void handleMessage(Message msg)
    {
    	
    }
    
    /**
     * Reaches the controller only through a weak reference, so queued messages do not keep it
     * alive. A message arriving after the controller is collected is dropped, and any exception
     * from the controller is logged rather than thrown on the looper thread.
     */
    private static final class WeakHandler extends Handler{
    	private final WeakReference<PartComicsController> ownerRef;
    	
    	WeakHandler(PartComicsController owner)
    	{
    		ownerRef = new WeakReference<PartComicsController>(owner);
    	}
    	
    	@Override
    	public final void handleMessage(Message msg) {
    		PartComicsController mOwner = ownerRef.get();
    		if(null == mOwner)
    		{
    			return;
    		}
    		super.handleMessage(msg);
    		try {
				mOwner.handleMessage(msg);
			} catch (Exception e) {
				LogM.e(PartComicsController.class.getSimpleName(), e.toString());
			}
    	}
    }
    /**
     * Sets only the page loader; every other field keeps its default value, so uiHandler, the
     * download manager and the chapter checker stay null.
     */
    public PartComicsController(ComicPageLoader comicPageLoader)
    {
    	 bookManager = comicPageLoader;
    }
    /**
     * Needs the ComicsApp singleton to already hold read info and a context. The view must be a
     * BasePartComicsReaderView or the cast throws. uiHandler is bound to the looper of the
     * constructing thread.
     */
    public PartComicsController(PdfPageView readerView,ComicPageLoader comicPageLoader) {
    	 chapterChecker = new ComicsZipPart(ComicsApp.getComicsApp().getReadInfo().getDefaultPid());
        this.readerView = (BasePartComicsReaderView) readerView;
        bookManager = comicPageLoader;
        comicsApp = ComicsApp.getComicsApp();
        uiHandler= new WeakHandler(this);
        taskRunner= new ChapterTaskRunner();
        cloudService = new AutoSyncManager(comicsApp.getContext());
        downloadController = new ComicsDownloadManager(chapterChecker, comicsApp.getContext());
    }

    @Override
    public void init(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onFingerDown(int xPos, int yPos)
    {
    }
    public ComicsDownloadManager getPartComicsReaderDownloadController() {
        return downloadController;
    }
    public ComicPageLoader getBookManager() {
        return bookManager;
    }
    @Override
    public void onFingerMove(int xPos, int yPos)
    {
    }

    @Override
    public void onFingerUp(int xPos, int yPos)
    {
    }

    /**
     * Cancels only the non-preload render of the page being pinched; a preload render of the same
     * page keeps running.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector, int pageIndex)
    {
        cancelPageRequest(pageIndex, false);
        return true;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector, int pageIndex) // 捏合移动时回调.
    {
        return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector, int pageIndex) // 弹起时回调.
    {
    }

    /**
     * Fits the page to the view width by default. In a landscape view, display mode 1 fits the
     * page height to the view height, and any other mode scales the page width to the view height.
     * Example: a 1080x1920 view and a 540-wide page give scale 2, so the rect is 1080 wide and
     * twice the page height. The patch equals the whole page, and the request is always made as a
     * preload.
     */
    @Override
    public void getPageBitmap(int pageIndex, PageSize pageSize)
    {
        PageRect rect = new PageRect();
        pageScale = viewWidth / pageSize.width;
        if(viewWidth > viewHeight)
        {
	    	// Landscape branches need the view to be a PartComicsReaderView, because only that
	    	// type is asked for its display mode.
	    	if(((PartComicsReaderView)readerView).getCurrentDisplayMode() == 1)
	    	{
	    		pageScale = viewHeight / pageSize.height;
	    	}
	    	else
	    	{
	    		pageScale =  viewHeight / pageSize.width;
	    	}
        }
        readerView.setSourceScale(pageScale);
        rect.pageWidth = (int) (pageScale * pageSize.width);
        rect.pageHeight = (int) (pageScale * pageSize.height);
        rect.patchWidth = (int) (pageSize.width * pageScale);
        rect.patchHeight = (int) (pageSize.height * pageScale);
        getPageBitmap(true, pageIndex, rect);
    }

    /**
     * Cancels any render already pending under the same page and preload pair before asking again.
     * The new render key replaces the old map entry, and it is stored only when the loader returns
     * one.
     */
    @Override
    public void getPageBitmap(boolean preload, int pageIndex, PageRect rect)
    {
        cancelPageRequest(pageIndex, preload);

        RenderKey renderKey = bookManager.getPage(pageIndex, rect, true, new PageGetListener(PartComicsController.this, preload));
        if (renderKey != null)
        {
            PageKey pageKey = new PageKey(pageIndex, preload);
            pendingPageRequests.put(pageKey, renderKey);
        }
    }

    /**
     * Cancels the render but leaves the map entry; the entry is overwritten by the next request
     * for the same pair or dropped by removePageRequest.
     */
    private void cancelPageRequest(int pageIndex, boolean preload)
    {
        PageKey pageKey = new PageKey(pageIndex, preload);
        RenderKey renderKey = pendingPageRequests.get(pageKey);
        if (renderKey != null)
        {
            bookManager.cancelGetPage(renderKey);
        }
    }

    /**
     * Returns null when no render is pending for that page and preload pair.
     */
    RenderKey removePageRequest(boolean preload, int pageIndex)
    {
        PageKey pageKey = new PageKey(pageIndex, preload);
        return pendingPageRequests.remove(pageKey);
    }

    @Override
    public void onSelectTextWord(float leftX, float topY, float rightX, float botomY)
    {
    }

    @Override
    public int getPageCount()
    {
        return bookManager.getPageCount();
    }
    public int getTotalPageCount()
    {
        return bookManager.getTotalPageCount();
    }

    @Override
    public PageSize getPageSize(int pageIndex, PageCallback pageCallback)
    {
        PdfReader.PageKey pageKey = new PdfReader.PageKey(pageIndex, 1);
        return bookManager.getPageSize(pageKey, pageCallback);
    }

	@Override
	public PageRect getClipInitPageRect() {
		return null;
	}

	/**
	 * Bookmarks are stored by page index across the whole book under the read info's product id,
	 * with the chapter title, or an empty title when the page maps to no chapter. The in-memory
	 * mark set is updated to match. Only a page view currently attached with that index as its tag
	 * is repainted.
	 */
	@Override
	public void addOrDeleteMark(boolean bAdd, int pageIndex)
	{
		ComicsApp comicsApp = ComicsApp.getComicsApp();
		BookMarkDao bookMarkService = comicsApp.getMarkService();
		String pid = ComicsApp.getComicsApp().getReadInfo().getProductId();
		PdfMarkPages marks = PdfMarkPages.getHandle();
		if(bAdd)
		{
			Chapter pChapter =  this.getChapterByPageIndex(pageIndex);
			String strChapterName ="";
			if(pChapter!=null && pChapter.getTitle()!=null){
				strChapterName = pChapter.getTitle();
			}
			
			bookMarkService.saveBookMark(pid, pageIndex, "", strChapterName);
			marks.addMarkPage(pageIndex);
		}else {
			bookMarkService.deleteBookMark(pid, pageIndex);
			marks.deleteMarkPage(pageIndex);
		}	
		
		ComicsPageView pageView = (ComicsPageView)comicsApp.getComicsView().findViewWithTag(pageIndex);
        if (pageView != null) {
            pageView.setMarked(bAdd);
        }
	}

	final void logInfo(String msg)
    {
        LogM.i(getClass().getSimpleName(), msg);
    }
	
	/**
	 * Carries one chapter request's settings to its ChapterLoadListener and on to the posted UI
	 * tasks: the chapter, its direction relative to the current chapter, a target page given
	 * either within the chapter (index) or within the book (indexOfBook, -1 when unset), and the
	 * preload and buy-dialog flags.
	 */
	public static final class ChapterLoadParams
    {
		 private int indexOfBook = -1;
		 private String imagePath;
		 private DChapterIndex chapterIndex;
		public final DChapterIndex getChapterIndex() {
			return chapterIndex;
		}
	
		
		public final void setChapterIndex(DChapterIndex chapterIndex) {
			this.chapterIndex = chapterIndex;
		}
		
		public final Chapter getChapter() {
	        return chapter;
	    }
	    public final void setChapter(Chapter chapter) {
	        this.chapter = chapter;
	    }
		
	    public final int getIndex() {
	        return index;
	    }
	    
	    public final void setIndex(int index) {
	        this.index = index;
	    }
	    
	    public final int getIndexOfBook() {
	        return indexOfBook;
	    }
	    
	    public final void setIndexOfBook(int index) {
	        this.indexOfBook = index;
	    }
	    public final String getImagePath() {
	        return imagePath;
	    }
	    
	    public final void setImagePath(String imagePath) {
	        this.imagePath = imagePath;
	    }
	    public final boolean isPreLoad()
	    {
	        return bPreLoad;
	    }
	    public final void setbPreLoad(boolean bPreLoad)
	    {
	        this.bPreLoad = bPreLoad;
	    }
	    
	    public final boolean isShowBuyIfFail()
	    {
	        return mShowBuyIfFail;
	    }
	    public final void setShowBuyIfFail(boolean showBuyIfFail)
	    {
	        this.mShowBuyIfFail = showBuyIfFail;
	    }
		
	    private Chapter chapter;
	    private int index;
		   
	    private boolean bPreLoad = false; // 预加载,只显示页数.
	    
	    private boolean mShowBuyIfFail = true; // 文本下载失败后是否显示购买对话框.
    }
	
	/**
	 * Always requests the chapter in the Current direction, so on success the loaded images become
	 * or extend the current run and a GotoPageTask is posted with these params. The chapter must
	 * not be null, since requestChapter casts it and the log line reads its path.
	 */
	public void gotoPage(Chapter chapter, int pageIndexOfBook, DChapterIndex chapterIndex, boolean needAutoBuy, boolean preload, boolean showBuyIfFail)
    {
		final ChapterLoadParams params = new ChapterLoadParams();
		params.setChapter(chapter);
		params.setIndex(pageIndexOfBook);
		params.setbPreLoad(preload);
		params.setShowBuyIfFail(showBuyIfFail);
		DChapterIndex chapterIndex1 = DChapterIndex.Current;
        params.setChapterIndex(chapterIndex1);
        final OnChapterLoadListener listener = new ChapterLoadListener(params);
        requestChapter(chapter, listener, needAutoBuy, chapterIndex1, params.isPreLoad(), params
                .isShowBuyIfFail());
        logInfo("gotoPage,currentChapterIndex=" + chapter.getPath());
    }
	/**
	 * Does nothing for a null chapter. It targets a book-wide page index, never auto-buys, and
	 * allows the buy dialog on failure.
	 */
	public void gotoPageIndexOfBook(Chapter chapter, int pageIndexOfBook, DChapterIndex chapterIndex){
		if(chapter != null){
			final ChapterLoadParams params = new ChapterLoadParams();
			params.setChapter(chapter);
			params.setIndexOfBook(pageIndexOfBook);
			DChapterIndex chapterIndex1 = DChapterIndex.Current;
	        params.setChapterIndex(chapterIndex1);
	        final OnChapterLoadListener listener = new ChapterLoadListener(params);
	        requestChapter(chapter, listener, false, chapterIndex1, params.isPreLoad(), true);
	        logInfo("gotoPage,currentChapterIndex=" + chapter.getPath());
		}
	}
	/**
	 * Posts the relayout to uiHandler, so a load callback can request it from whatever thread
	 * delivers the result.
	 */
	private void refreshView(){
		uiHandler.post(new RequestLayoutTask(this));
	}
	/**
	 * Steps through the book's chapter list by list order. With chapters [A, B, C] and current B,
	 * Previous gives A and Next gives C. With current C, Next computes 3, which is out of range,
	 * so the result is null. Any direction other than the three handled also yields null.
	 */
	public Chapter getPrevOrNextChapter(DPageIndex pageIndex, Chapter mCurrentHtml)
    {
        Chapter pChapter;
        if (mCurrentHtml == null)
        {
            pChapter = null;
        }
        else
        {
            List<Chapter> chapterList = ((ComicsPartBook) comicsApp.getBook()).getChapterList();

            if (chapterList == null)
            {
                pChapter = null;
            }
            else
            {
                Chapter chapter = null;
                int tmpHtmlIndex = chapterList.indexOf(mCurrentHtml);

                if (pageIndex == DPageIndex.Previous)
                {
                    tmpHtmlIndex = tmpHtmlIndex - 1;
                }
                else if (pageIndex == DPageIndex.Next)
                {
                    tmpHtmlIndex = tmpHtmlIndex + 1;
                }
                else if (pageIndex == DPageIndex.Current)
                {
                    tmpHtmlIndex = tmpHtmlIndex;
                }
                else
                {
                    tmpHtmlIndex = -1;
                }

                logInfo(" getPrevOrNextHtml tmpHtmlIndex = " + tmpHtmlIndex + ", chaptersize = " + chapterList.size());
                if (tmpHtmlIndex >= 0 && tmpHtmlIndex < chapterList.size())
                {
                    chapter = chapterList.get(tmpHtmlIndex);
                }

                pChapter = chapter;
            }
        }
        return pChapter;
    }
	/**
	 * Used for neighbour preloading: no auto-buy, the buy dialog is allowed on failure, and the
	 * caller chooses the direction and preload flag.
	 */
	public void loadChapter(Chapter chapter, DChapterIndex chapterIndex, boolean preLoad)
    {
        final ChapterLoadParams params = new ChapterLoadParams();
        params.setChapterIndex(chapterIndex);
        params.setChapter(chapter);
        params.setbPreLoad(preLoad);
        final OnChapterLoadListener listener = new ChapterLoadListener(params);

        requestChapter(chapter, listener, false, chapterIndex, params.isPreLoad(), true);
    }
	/**
	 * Handles the outcome of one chapter request. A positive result is the chapter's page count
	 * and updates the loader's image list according to the requested direction. Anything else
	 * posts ChapterLoadTask for the failure path.
	 */
	final class ChapterLoadListener implements OnChapterLoadListener{
		final PartComicsController owner = PartComicsController.this;
		ChapterLoadParams params;
		public ChapterLoadListener(ChapterLoadParams params){
			this.params = params;
		}
		@Override
		public final void onLoadFinish(PartChapter chapter, int result) {
			logInfo("onLoadFinish ,chapter=" + chapter + ",result=" + result
                    + ",params=" + (params == null ? "params= null" : params));
			 // downloadingChapterId is not cleared here, so a later load of the same chapter hides
			 // the animation again.
			 if (downloadingChapterId != null && downloadingChapterId.equals(chapter.getId() + "")) {
			   	final PartComicsReadActivity activity = (PartComicsReadActivity) ComicsApp.getComicsApp().getContext();
		    	if (activity != null) {
		    		uiHandler.post(new HideGifLoadingTask(PartComicsController.this, activity));
		    	}
		    }
			if (result > 0){
				logInfo("dealLoadSuccess ChapterIndex=" + chapter.getIndex() + "result=" + result + "params" + params);
				// Success drops any stored buy info and sets code 10013, the same code
				// LoadChapterTask sets for a positive page count.
				chapter.setPartBuyInfo(null);
                chapter.setCode(10013);
                if(result > 0){
	                chapter.setPageCount(result);
	                // The list returned by the loader is changed in place below.
	                List<String> imageFileList = bookManager.getImageList();
		            if(params!=null){
		            	DChapterIndex chapterIndex = params.getChapterIndex();
		            	// For the current chapter, a chapter not adjacent to the loaded run
		            	// replaces the whole list. Otherwise it is inserted on the matching side.
		            	// Example: with chapters 3 and 4 loaded, chapter 2 arriving as Current is
		            	// inserted at index 0, so every existing page's book index grows by
		            	// chapter 2's page count. GotoPageTask is posted even when no branch
		            	// matched.
		            	if(chapterIndex == DChapterIndex.Current){
		            		if(!bookManager.isContinueChapter(chapter)){  // 清除前后图片，只存放当前图片
		            			imageFileList.clear();
		            			imageFileList.addAll(chapter.getContainer().GetImageFileList());
		            			bookManager.updatePrevOrNextChapter(chapter, true);
		            		}else if(bookManager.isPrevOrNextChapter(chapter)<0){ //存放上一跳图片
		            			imageFileList.addAll(0, chapter.getContainer().GetImageFileList());
		            			bookManager.updatePrevOrNextChapter(chapter, false);
		            		}else if(bookManager.isPrevOrNextChapter(chapter)>0){ //存放下一跳图片
		            			imageFileList.addAll(chapter.getContainer().GetImageFileList());
		            			bookManager.updatePrevOrNextChapter(chapter, false);
		            		}
		            	
							uiHandler.post(new GotoPageTask(PartComicsController.this, params, chapter));
		            		
		            	}else if(chapterIndex == DChapterIndex.Next){
		            		if(bookManager.isPrevOrNextChapter(chapter)>0){ //存放下一跳图片
		            			imageFileList.addAll(chapter.getContainer().GetImageFileList());
		            			bookManager.updatePrevOrNextChapter(chapter, false);
		            			comicsApp.getPartComicsAdapter().notifyDataSetChanged();
		            			refreshView();
		            		}
		            	}else if(chapterIndex == DChapterIndex.Previous){
		            		if(bookManager.isPrevOrNextChapter(chapter)<0){ //存放上一跳图片
		            			imageFileList.addAll(0, chapter.getContainer().GetImageFileList());
		            			bookManager.updatePrevOrNextChapter(chapter, false);
		            			comicsApp.getPartComicsAdapter().notifyDataSetChanged();
		            			refreshView();
		            		}
		            	}
		            	
		            }    
		        }
            }else{
            	// A failed load leaves the chapter with zero pages.
            	chapter.setPageCount(0);
		        if (params != null)
		        {
		            uiHandler.post(new ChapterLoadTask(this, chapter));
		        }
		        logInfo("dealLoadOriginalFailed ,chapter=" + chapter);
            }
		}
	}
	/**
	 * Chooses the reaction from the chapter's result code. Code 10003 retries after a login check.
	 * Code 10004 shows the buy dialog only for a non-preload request that allows it and whose
	 * chapter is not already marked 10013. Other codes show a toast, asking the toast task to
	 * cancel messages when no chapter is current yet.
	 */
	void dealLoadFailed(PartChapter chapter, ChapterLoadParams params)
	{
		logError("dealLoadFailed----chapter = " + chapter);
		switch (chapter.getCode())
		{
			case 10003:
				loadChapterIfLoggedIn(chapter, DChapterIndex.Current);
				break;
			case 10004:
				if (chapter != null && chapter.getCode() != 10013 && !params.isPreLoad() && params.isShowBuyIfFail())
				{
					showBuyInfo(chapter, DChapterIndex.Current);
				}
				break;
			case 10009:
				showErrorToast(getCurrentChapter() == null, R.string.read_force_unshelve_tips);
				break;
			case 10011:
				showErrorToast(getCurrentChapter() == null, R.string.no_net_tip_try_again);
				break;
			case 12002:
				showErrorToast(getCurrentChapter() == null, R.string.read_media_not_found);
				break;
			default:
				showErrorToast(getCurrentChapter() == null, R.string.read_error_tips);
				break;
		}
	}
	/**
	 * Previous reloads when no buy info is stored. Otherwise it auto-buys only when the network is
	 * connected, auto-buy and novel preload are both on, and main plus sub balance covers the
	 * price; for example 50 + 30 against a price of 80 buys. Failing any of these shows the
	 * dialog. Next reloads or shows the dialog. Current always shows the dialog.
	 */
	private void showBuyInfo(PartChapter chapter, DChapterIndex chapterIndex)
	{
		logInfo("showBuyInfo ,chapter=" + chapter);
		ChapterDownloadInfo partBuyInfo = chapter.getPartBuyInfo();
		switch (chapterIndex)
		{
			case Previous:
			{
				if (partBuyInfo == null)
				{
					reloadChapter(chapter, chapterIndex);
					break;
				}
				boolean autoBuy = ComicsApp.getComicsApp().getReadInfo().isAutoBuy()
						&& new AutoSyncManager(ComicsApp.getComicsApp().getContext()).getNovelPreload();
				boolean enoughBalance = partBuyInfo.getMainBalance() + partBuyInfo.getSubBalance() >= partBuyInfo.getSalePrice();
				if (NetUtil.isNetworkConnected() && enoughBalance && autoBuy)
				{
					// Re-requested as a non-preload with auto-buy and with the buy dialog
					// suppressed, so a second failure does not reopen it.
					gotoPage(chapter, 0, chapterIndex, true, false, false);
					break;
				}
				BuyInfoManager.getInstance().showBuyInfo(chapter, false);
				break;
			}
			case Next:
				if (partBuyInfo == null)
				{
					logInfo("showBuyInfo , chapterindex=" + chapter.getIndex());
					reloadChapter(chapter, chapterIndex);
					break;
				}
				BuyInfoManager.getInstance().showBuyInfo(chapter, false);
				break;
			case Current:
				BuyInfoManager.getInstance().showBuyInfo(chapter, false);
				break;
			default:
				break;
		}
	}
	/**
	 * Synchronized on the controller, so registering the listener and starting the load happen as
	 * one step for each caller. The listener is registered before any load starts, and it stays
	 * queued when no load is started.
	 */
	private synchronized void requestChapter(final Chapter chapter, final OnChapterLoadListener listener,
            final boolean needAutoBuy, DChapterIndex chapterIndex, final boolean preLoad,
            final boolean showBuyIfFail) {
		PartChapter PartChapter = (PartChapter) chapter;
		if(chapterListeners.containsKey(PartChapter.getId()))
		{
			chapterListeners.get(PartChapter.getId()).add(listener);
		}
		else{
			ArrayList<OnChapterLoadListener> listeners = new ArrayList<OnChapterLoadListener>();
			listeners.add(listener);
			chapterListeners.put(PartChapter.getId(), listeners);
		}
	    // A local archive is only counted on the task runner; download and buy rules apply only
	    // when the archive is missing.
	    if(chapterChecker.checkChapterExist(chapter)){
        	LoadChapterTask loadChapterTask = new LoadChapterTask(PartChapter);
        	taskRunner.putTaskAndRun(loadChapterTask);
        }
        else{
			// A chapter not explicitly marked for auto-buy is still auto-bought when the auto-buy
			// setting and novel preload are both on, but only for the current or next chapter;
			// previous chapters never qualify here.
			boolean coud_k_needAutoBuy = needAutoBuy;
			if (!coud_k_needAutoBuy && comicsApp.getReadInfo().isAutoBuy() && cloudService.getNovelPreload() &&
			// 只下载本章和下一章
			(chapterIndex == DChapterIndex.Current || chapterIndex == DChapterIndex.Next))
			{
				coud_k_needAutoBuy = true;
			}
			Activity activity = (Activity)ComicsApp.getComicsApp().getContext();
			
			boolean wifiNetConnected = NetUtils.isWifiConnected(activity);
			// With showBuyIfFail false the download starts on any network state; with it true, a
			// download needs Wi-Fi, or mobile data that the settings allow.
			if (wifiNetConnected || !showBuyIfFail)
			{
			    // wifi network ...
			    downloadChapter(PartChapter, coud_k_needAutoBuy, preLoad);
			}
			else if(NetUtils.isMobileConnected(ComicsApp.getComicsApp().getContext()))
			{
			    // mobile network.
			    // 如果已经设置过允许使用流量下载，直接下载何种漫画，或许还需弹出对话框提示用户.
			    boolean useMobile = ReadConfig.getConfig().getDownloadComicsUseMobile(activity);
			    // On mobile data without permission, a preload does nothing. A visible load either
			    // shows a toast when mobile downloading is forbidden or asks through a dialog
			    // whose right button starts this same download.
			    if (useMobile)
			    {
			        downloadChapter(PartChapter, coud_k_needAutoBuy, preLoad);
			    }
			    else if (!preLoad)
			    {
			        boolean forbid = ReadConfig.getConfig().getDownloadComicsUseMobileForbid(activity);
			        if (forbid)
			        {
			            Toast.makeText(activity, R.string.download_comics_forbid_mobile, Toast.LENGTH_SHORT).show();
			        }
			        else
			        {
			            final DownloadComicsTipDialog downloadTip = new DownloadComicsTipDialog(ComicsApp.getComicsApp().getContext(), R.style.dialog_commonbg);
			            downloadTip.setOnLeftClickListener(new DownloadMobileForbidClickListener(this, downloadTip));

	                    downloadTip.setOnRightClickListener(new DownloadChapterClickListener(this, downloadTip, PartChapter, coud_k_needAutoBuy, preLoad));
	                    downloadTip.show();
			        }
			    }
			}
			
		}
		
    }
	
	/**
	 * Only a non-preload download records downloadingChapterId and shows the loading animation,
	 * which requires the app context to be a PartComicsReadActivity. Preloads download silently.
	 * Results arrive through ChapterDownloadListener.
	 */
	public void downloadChapter(PartChapter chapter, boolean needBuy, boolean preload)
    {
		
        if (!preload) {
         	downloadingChapterId =  "" + chapter.getId();
         	PartComicsReadActivity activity = (PartComicsReadActivity) ComicsApp.getComicsApp().getContext();
           	if (activity != null) {
           		uiHandler.post(new ShowGifLoadingTask(PartComicsController.this, activity));
           	}
         }
		if(downloadController != null)
		{
			 downloadController.addDownload(chapter, needBuy, new ChapterDownloadListener(PartComicsController.this, chapter));
		}       
    }
	/**
	 * Counts a local chapter's pages on the task runner. handleResult then sets the chapter's code
	 * and hands the count to every listener waiting on that chapter id.
	 */
	final class LoadChapterTask extends BaseTask<Integer>
    {
		PartChapter chapter;
		public LoadChapterTask(PartChapter chapter){
			this.chapter = chapter;
		}
		@Override
		public final Integer processTask() throws Exception {
			int count = bookManager.getChapterPageCount(chapter);
			logInfo("LoadChapterTask chapter path--" + chapter.getPath() + "count,= " + count);
			chapter.setPageCount(count);
			
			return count;
		}
		
		@Override
		public final void handleResult(Integer result) {
			 // A count of zero or less, or null when processTask failed, sets code 10014; a
			 // positive count sets 10013 and stores the page count.
			 if (result == null) {
				 result = 0;
			 }
			 if (result <= 0)
		      {
		          logInfo("  getChapterPageCount count<=0,delete " + result);
		          // A chapter with no readable pages has the file at its path deleted before its
		          // listeners are told.
		          new File(chapter.getPath()).delete();
		          chapter.setCode(10014);
		      }
		      else
		      {
		    	  chapter.setCode(10013);
		          chapter.setPageCount(result);
		      }
				logError("mLoadChapters = " + chapterListeners
		                + "..id" + chapter.getId());

		        // Removing the list before iterating means each waiting listener is notified
		        // exactly once; a request made after this point starts a fresh list and a new
		        // load.
		        List<OnChapterLoadListener> listeners = chapterListeners.remove(chapter.getId());
		        logError("listeners = " + listeners);
		        if (listeners != null)
		        {
		            for (OnChapterLoadListener listener : listeners)
		            {
		                listener.onLoadFinish(chapter, result);
		            }
		        }
		}
    }
	/**
	 * Map key for pending renders. Two keys match when both page index and preload flag match;
	 * page 5 as a preload hashes as the string "5-true".
	 */
	public static final class PageKey {
        private int pageIndex = -1;
        private boolean preload = true;

        public PageKey(int pageIndex, boolean preload)
        {
            this.pageIndex = pageIndex;
            this.preload = preload;
        }

        @Override
        public final boolean equals(Object o) {
            boolean result = false;
            if (o != null && o instanceof PageKey) {
                PageKey other = (PageKey) o;
                if (this.pageIndex == other.pageIndex && this.preload == other.preload)
                {
                    result = true;
                }
            }
            return result;
        }
        
        @Override
        public final int hashCode() {
            return pageIndex >= 0 ? (pageIndex + "-" + preload).hashCode() : super.hashCode();
        }
    }
	public Chapter getCurrentChapter()
    {
        return currentChapter;
    }

    public void setCurrentChapter(Chapter currentChapter)
    {
        this.currentChapter = currentChapter;
    }
    
    /**
     * Acts only when the chapter reference differs from the current one. It then preloads the
     * previous and next chapters in list order and refreshes currentChapterIndex from the loader.
     * Example: moving to chapter 5 requests chapter 4 as Previous and chapter 6 as Next.
     */
    public void updateCurrentChapter(Chapter chapter)
    {
        if(chapter != currentChapter)
        {
	        currentChapter = chapter;
	        Chapter pChapter = getPrevOrNextChapter(DPageIndex.Previous, chapter);
	        logInfo("onGetView Previous pChapter"+ pChapter);
	        if(pChapter != null){
	        	loadChapter(pChapter, DChapterIndex.Previous, true);
	        }
	        pChapter = getPrevOrNextChapter(DPageIndex.Next, chapter);
	        logInfo("onGetView Next nChapter"+ pChapter);
	        if(pChapter != null){
	        	loadChapter(pChapter, DChapterIndex.Next, true);
	        }
	        currentChapterIndex = bookManager.getCurrentChapterIndex(chapter);
        }
    }
    
    public int getCurrentPageIndexInChapter()
    {
    	return currentPageIndexInChapter;
    }
    public void setCurrentPageIndexInChapter(int pageIndexInChapter)
    {
    	this.currentPageIndexInChapter = pageIndexInChapter;
    }

    public int getChapterIndexByPageIndex(int pageIndex)
    {
        return bookManager.getChapterIndexByPageIndex(pageIndex);
    }
    public PartChapter getChapterByPageIndex(int pageIndex)
    {
    	return bookManager.getChapterByPageIndex(pageIndex);
    }
    public int getCurrentChapterIndex()
    {
        return currentChapterIndex;
    }
    public int getPrevChapterStartIndex(int pageIndex)
    {
    	return bookManager.findPrevChapterStartIndexByPageIndex(pageIndex);
    }
    public int getNextChapterStartIndex(int pageIndex)
    {
    	return bookManager.findNextChapterStartIndexByPageIndex(pageIndex);
    }
    public int getPageIndexByChapterPath(String path,String pid)
    {
    	return bookManager.getPageIndexByChapterPath(path, pid);
    }
    /**
     * Needs the view to be a PartComicsReaderView.
     */
    public int getCurrentPageIndexInBook()
    {
    	return ((PartComicsReaderView)readerView).getCurrentPageIndex();
    }
    
    protected  final void logError(String msg)
    {
        LogM.e(getClass().getSimpleName(), msg);
    }
    /**
     * Issues a fresh request with default params: no preload, no auto-buy, and the buy dialog
     * allowed.
     */
    private void reloadChapter(PartChapter chapter, DChapterIndex chapterIndex)
    {
        logInfo("tryLoadAgain ," + "chapter=" + chapter);
        
        final ChapterLoadParams params = new ChapterLoadParams();
        params.setChapter(chapter);
        params.setChapterIndex(chapterIndex);
        OnChapterLoadListener listener = new ChapterLoadListener(params);
        requestChapter(chapter, 
                listener, 
                false, 
                chapterIndex, 
                params.isPreLoad(), 
                true);
        
    }
    /**
     * Without a logged-in user it only opens the login screen; nothing here retries the chapter
     * after login.
     */
    final synchronized void loadChapterIfLoggedIn(PartChapter pChapter, DChapterIndex pChapterIndex)
    {
        final ShelfManager shelfManager = ShelfManager.getInstance(ComicsApp.getComicsApp().getContext());
        if (shelfManager.getCurrentUser() != null)
        {
            reloadChapter(pChapter, pChapterIndex);
        }
        else
        {
            LaunchUtils.launchLogin(ComicsApp.getComicsApp().getContext());
        }
    }
    /**
     * The second argument is a string resource id. The toast is dropped when uiHandler is null, as
     * with the loader-only constructor.
     */
    private void showErrorToast(boolean needCancelMsg, int errorCode)
    {
        if (uiHandler != null)
        {
            uiHandler.post(new ToastTask(this, errorCode, needCancelMsg));
        }
    }
    /**
     * Maps a book page index to its chapter; a page with no chapter leaves the current chapter
     * unchanged.
     */
    public void checkUpdateCurrentChapter(int targetIndex)
    {
    	Chapter chapter = bookManager.getChapterByPageIndex(targetIndex);
    	if(chapter != null)
    	this.updateCurrentChapter(chapter);
    }
    
    /**
     * Both bounds fall back to 0 when no loader is set.
     */
    public int getStartPageIndex()
    {
    	return bookManager!=null?bookManager.getStartPageIndex():0;
    }
    public int getEndPageIndex()
    {
    	return bookManager!=null?bookManager.getEndPageIndex():0;
    }
    public void reset() {
    	bookManager.reset();
    }
    /**
     * 资源释放.
     */
    public void destroy() {
    	// Only the download manager is released; pending page renders and chapter listeners are
    	// left as they are.
    	if (downloadController != null) {
    		downloadController.destroy();
    	}
    	return;
    }
}
