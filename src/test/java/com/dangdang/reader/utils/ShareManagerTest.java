/*
 * Builds a book-note share image for share data that has a book name but no quoted note text, and
 * checks that the image file is written at the path given as the picture URL.
 */
package com.dangdang.reader.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dangdang.reader.domain.DDShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

	/** A book note with no quoted text (no html, no underlined text) still gets its share image. */
	@Test
	public void noteImageWithoutQuotedText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The file lives in the app's image cache directory. The same path is handed to the share
		// data below, so the share manager writes its output exactly where the assertion looks.
		File image = new File(DangdangFileManager.getImageCacheDir(), "tmpBookNoteImgShare.jpg");
		DDShareData data = new DDShareData();
		data.setShareType(DDShareData.SHARE_TYPE_BOOKNOTE_IMAGE);
		data.setBookName("The River Town");
		data.setBookNoteImage(true);
		data.setPicUrl(image.getPath());
		new ShareManager(activity).createBookNoteShareImage(data);
		assertTrue(image.exists());
	}
}
