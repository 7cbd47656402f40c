/*
 * Opens books for reading on top of ReadActivity. Creation sends PDF files on before any reader
 * setup in the parent class runs. A new intent for a different product is stored, composing of the
 * current book is stopped if a book manager exists, and then ExitHandler closes this screen and
 * starts a new one from the stored intent.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.format.DDFile;

import java.lang.ref.WeakReference;

/**
 * The reading screen that the shelf and the speech notification open for EPUB and TXT books; a
 * PDF that the shelf opens here goes on to its page view (PdfReadActivity) with the same extras.
 * Opened again for another book while one is composing, it stops composing first and then
 * closes and opens the new book in a fresh screen.
 */
public class ReadMainActivity extends ReadActivity {

	/** Message 1: composing of the old book has stopped (ExitAfterAbortListener). */
	final Handler handler = new ExitHandler(this);

	@Override
	public void onReadCreateImpl(Bundle savedInstanceState) {
		String bookFile = getIntent().getStringExtra("book_epub");
		// A missing "book_epub" extra goes on to the normal setup.
		if (bookFile != null && DDFile.typeOf(bookFile) == DDFile.FileType.PDF) {
			// ReadConfig gets this context before the PDF screen starts, because this path returns
			// before super.onReadCreateImpl.
			ReadConfig.getConfig().initContext(this);
			Intent intent = new Intent(this, PdfReadActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			return;
		}
		super.onReadCreateImpl(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String productId = intent.getStringExtra("productid");
		// Only a different, non-null product reloads; the same book, a missing "productid" or no
		// readInfo yet leave the screen as it is.
		if (productId != null && readInfo != null && !productId.equals(readInfo.getProductId())) {
			// Stored so that getIntent in ExitHandler returns this new intent and not the one that
			// opened the screen.
			setIntent(intent);
			if (bookManager != null) {
				bookManager.requestAbort(new ExitAfterAbortListener(this));
			} else {
				// With no book manager there is nothing to abort, so the handler gets message 1 at
				// once.
				handler.sendEmptyMessage(1);
			}
		}
	}

	private static final class ExitHandler extends Handler {
		private final WeakReference<ReadMainActivity> ref;

		ExitHandler(ReadMainActivity activity) {
			ref = new WeakReference<ReadMainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReadMainActivity activity = ref.get();
			if (activity != null && msg.what == 1) {
				// The intent is taken before the reader is released and the screen finished, and
				// that same intent then starts the new screen.
				Intent next = activity.getIntent();
				activity.releaseReader();
				activity.finishRead();
				activity.startActivity(next);
			}
		}
	}
}
