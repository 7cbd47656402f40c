/*
 * Shows one or more book images over the whole screen, starting at a given page and growing out of
 * the rectangle they had on the page. onCreateImpl reads the urls, descriptions, start rectangle,
 * start page, background color and orientation from the intent and fills in empty defaults. It
 * hands them to GestrueControlGalleryView together with an EpubImageAdapter over the same urls.
 * The view drives the rest through listeners for page changes, scale-mode changes and taps. Saving
 * and sharing both write the adapter's bytes for a page to a file through saveImage.
 */
package com.dangdang.reader.dread;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.dread.core.epub.EpubImageAdapter;
import com.dangdang.reader.dread.core.epub.GestrueControlGalleryView;
import com.dangdang.reader.dread.data.GalleryData;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * An image of a book page shown over the whole screen: it grows from where it was on the page,
 * can be zoomed and swiped (a gallery of several images), saved to the pictures folder or shared,
 * and shrinks back when tapped.
 */
public class GalleryViewActivity extends BaseReaderActivity {

	GestrueControlGalleryView galleryView;
	private EpubImageAdapter adapter;
	private View bottomBar;
	TextView descView;
	String[] descriptions;
	int currentPageIndex;
	/**
	 * Image cache directory; the copy made for sharing is written here.
	 */
	String saveDirectory;
	ShareManager shareManager;
	String shareFilePath;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent().getBooleanExtra("keyLandScape", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.read_gallery_view);
		String[] urls = getIntent().getStringArrayExtra("keyGalleryUrl");
		// Missing extras become empty values, so the gallery opens with no images rather than
		// failing on null.
		if (urls == null) {
			urls = new String[0];
		}
		descriptions = getIntent().getStringArrayExtra("keyImgDesc");
		if (descriptions == null) {
			// When none came, there is one null description per image, so indexing by page stays
			// in range.
			descriptions = new String[urls.length];
		}
		Rect rect = getIntent().getParcelableExtra("keyGalleryRect");
		if (rect == null) {
			// With no rectangle given, the view gets an empty one as its starting place.
			rect = new Rect();
		}
		currentPageIndex = getIntent().getIntExtra("keyGalleryPageIndex", 0);
		saveDirectory = DangdangFileManager.getImageCacheDir();

		findViewById(R.id.read_gallery_root).setBackgroundColor(getIntent().getIntExtra("keyImgBgColor", Color.BLACK));
		descView = (TextView) findViewById(R.id.reader_image_desc);
		bottomBar = findViewById(R.id.reader_image_bottom_layout);
		findViewById(R.id.reader_image_download).setOnClickListener(new GallerySaveImageClickListener(this));
		findViewById(R.id.reader_image_share).setOnClickListener(new GalleryShareClickListener(this));

		GalleryData data = new GalleryData();
		data.setFiles(urls);
		data.setImageRect(rect);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		galleryView = (GestrueControlGalleryView) findViewById(R.id.read_gallery_view);
		galleryView.setGalleryData(data);
		galleryView.setGallerySize(dm.widthPixels, dm.heightPixels);
		galleryView.setGalleryId(getIntent().getIntExtra("keyGalleryId", -1));
		adapter = new EpubImageAdapter(this, Arrays.asList(urls), true);
		galleryView.setAdapter(adapter);
		galleryView.setGalleryPageChangeListener(new GalleryPageChangeListener(this));
		galleryView.setOnScaleModeChangeListener(new GalleryScaleModeListener(this));
		galleryView.setOnGalleryClickListener(new GalleryExitClickListener(this));
		// The gallery starts at page 0, so only later pages need a scroll.
		if (currentPageIndex > 0) {
			galleryView.scrollToPage(currentPageIndex);
		}
		// There may be fewer descriptions than images; a later page then leaves the text unset.
		if (currentPageIndex < descriptions.length) {
			descView.setText(descriptions[currentPageIndex]);
		}
		setBottomBarVisibility(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirstResume keeps later focus changes, such as after a dialog or after sharing, from
		// starting the opening again.
		if (hasFocus && galleryView.isFirstResume()) {
			galleryView.startFirstResume();
		}
	}

	@Override
	public void onBackPressed() {
		// Back plays the gallery's exit instead of calling finish here.
		galleryView.startExit();
	}

	/** The save and share bar and the description show only while the image fills the width. */
	final void setBottomBarVisibility(boolean visible) {
		bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		descView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Writes the image of the page to the file; an image not shown yet is not written. */
	final boolean saveImage(String path, int pageIndex) {
		// null when the adapter has no bytes for that page.
		byte[] data = adapter.getBitmapData(pageIndex);
		if (data == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// An existing file at the path is overwritten.
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (Exception e) {
			LogM.e(logTag, " saveImage " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					// Errors on close are dropped, because the write has already decided the
					// return value.
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The image shown, written to a file for sharing (deleted once shared). */
	final String getCurrentImagePath() {
		// The time in the name gives each share a new file.
		shareFilePath = saveDirectory + File.separator + "share_" + System.currentTimeMillis() + ".png";
		saveImage(shareFilePath, galleryView.getCurrentPageIndex());
		return shareFilePath;
	}

	/** What is shared: the image shown. */
	final DDShareData getShareData() {
		DDShareData data = new DDShareData();
		data.setShareType(DDShareData.CONTENT_TYPE_READIMAGE);
		data.setPicUrl(getCurrentImagePath());
		return data;
	}

	@Override
	protected void onDestroyImpl() {
		if (adapter != null) {
			adapter.clear();
		}
	}
}
