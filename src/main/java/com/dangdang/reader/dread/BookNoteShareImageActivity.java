/*
 * Builds a shareable image from a highlighted passage, the reader's note on it and book details,
 * then previews it. onCreateImpl reads the passage, book and note fields from Intent extras. If no
 * note text was passed, it looks up a stored note for the same range. It then shows a loading
 * indicator and starts ShareImageThread. drawShareImage fetches the paragraph text through
 * BaseJniWarp and fills several format-string resources into one HTML document. It renders that
 * HTML into shareBitmap and signals ShareImageHandler, which shows the bitmap on the UI thread.
 * getShareData and getStatisticsData package the same activity fields for the share flow.
 */
package com.dangdang.reader.dread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.SaleReadInfo;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.txt.TxtChapter;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.StringRenderHandler;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.MemoryStatus;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

//分享图文笔记
public class BookNoteShareImageActivity extends BaseStatisActivity {
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper. drawShareImage signals here so the preview is set on the UI
	 * thread.
	 */
	ShareImageHandler handler = new ShareImageHandler(this);
	private DDImageView previewImage;
	private DDTextView saveButton, shareButton;
	private DDTextView titleView;
	protected View backButton;
	
	/**
	 * Defaults to the Intent extra, or true if absent; it is forced to false when onCreateImpl
	 * finds an existing note for this range.
	 */
	private boolean saveOrUpdate;
	String noteContent;
	long noteTime;
	/**
	 * Stays -1 when the Intent has no "_id" extra; onKeyDown returns this value in the Home-key
	 * result.
	 */
	private int noteId = -1;
	private String chapterName;
	private int chapterIndex;
	private int isBought;
	private int expColumn;
	protected String bookName, bookId;
	String bookDir;
	String sourceText;
	String picUrl;
	int startIndex, endIndex;
	Chapter chapter;
	String bookCover, bookAuthor, bookDesc;
	Bitmap shareBitmap;
	ShareManager popup;
	final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ExampleReader";
	private String modVersion;
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		Intent intent = getIntent();
		noteId = intent.getIntExtra("_id", -1);
		sourceText = intent.getStringExtra("book_note_source_text");
		bookName = intent.getStringExtra("book_name");
		bookId = intent.getStringExtra("book_id");
		bookDir = intent.getStringExtra("book_dir");
		saveOrUpdate = intent.getBooleanExtra("book_note_save_or_update", true);
		noteContent = intent.getStringExtra("book_note_content");
		// A value of 0 means no time was passed; drawShareImage still formats it into the note
		// section.
		noteTime = intent.getLongExtra("book_note_time", 0l);
		chapterName = intent.getStringExtra("chaptername");
		chapterIndex = intent.getIntExtra("chapterindex", 0);
		startIndex = intent.getIntExtra("startindex", 0);
		endIndex = intent.getIntExtra("endindex", 0);
		isBought = intent.getIntExtra("isbought", 0);
		modVersion = intent.getStringExtra("modversion");
		expColumn = intent.getIntExtra("expcolumn4", 0);
		// drawShareImage dereferences this without a null check, so callers must supply the
		// chapter extra.
		chapter = (Chapter) intent.getSerializableExtra("book_note_chapter");
		bookCover = intent.getStringExtra("book_note_bookcover");
		bookAuthor = intent.getStringExtra("book_note_bookauthor");
		// Author and description are normalised to empty strings so later String.format calls
		// don't print "null" for them.
		if(bookAuthor==null){
			bookAuthor = new String("");
		}
		bookDesc = intent.getStringExtra("book_note_bookdesc");
		if(bookDesc==null){
			bookDesc = new String("");
		}
		
