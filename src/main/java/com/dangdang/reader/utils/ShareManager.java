/*
 * Drives sharing from an Activity. share() shows a ShareMenuDialog whose results flow through the
 * inner ShareCallback; that callback relays each event to the caller's listener and posts messages
 * to a ShareHandler. On completion the handler sends an experience request, and on error it shows
 * a toast. Other paths send note text to the system share, capture a web view or scroll view into
 * a JPEG on a background thread, and build a book-note share image. That image comes from filling
 * string-resource templates with cached PNG paths and rendering the result through BaseJniWarp.
 * shareListener and shareDialog are single fields, so each new share call replaces the previous
 * ones.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.weixin.WXShareHandle;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.pdf.PdfCacheSaver;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.StringRenderHandler;
import com.dangdang.reader.handle.AddExperienceHandle;
import com.dangdang.reader.handle.GetShareShortLinkUrlHandle;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.ShareMenuDialog;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.MemoryStatus;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public final class ShareManager {

	/**
	 * Source of the inflater, resources, toasts and the statistics service.
	 */
	private Activity activity;

	/**
	 * Set by share() and cleared by dismiss(); isShow and getDialog read it.
	 */
	private ShareMenuDialog shareDialog;

	/**
	 * Bound to the Looper of the thread that constructs this manager, so posted share results are
	 * handled on that thread.
	 */
	private Handler handler;

	/**
	 * Caller's callback. It is overwritten by share, exportBookNote and shareLuckyToWXMoments, and
	 * may be null, which every relay checks.
	 */
	private com.dangdang.ddsharesdk.ShareCallback shareListener;

	/**
	 * Replaced with a fresh instance by the handler for each completed share that carries a
	 * DDShareData.
	 */
	public AddExperienceHandle addExperienceHandle;

	public GetShareShortLinkUrlHandle shareLinkHandle;
	/**
	 * Fetched lazily in ddServiceAddData and dropped in clear().
	 */
	private DDStatisticsService statisticsService;

	/**
	 * Must run on a thread with a Looper, because the Handler created here takes the current
	 * thread's Looper and throws RuntimeException without one.
	 */
	public ShareManager(Activity activity) {
		this.activity = activity;
		this.handler = new ShareHandler(this);
		shareLinkHandle = new GetShareShortLinkUrlHandle(this.activity);
	}

	/**
	 * Null data returns before the listener or dialog are touched. The dialog gets a new
	 * ShareCallback, so its results reach both the handler and the listener.
	 */
	public final void share(DDShareData ddShareData,DDShareData.DDStatisticsData statisticsData, com.dangdang.ddsharesdk.ShareCallback shareListener) {
		if (ddShareData == null) {
			return;
		}
		
		this.shareListener = shareListener;

		LayoutInflater li = LayoutInflater.from(activity);
		View v = li.inflate(R.layout.share_popup_menu, null);
		
		this.shareDialog = new ShareMenuDialog(activity, v, ddShareData,statisticsData, new ShareCallback());
		shareDialog.show();
	}

	/**
	 * Builds name, CRLF, author, then the note with no separator after the author. For example,
	 * name "A", author "B" and note "x" give "A\r\nBx". A null name or author becomes empty.
	 */
	public final void exportBookNote(String note, DDShareData ddShareData,DDShareData.DDStatisticsData statisticsData, com.dangdang.ddsharesdk.ShareCallback shareListener) {
		if (ddShareData == null) {
			return;
		}
		
		this.shareListener = shareListener;
		
		String bookName = new String("");
		if (ddShareData.getBookName() != null)
			bookName = ddShareData.getBookName();
		String bookAuthor = new String("");
		if (ddShareData.getAuthor() != null)
			bookAuthor = ddShareData.getAuthor();
		
		String shareStr = bookName + "\r\n" + bookAuthor
				+ note;
		
		DDShareSdk.exportToSystem(activity, shareStr, ddShareData.getTitle());
	}

	public final boolean isShow() {
		if (shareDialog == null) {
			return false;
		}
		// False both before any share() call and after dismiss() has cleared the field.
		return shareDialog.isShow();
	}

	/**
	 * Returns true whenever a dialog object existed, even if it was not visible. The field is
	 * always cleared, so a later isShow() returns false.
	 */
	public final boolean dismiss() {
		boolean isShowing = false;
		if (shareDialog != null) {
			shareDialog.dismiss();
			isShowing = true;
		}

		shareDialog = null;
		return isShowing;
	}

	/**
	 * Never returns null. Without a current dialog, each call builds a new empty ShareMenuDialog
	 * that is not stored.
	 */
	public final ShareMenuDialog getDialog() {
		if (shareDialog == null) {
			return new ShareMenuDialog();
		}
		return shareDialog;
	}

	/**
	 * Skips the menu dialog and shares straight through a new WXShareHandle, still routing results
	 * through ShareCallback.
	 */
	public final void shareLuckyToWXMoments(DDShareData ddShareData, com.dangdang.ddsharesdk.ShareCallback shareListener) {
		if (ddShareData == null) {
			return;
		}
		
		this.shareListener = shareListener;
		
		WXShareHandle wxShareHandle = new WXShareHandle(activity);
		wxShareHandle.shareToWXMomentsHandle(ddShareData, new ShareCallback());
	}
	
	/**
	 * Book ids prefixed "txt_id_" all use one shared txt cover path; other ids resolve per book
	 * and directory.
	 */
	public static String getPicUrl(String bookId,String bookDir){
		if(bookId.startsWith("txt_id_")){
			return DangdangFileManager.initTxtCoverPath();
		}else{
			return DangdangFileManager.getCoverPath(bookId,bookDir);
		}
	}

	/**
	 * gb码：一个英文字母和数字为一个字节 (8bits)，一个中文字为两个字节 (16bits)
	 * @param context
	 * @param bookName
	 * @param author
	 * @return
	 */
	public static String getShareStr(Context context, String bookName,String author) {
		// Fills the default share template with name and author, then appends the online link.
		String shareStr = String.format(context.getResources().getString(R.string.string_share_default_str), bookName,author) + DDShareData.DDREADER_ONLINE_LINK;

		// just check gbk length
		try {
			// Limit counted in GBK bytes; only the author is shortened. For example, with a
			// 230-byte string the excess is 10. A 16-byte author is cut to what
			// Utils.getStringByBytes returns for 6 bytes, plus "...". An author of 10 bytes or
			// fewer is dropped entirely, because authorStr stays "".
			int MAX_BYTES = 220;
			byte[] sourceBytes = shareStr.getBytes("GBK");
			if (sourceBytes.length > MAX_BYTES) {
				// 超出部分bytes长度
				int sharedExceedLen = sourceBytes.length - MAX_BYTES;
				// 截断作者名，用gbk长度
				String authorStr = "";
				int authorStrByteLen = author.getBytes("GBK").length;
				if(authorStrByteLen > sharedExceedLen) {
					authorStr = Utils.getStringByBytes(author, authorStrByteLen - sharedExceedLen) + "...";
				}
				shareStr = String.format(context.getResources().getString(R.string.string_share_default_str), bookName,authorStr) + DDShareData.DDREADER_ONLINE_LINK;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareStr;
	}

	/**
	 * Does nothing unless external storage is mounted. The bitmap is captured on the calling
	 * thread, and only the file write moves to a new thread.
	 */
	public final void dealShareToSinaWeibo(DDWebView dDWebView) {
		String sdStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			dDWebView.invalidate();
			Bitmap bitmap = BitmapUtil.getBitmapByWebView(dDWebView);
			Thread saveToDir = new Thread(new WebScreenSaveTask(this,
					bitmap));
			saveToDir.start();
		}
	}
	
	/**
	 * Same flow as the web-view overload, using the scroll view's full content bitmap.
	 */
	public final void dealShareToSinaWeibo(ScrollView scrollView) {
		String sdStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			scrollView.invalidate();
			Bitmap bitmap = BitmapUtil.getBitmapByScrollview(scrollView);
			Thread saveToDir = new Thread(new ScrollScreenSaveTask(this,
					bitmap));
			saveToDir.start();
		}
	}
	
	/**
	 * Overwrites one fixed screenshot path with a JPEG at quality 100. The finally block recycles
	 * the bitmap in every case, so callers must not reuse it afterwards.
	 */
	public  static void saveScreenImage(Bitmap image){
		FileOutputStream fos = null;
		try {
			String dir = DangdangFileManager.getFindDetailPrintscreenPath();
			fos = new FileOutputStream(dir);
			if (null != image) {
				image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(image != null && !image.isRecycled()){
				image.recycle();
				image = null;
			}
		}
	}

	/**
	 * Writes the type and the current time into the caller's statisticsData object itself before
	 * storing it.
	 */
	public final void ddServiceAddData(String type,DDShareData.DDStatisticsData statisticsData) {
		if(statisticsService == null){
			statisticsService = DDStatisticsService.getDDStatisticsService(activity);
		}
		// This checks the parameter, so the parameter is written only when it is set.
		boolean hasData = statisticsData != null;
		if (hasData){
			statisticsData.setType(type);
			statisticsData.setOperateTime(System.currentTimeMillis());
			statisticsService.setStatisticsDataToSp(statisticsData);
		}else
			statisticsService.setStatisticsDataToSp(null);
	}

	/**
	 * Reads shareListener when each event fires, so a listener set by a later call also receives
	 * events from an earlier dialog.
	 */
	final class ShareCallback implements com.dangdang.ddsharesdk.ShareCallback {

		@Override
		public void onShareStart() {
			if (shareListener != null) {
				shareListener.onShareStart();
			}
		}

		@Override
		public void onShareComplete(Object platform, ShareData shareData) {
			// what=1 carries the ShareData; the handler acts only when it is a DDShareData.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = shareData;
			handler.sendMessage(msg);

			if (shareListener != null) {
				shareListener.onShareComplete(platform, shareData);
			}
		}

		@Override
		public void onShareCancel() {
			if (shareListener != null) {
				shareListener.onShareCancel();
			}
		}

		@Override
		public void onShareError(Exception exception) {
			// A null exception, or one whose toString() is empty, sends what=2 for the generic
			// failure toast; otherwise what=3 carries the text to show.
			if (exception == null
					|| StringUtil.isEmpty(exception.toString())) {
				handler.sendEmptyMessage(2);
			} else {
				Message message = new Message();
				message.what = 3;
				message.obj = exception.toString();
				handler.sendMessage(message);
			}

			if (shareListener != null) {
				shareListener.onShareError(exception);
			}
		}

	}
	
	/**
	 * Gives callers that drive a share themselves the same relay and handler behaviour as the
	 * dialog.
	 */
	public final com.dangdang.ddsharesdk.ShareCallback getNewShareListener() {
		return new ShareCallback();
	}

	/**
	 * Static class holding only a weak reference, so queued messages do not keep the manager or
	 * its Activity alive.
	 */
	private static final class ShareHandler extends Handler {

		private final WeakReference<ShareManager> weakReference;

		ShareHandler(ShareManager shareManager) {
			this.weakReference = new WeakReference<ShareManager>(shareManager);
		}

		@Override
		public final void handleMessage(Message msg) {
			ShareManager shareManager = this.weakReference.get();
			// Once the manager has been collected, pending messages are dropped.
			if (shareManager == null) {
				return;
			}

			super.handleMessage(msg);

			// Exceptions from the request or toast are caught so they do not propagate out of the
			// Looper's dispatch.
			try {
				switch (msg.what) {
				case 1:
					if (msg.obj == null
							|| !(msg.obj instanceof DDShareData)) {
						return;
					}
					DDShareData ddShareData = (DDShareData) msg.obj;
					shareManager.addExperienceHandle = new AddExperienceHandle();
					shareManager.addExperienceHandle.sendRequest(ddShareData);
					break;
				case 2:
					UiUtil.showToast(shareManager.activity,
							R.string.share_failed);
					break;
				case 3:
					UiUtil.showToast(shareManager.activity,
							String.valueOf(msg.obj));
					break;

				case 209:
					if (msg.obj == null
							|| !(msg.obj instanceof Long)) {
						return;
					}

					Long price = (Long) msg.obj;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Builds the markup in a fixed order: quote, cover line, note block, QR code, background. It
	 * renders the markup natively and saves the bitmap only for book-note images. This runs on the
	 * calling thread and can include a synchronous image load in checkBookCover. Null data does
	 * nothing.
	 */
	public final void createBookNoteShareImage(final DDShareData data){
		if(data != null){
			// 2.1 摘录文案构造
			String quoteSampleString = activity.getResources().getString(R.string.booknote_share_image_sample_quote);
			String string = data.getHtmlContent();
			// Falls back to the underlined content; if that is also null, the quote stays empty.
			if(string == null || string.isEmpty()) {
				string = data.getLineationContent();
			}
			String quoteString = new String("");
			if (string != null && string.length() > 0)
				quoteString = String.format(quoteSampleString, string.substring(0, 1), string.substring(1, string.length()));
			// 2.2 书封面书标题作者构造
			String coverSampleString = activity.getResources().getString(R.string.booknote_share_image_sample_title);
			String coverString = new String("");
			if(data.getBookName() != null && !data.getBookName().isEmpty()) {
				coverString = "——引用自《"+data.getBookName()+"》";
			}
			// The template is always applied, so a missing book name still yields its surrounding
			// text with an empty citation.
			coverString = String.format(coverSampleString, coverString);
			File file = checkBookCover(data);
			// A cover image reference is appended only when a local cover file exists.
			if(file != null && file.exists()) {
				coverString += String.format(activity.getResources().getString(R.string.booknote_share_image_sample_cover), file.getPath());
			} else {
				coverString += "";
			}
			// 2.3 笔记构造
			String biji = new String("");
			if(data.getNote() != null && !data.getNote().isEmpty()) {
				// 当前用户可能为空，此时使用默认头像和昵称
				DangUserInfo user = ShelfManager.getInstance(activity).getCurrentUser();
				String headIcon = new String("");
				String userName = new String("");
				// A signed-in user whose avatar is not in the ImageLoader disk cache leaves both
				// the avatar path and the name empty.
				if(user != null) {
					File fHead = ImageLoader.getInstance().getDiskCache().get(user.head);
					if (fHead != null) {
						headIcon = fHead.getPath();
						userName = user.name;
					}
				} else {
					// 将默认图片用bitmap读取转换成文件在某处，再提供路径提交给c++
					DangdangFileManager.getFileManagerInstance();
					// With no user, the default avatar drawable is written once to the image cache
					// dir and reused on later calls through the existence check.
					headIcon = DangdangFileManager.getImageCacheDir();
					headIcon = new String(headIcon + "tmpUserHeadDefault.png");
					File file_ = new File(headIcon);
					if(!file_.exists()) {
						Bitmap bmp_ = BitmapFactory.decodeResource(activity.getResources(), R.drawable.booknote_userhead_default);
						saveBitmap(bmp_, headIcon, Bitmap.CompressFormat.PNG, 0);
					}
					userName = "示例书友";
				}
				DangdangFileManager.getFileManagerInstance();
				String cachePath = DangdangFileManager.getImageCacheDir();
				String BijiCharacterPath = new String(cachePath + "tmpBijiCharacter.png");
				File file_ = new File(BijiCharacterPath);
				if(!file_.exists()) {
					Bitmap bmp_ = BitmapFactory.decodeResource(activity.getResources(), R.drawable.booknote_biji_character);
					saveBitmap(bmp_, BijiCharacterPath, Bitmap.CompressFormat.PNG, 0);
				}
				String sampleString = activity.getResources().getString(R.string.booknote_share_image_sample_note);
				biji = String.format(sampleString, BijiCharacterPath, headIcon, userName, data.getNote(), Utils.long2DateStringInChinese(data.getNoteTime()));
			}
			// 2.4 二维码构造
			DangdangFileManager.getFileManagerInstance();
			String cachePath = DangdangFileManager.getImageCacheDir();
			// Unlike the other images, the QR code is rewritten on every call and deleted after
			// rendering.
			String qrcodePath = new String(cachePath + "tmpQrcode.png");
			Bitmap qrcodeBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.booknote_image_qrcode);
			saveBitmap(qrcodeBitmap, qrcodePath, Bitmap.CompressFormat.PNG, 0);
			
			String qrcode = String.format(activity.getResources().getString(R.string.booknote_share_image_sample_qrcode), qrcodePath, "来自「示例读书」客户端");
			// 2.5 分享图片背景提供
			DangdangFileManager.getFileManagerInstance();
			cachePath = DangdangFileManager.getImageCacheDir();
			String bookNoteBgPath = cachePath + "tmpBookNoteBg.png";
			File fBookNoteBg = new File(bookNoteBgPath);
			// The background is decoded and written only when the cache file is missing.
			if(!fBookNoteBg.exists()) {
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.booknote_image_share_background);
				saveBitmap(bitmap, bookNoteBgPath, Bitmap.CompressFormat.PNG, 0);
			}
			// 2.6 最终md值生成
			String sampleString = activity.getResources().getString(R.string.booknote_share_image_sample_style2);
			// Template arguments in order: quote, cover, note block, QR block, background path.
			string = String.format(sampleString, quoteString, coverString, biji, qrcode, bookNoteBgPath);
			
			StringRenderHandler renderHandler = new StringRenderHandler();
			ReadConfig mConfig = ReadConfig.getConfig();
			float left = mConfig.getPaddingLeft();
			float top = mConfig.getPaddingTop(activity);
			float right = mConfig.getPaddingLeft();
			float bottom = mConfig.getPaddingButtom();
			BaseJniWarp.ERect rect = new BaseJniWarp.ERect(left, top, right, bottom);
		
			// md文本解析并渲染成图片
			BaseJniWarp renderEngine = new BaseJniWarp();
			// The engine draws into renderHandler, and getBitmap() below reads back the rendered
			// image.
			renderEngine.drawString(string, true, renderHandler, mConfig.getReadWidth(), -1, rect, 1.0f, 1.0f);
			deleteFile(qrcodePath);
			Bitmap bitmap =  renderHandler.getBitmap();
			// For other data the rendered bitmap is not saved.
			if(data.isBookNoteImage()) {
				saveBitmap(bitmap, data.getPicUrl(), Bitmap.CompressFormat.JPEG, 80);
			}
		}
	}
	
	/**
	 * Imported books use a cached cover path. If that file is missing, a cover sized to
	 * DRUiUtility's cover dimensions is generated, and the File is returned whether or not the
	 * generation produced it. Other books use the ImageLoader disk-cache file for the cover URL.
	 * Failing that, they load the cover synchronously and overwrite tmpBookcover.png. Null data,
	 * or no cover URL for a non-imported book, returns null.
	 */
	public final File checkBookCover(DDShareData data) {
		File f = null;
		if(data != null) {
			//判断是否是导入的第三方书
			boolean isImportPdf = DangdangFileManager.getFileManagerInstance().isImportBook(data.getBookId());
			if (isImportPdf && data.getBookId() != null) {
				String cachePAth = ShelfManager.getThirdEpubCoverCachePath(data.getBookDir());
				f = new File(cachePAth);
				if (!f.exists()) {
					PdfCacheSaver saver = PdfCacheSaver.getInstance();
					BookInfo2 book = new BookInfo2();
					book.setBookName(data.getTitle());
					book.setBookFile(data.getBookDir());
					PageRect pageRect = new PageRect();
					pageRect.pageWidth  = pageRect.patchWidth  = DRUiUtility.mCoverWidth;
					pageRect.pageHeight = pageRect.patchHeight = DRUiUtility.mCoverHeight;
					saver.saveThirdEpubCoverBitmap(activity, book, pageRect);
				}
			} else if(data.getBookCover() != null && !data.getBookCover().isEmpty()) {
				f = ImageLoader.getInstance().getDiskCache().get(data.getBookCover());
				if(f == null || !f.exists()) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getBookCover());
					DangdangFileManager.getFileManagerInstance();
					String cachePath = DangdangFileManager.getImageCacheDir();
					cachePath = new String(cachePath + "tmpBookcover.png");
					saveBitmap(bitmap, cachePath, Bitmap.CompressFormat.PNG, 100);				
					f = new File(cachePath);
				}
			}
		} 
		return f;
	}

	/**
	 * 保存bitmap图片，参数format是图片是保存格式，quality为保存时0-100之间的压缩率，0是最大
	 */
	private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream fos = null;
		FileOutputStream fosout = null;
		try {
			// A recycled bitmap returns before the file is touched.
			if (bitmap != null && bitmap.isRecycled()) {
				return;
			}
			
			File file = new File(path);
			// The old file is deleted and an empty one created even when bitmap is null, which
			// leaves an empty file at path.
			if (file.exists()) {
				file.delete();
			}
			File parentFile = file.getParentFile();
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
			file.createNewFile();

			fos = new ByteArrayOutputStream();
			
			if (null != bitmap) {
				// Compressing into memory first gives the byte size for the space check below; PNG
				// ignores the quality value.
				bitmap.compress(format, quality, fos);
				byte[] data = fos.toByteArray();
				//图片文件没大小限制或者有必要的可用空间高于一定值时允许写文件。
				if(MemoryStatus.hasAvailable(data.length, 500000) || MemoryStatus.hasMemAvailable()){
					fosout = new FileOutputStream(file);
					fosout.write(data, 0, data.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(fosout != null) fosout.close();
				if(fos != null) fos.close(); 
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private static boolean deleteFile(String path) {
		try {
			File f = new File(path);
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true whether or not the delete succeeded.
		return true;
	}
	
	/**
	 * Dismisses any dialog and drops the statistics service, which the next ddServiceAddData
	 * fetches again.
	 */
	public final void clear(){
		dismiss();
		statisticsService = null;
	}
}
