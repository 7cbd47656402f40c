/*
 * Full-screen image gallery opened by an intent carrying an array of image URLs, the URL to start
 * on and an optional screen rectangle for the starting image. onCreateImpl wraps the URLs and
 * rectangle in GalleryData, hands them to the gesture gallery view and a pager adapter, and
 * attaches listener objects built with this activity. The back key asks the gallery to run its
 * exit unless a share dialog is showing. For sharing, buildShareData writes the held bitmap to a
 * cache PNG through saveBitmap and points the share data at that file. onDestroyImpl resets the
 * gallery and clears any share dialog.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.ImagePagerAdapter;
import com.dangdang.reader.bar.view.CommonGestureControlGalleryView;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.GalleryData;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * 群圈子单个画廊图展示
 * 
 */
public class CommonGalleryViewActivity extends BaseActivity {

	private ViewGroup bottomLayout;
	/**
	 * Listeners are created at field initialisation and receive this activity, so they exist
	 * before onCreateImpl wires them to the gallery and adapter.
	 */
	private CommonGestureControlGalleryView.OnScaleModeChangeListener scaleModeListener = new CommonGalleryScaleListener(this);
	private CommonGestureControlGalleryView.OnPageChangeListener pageChangeListener = new CommonGalleryPageChangeListener(this);
	private SimpleImageLoadingListener imageLoadingListener = new GalleryImageLoadingListener(this);
	private int initialIndex;
	private Rect imageRect;

	/**
	 * These fields are package-private, so classes in this package, including the listeners given
	 * this activity, can read and write them.
	 */
	String[] galleryUrls;
	TextView descView;
	ProgressBar progressBar;
	CommonGestureControlGalleryView galleryView;
	ShareManager shareDialog;
	Bitmap bitmap;
	String shareImagePath;
	int curIndex;
	/**
	 * Absolute path under the external storage root, built once when the activity object is
	 * constructed.
	 */
	final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ddXingkong";

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_common_gallery_view);

		Intent data = getIntent();
		galleryUrls = data.getStringArrayExtra("keyGalleryUrl");
		// A missing rectangle becomes an empty Rect, so GalleryData never receives null.
		imageRect   = data.getParcelableExtra("keyGalleryRect");
		if (imageRect == null) {
			imageRect = new Rect();
		}
		String curImageUrl = data.getStringExtra("keyGalleryCurUrl");
		// indexOf returns -1 when the current URL is not in the array; initialIndex keeps the
		// starting position while curIndex is free to change.
		initialIndex = curIndex = Arrays.asList(galleryUrls).indexOf(curImageUrl);

		descView = (TextView) findViewById(R.id.reader_image_desc);
		//描述可滚动
		descView.setMovementMethod(new ScrollingMovementMethod());
		// The counter is one-based, e.g. index 2 of 5 URLs shows "3 / 5".
		descView.setText(String.valueOf(curIndex + 1) + " / " + String.valueOf(galleryUrls.length));

		bottomLayout = (ViewGroup) findViewById(R.id.reader_image_bottom_layout);

		DDImageView shareView = (DDImageView) findViewById(R.id.reader_image_share);
		shareView.setOnClickListener(new CommonGalleryShareListener(this));
		// The share button gets its listener but is hidden, so it cannot be tapped on this screen.
		shareView.setVisibility(View.GONE);
		((DDImageView) findViewById(R.id.reader_image_download)).setOnClickListener(new CommonGallerySaveListener(this));


		GalleryData galleryData = new GalleryData();
		galleryData.setImageRect(imageRect);
		galleryData.setFiles(galleryUrls);

		Paint blackPaint = new Paint();
		blackPaint.setColor(getResources().getColor(R.color.white));

		galleryView = (CommonGestureControlGalleryView) findViewById(R.id.gallery);
		galleryView.setGalleryData(galleryData, initialIndex);
		DRUiUtility.getUiUtilityInstance().DontKeepContext(this);
		// The gallery is sized to the full screen, matching the full-screen window flag set above.
		galleryView.setGallerySize(DRUiUtility.getScreenWith(),DRUiUtility.getScreenHeight());
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, Arrays.asList(galleryUrls));
		galleryView.setAdapter(pagerAdapter);

		galleryView.setOnClickListener(new CommonGalleryBackListener(this));
		galleryView.setOnScaleModeChangeListener(scaleModeListener);
		galleryView.setGalleryPageChangeListener(pageChangeListener);

		pagerAdapter.setImageLoadingListener(imageLoadingListener);
		// The scroll to curIndex comes after the adapter and all listeners are attached, so the
		// jump happens with them already in place.
		galleryView.scrollToPage(curIndex);

		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * 底部bar的显示/隐藏
	 * @param bBottomVisible
	 */
	public void setBottomBarVisibility(boolean bBottomVisible) {
		if (bBottomVisible) {
			bottomLayout.setVisibility(View.VISIBLE);
			
		} else {
			// INVISIBLE hides the bar but keeps its layout space, unlike GONE.
			bottomLayout.setVisibility(View.INVISIBLE);
			
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 suppresses the system enter and exit animations for this close.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; when the share dialog is showing it is simply swallowed here
		// and the gallery stays open.
		boolean rtn = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareDialog != null && shareDialog.isShow()) {//分享dialog在显示时不处理
			} else {//退出gallery
				galleryView.startExit();
			}
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}

		return rtn;
	}



	@Override
	protected void onDestroyImpl() {
		galleryView.reset();
		if (shareDialog != null) shareDialog.clear();
		shareDialog = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are keyed by the simple class name.
		StatisticsAgent.onPageStart(getClass().getSimpleName());
		//第一次进来，展示动画
		if (galleryView.isFirstResume()) {
			galleryView.startFirstResume();
		}
	}
	
	///////////////////////////////////////////////////
	///////////////     分享  ///////////////////////////
	///////////////////////////////////////////////////
	final DDShareData buildShareData() {
		DDShareData data = new DDShareData();
		data.setShareType(18);
		data.setTargetUrl(DDShareData.DDREADER_BOOK_DETAIL_LINK);
		
		// Every share overwrites the same fixed file in the image cache directory.
		shareImagePath = DangdangFileManager.getImageCacheDir() + "gallerySharetemp.png";
		saveBitmap(shareImagePath);
		data.setPicUrl(shareImagePath);

		DDShareParams params = new DDShareParams();
		// Sale id defaults to the product id and is replaced below when the read info is a
		// PartReadInfo.
		params.setSaleId(ReaderApp.getApp().getReadInfo().getProductId());
		params.setMediaId(ReaderApp.getApp().getReadInfo().getProductId());
		if (ReaderApp.getApp().getReadInfo() instanceof PartReadInfo) {
			params.setSaleId(((PartReadInfo) ReaderApp.getApp().getReadInfo()).getSaleId());
		}
		// The params are sent as a JSON string produced by fastjson.
		data.setParams(JSON.toJSONString(params));
		
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	final void saveBitmap(String shareImagePath) {
		// Without a held bitmap nothing is written and only an error is logged; the caller still
		// sets the path as the picture URL.
		if (this.bitmap == null) {
			LogM.e(getClass().getSimpleName(), " save bmp failed ");
			return;
		}

		File tempFile = new File(shareImagePath);
		FileOutputStream fout = null;
		try {
			if (tempFile.exists()) {
				// Any old file is deleted and the parent directories are created before a fresh
				// file is made.
				tempFile.delete();
			}
			File parentFile = tempFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			tempFile.createNewFile();

			fout = new FileOutputStream(tempFile);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally even when writing fails; errors are printed, not
			// thrown.
			if (fout != null) try {
				fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}





}