		// 为了分享刚刚写的笔记
		if (TextUtils.isEmpty(noteContent)) {
			try {
				BookNote bookNote = ReaderApp.getApp().getMarkNoteManager().checkNoteExist(bookId, modVersion, isBought,
						chapterIndex, startIndex, endIndex); 
				if (bookNote != null) {
					saveOrUpdate = false;
					noteContent = bookNote.getNoteText();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.read_booknote_share_image);
		saveButton = (DDTextView) findViewById(R.id.booknote_share_image_preview_save);
		saveButton.setOnClickListener(clickListener);
		shareButton = (DDTextView) findViewById(R.id.booknote_share_image_preview_share);
		shareButton.setOnClickListener(clickListener);

		titleView = (DDTextView) findViewById(R.id.common_title);
		titleView.setText(R.string.booknote_share_image_title);

		backButton = findViewById(R.id.common_back);
		backButton.setOnClickListener(clickListener);

		previewImage = (DDImageView) findViewById(R.id.booknote_share_image_preview);

		// The loading indicator stays up until ShareImageHandler receives the finished bitmap.
		showGifLoadingByUi();
		new ShareImageThread(this).start();
	}

	/**
	 * 按钮的点击事件
	 */
	private View.OnClickListener clickListener = new ShareImageClickListener(this);

	// 分享数据
	DDShareData getShareData() {
		DDShareData shareData = new DDShareData();
		shareData.setShareType(20);
		shareData.setAuthor(getIntent().getStringExtra("book_note_author"));
		shareData.setLineationContent(sourceText);
		shareData.setTitle(bookName);
		shareData.setBookName(bookName);
		shareData.setPicUrl(picUrl);
		shareData.setTargetUrl(DDShareData.DDREADER_BOOK_DETAIL_LINK);
		DDShareParams shareParams = new DDShareParams();
		// Both ids start as bookId; the sale id is replaced only when the current read info is a
		// SaleReadInfo. The params then travel as a fastjson string.
		shareParams.setSaleId(bookId);
		shareParams.setMediaId(bookId);
		if (ReaderApp.getApp().getReadInfo() instanceof SaleReadInfo) {
			shareParams.setSaleId(((SaleReadInfo) ReaderApp.getApp().getReadInfo()).getSaleId());
			shareData.setMediaType(1);
		} else {
			shareData.setMediaType(2);
		}
		shareData.setParams(JSON.toJSONString(shareParams));
		return shareData;
	}

	// 统计数据：有笔记内容为2，否则为1
	DDShareData.DDStatisticsData getStatisticsData() {
		DDShareData.DDStatisticsData statisticsData;
		if (TextUtils.isEmpty(noteContent)) {
			statisticsData = new DDShareData.DDStatisticsData(1);
		} else {
			statisticsData = new DDShareData.DDStatisticsData(2);
			statisticsData.setNote(noteContent);
		}
		statisticsData.setLineationContent(sourceText);
		statisticsData.setBookName(bookName);
		statisticsData.setProductId(bookId);
		return statisticsData;
	}

	// 拼出图文笔记的内容并绘制成图片，完成后通知handler显示
	void drawShareImage() {
		BaseJniWarp jniWarp = new BaseJniWarp();
		BaseJniWarp.EPageIndex pageIndex = new BaseJniWarp.EPageIndex();
		// -1 for the page index and book type 1 are the defaults. When the read info reports
		// e-book type 3, the chapter is cast to TxtChapter and its byte range is passed; that cast
		// fails for any other Chapter subclass.
		pageIndex.filePath = chapter.getPath();
		pageIndex.pageIndexInChapter = -1;
		pageIndex.bookType = 1;
		if (ReaderApp.getApp().getReadInfo().getEBookType() == 3) {
			pageIndex.bookType = 3;
			TxtChapter txtChapter = (TxtChapter) chapter;
			pageIndex.startByte = txtChapter.getStartByte();
			pageIndex.endByte = txtChapter.getEndByte();
		}
		// Each returned paragraph is wrapped in <p> tags, e.g. ["A", "B"] becomes
		// "<p>A</p><p>B</p>". This is then substituted into the paragraph template.
		String[] paragraphs = jniWarp.getTextWithPara(pageIndex, startIndex, endIndex);
		String text = new String();
		for (int i = 0; i < paragraphs.length; i++) {
			text = text + "<p>" + paragraphs[i] + "</p>";
		}
		String paragraphPart = String.format(mContext.getResources()
				.getString(R.string.booknote_share_image_sample_a), text);
		String quoteFormat = mContext.getResources().getString(R.string.booknote_share_image_sample_a1);
		String emptyQuote = new String("");
		// The quote line carries a prefix with bookName only when bookName is non-empty; otherwise
		// the template receives an empty string.
		String quotePart = String.format(quoteFormat,
				bookName != null && !bookName.isEmpty() ? "\u2014\u5f15\u7528\u81ea\u300a" + bookName + "\u300b"
						: emptyQuote);
		String notePart = new String("");
		// The note section is added only when there is note text and the current user's avatar is
		// already in the image loader's disk cache. Otherwise notePart stays empty and the image
		// has no note block.
		if (noteContent != null && !noteContent.isEmpty()) {
			DangUserInfo currentUser = ShelfManager.getInstance(mContext).getCurrentUser();
			File headFile = ImageLoader.getInstance().getDiskCache().get(currentUser.head);
			if (headFile != null) {
				notePart = String.format(mContext.getResources()
						.getString(R.string.booknote_share_image_sample_b), headFile.getPath(),
						currentUser.name, noteContent, Utils.long2DateString(noteTime));
			}
		}
		String coverPart = new String("");
		// A cover section is built only for e-book type 2. Imported books use the cover cached
		// under bookDir; others use the disk-cache file for the bookCover URL.
		if (ReaderApp.getApp().getReadInfo().getEBookType() == 2) {
			File coverFile = null;
			DangdangFileManager.getFileManagerInstance();
			if (DangdangFileManager.isImportBook(bookId) && bookDir != null) {
				String coverCachePath = ShelfManager.getThirdEpubCoverCachePath(bookDir);
				coverFile = new File(coverCachePath);
			} else if (bookCover != null && !bookCover.isEmpty()) {
				coverFile = ImageLoader.getInstance().getDiskCache().get(bookCover);
			}
			if (coverFile != null) {
				coverPart = String.format(mContext.getResources()
						.getString(R.string.booknote_share_image_sample_c), coverFile.getPath(), bookDesc);
			}
		}
		// The icon is written as a PNG into the image cache so the HTML can reference it by path.
		// It is deleted again right after rendering.
		Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		DangdangFileManager.getFileManagerInstance();
		String iconCacheDir = DangdangFileManager.getImageCacheDir();
		String iconPath = new String(iconCacheDir) + "tmpIcon.png";
		saveBitmap(iconBitmap, iconPath, Bitmap.CompressFormat.PNG, 0);
		String footerPart = String.format(mContext.getResources()
				.getString(R.string.booknote_share_image_sample_d), iconPath, "来自示例阅读客户端");
		DangdangFileManager.getFileManagerInstance();
		String backgroundCacheDir = DangdangFileManager.getImageCacheDir();
		String backgroundPath = new String(backgroundCacheDir) + "tmpBg.png";
		// The background file is written only when missing and is never deleted, so later renders
		// reuse it.
		if (!new File(backgroundPath).exists()) {
			saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.booknote_image_share_background),
					backgroundPath, Bitmap.CompressFormat.PNG, 0);
		}
		// The six parts are positional, so their order must match the placeholders in the outer
		// template resource.
		String html = String.format(mContext.getResources().getString(R.string.booknote_share_image_sample),
				paragraphPart, notePart, coverPart, footerPart, backgroundPath, quotePart);
		new Canvas().getMaximumBitmapHeight();
		StringRenderHandler renderHandler = new StringRenderHandler();
		ReadConfig readConfig = ReadConfig.getConfig();
		float paddingLeft = readConfig.getPaddingLeft();
		float paddingTop = readConfig.getPaddingTop(mContext);
		float paddingRight = readConfig.getPaddingLeft();
		float paddingBottom = readConfig.getPaddingButtom();
		BaseJniWarp.ERect rect = new BaseJniWarp.ERect(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// Renders the HTML at the reading width, with -1 passed as the height, using the
		// configured paddings. The resulting bitmap is collected in renderHandler.
		jniWarp.drawString(html, true, renderHandler, readConfig.getReadWidth(), -1, rect, 1.0f, 1.0f);
		deleteTempFile(iconPath);
		shareBitmap = renderHandler.getBitmap();
		// What is sent doesn't matter: ShareImageHandler ignores the message and just reads
		// shareBitmap.
		handler.sendEmptyMessage(0);
	}

