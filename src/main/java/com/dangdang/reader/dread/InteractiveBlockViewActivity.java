/*
 * Decodes the block image from the path in the intent and shows it in an InteractiveBlockImageView
 * inside an InteractiveBlockScrollView. The bitmap is freed when the screen is destroyed. The
 * image view gets the bitmap's size before its Init, and the scroll view is set up after it.
 */
package com.dangdang.reader.dread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.dread.core.epub.InteractiveBlockImageView;
import com.dangdang.reader.dread.core.epub.InteractiveBlockScrollView;

/**
 * An interactive block of a page (a table or picture larger than the page) shown over the whole
 * screen, scrolled both ways and zoomed by pinching; a tap closes it. The block's image comes as
 * a file (extra "keyBlockImagePath").
 */
public class InteractiveBlockViewActivity extends BaseReaderActivity {

	private InteractiveBlockImageView imageView;
	private Bitmap bitmap;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read_interactive_block);
		imageView = (InteractiveBlockImageView) findViewById(R.id.interactiveBlockImageView);
		String path = getIntent().getStringExtra("keyBlockImagePath");
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		// A missing path, or a file that does not decode, closes the screen at once before any
		// view is set up.
		if (bitmap == null) {
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
		imageView.setImageWidth(bitmap.getWidth());
		imageView.setImageHeight(bitmap.getHeight());
		imageView.Init();
		((InteractiveBlockScrollView) findViewById(R.id.interactiveBlockScrollView)).Init();
	}

	@Override
	protected void onDestroyImpl() {
		if (bitmap != null) {
			// The view drops the bitmap before it is recycled, so it does not draw a recycled
			// bitmap.
			imageView.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}
}