	// 将图片保存为文件
	static void saveBitmap(Bitmap bitmap, String imagePath, Bitmap.CompressFormat compressFormat, int quality) {
		FileOutputStream outputStream = null;
		ByteArrayOutputStream byout = null;
		try {
			if ((bitmap != null) && (bitmap.isRecycled()))
				return;
			File file = new File(imagePath);
			if (file.exists())
				file.delete();
			File parentFile = file.getParentFile();
			if (!parentFile.exists())
				parentFile.mkdirs();
			file.createNewFile();
			byout = new ByteArrayOutputStream();
			if (bitmap != null) {
				bitmap.compress(compressFormat, quality, byout);
				byte[] datas = byout.toByteArray();
				if (MemoryStatus.hasAvailable(datas.length, 500000)
						|| MemoryStatus.hasMemAvailable()) {
					outputStream = new FileOutputStream(file);
					outputStream.write(datas, 0, datas.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
				byout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 删除文件
	static boolean deleteTempFile(String path) {
		try {
			File file = new File(path);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroyImpl() {
		// Releases the share popup so it can't outlive the activity.
		if (popup != null)
			popup.clear();
		popup = null;
	}

	/** 物理按键处理 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (popup == null || !popup.isShow())
					finish();
			} else {
				// 回到主页回调
				if (keyCode == KeyEvent.KEYCODE_HOME) { // Home键是这个
					Intent data = new Intent(); // 用来传值
					data.putExtra("book_note_back_flag", 2);
					data.putExtra("book_note_new_id", noteId);
					setResult(Activity.RESULT_OK, data);
				}
				return super.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			LogM.e(getClass().getName(), e.toString());
		}
		return true;
	}

	/**
	 * Static nested handler holding the activity explicitly. Every message shows the current
	 * shareBitmap and hides the loading indicator.
	 */
	private static final class ShareImageHandler extends Handler {
		private final BookNoteShareImageActivity activity;

		ShareImageHandler(BookNoteShareImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			activity.previewImage.setImageBitmap(activity.shareBitmap);
			activity.hideGifLoadingByUi();
		}
	}
}
