/*
 * Opens book 1006 from the shelf with ReadingSyncTest's helpers and works one reader through
 * several features in a single sequence. Each section starts from the menu state the previous one
 * left. Middle taps open and close the menu, edge taps turn the page or mark it, and a long press
 * selects text for the selection menu. Screens that the reader starts are built from its recorded
 * intents.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.dread.ReadingSyncTest.longPress;
import static com.dangdang.reader.dread.ReadingSyncTest.menuButton;
import static com.dangdang.reader.dread.ReadingSyncTest.openDirectory;
import static com.dangdang.reader.dread.ReadingSyncTest.openFromShelf;
import static com.dangdang.reader.dread.ReadingSyncTest.rows;
import static com.dangdang.reader.dread.ReadingSyncTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.tts.TtsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The server's EPUB read from the shelf: a tap at the page's edge turns into its next chapter, where
 * a mark is kept; a page colour picked in the settings shows; a mistake in selected text is reported (an empty report gets the screen's own
 * prompt), and listening reads the page through the speech service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingServerBookTest {

	@Test
	public void serverEpubIsListenedToAndCorrected() throws Exception {
		ReadActivity reader = openFromShelf("1006", "Old Maps");
		View page = (View) reader.readerApp.getReaderWidget();
		// the page's edge turns into the next chapter, shown whole, and a mark made there is kept
		tap(page, page.getWidth() - 10, page.getHeight() / 2);
		// The widget may still show the first chapter for a while after the tap, so its text is
		// awaited before the whole page is compared.
		assertTrue(idleUntil(20, () -> reader.getReadWidget().getPageText().startsWith("Blank Spaces")));
		assertEquals("Blank Spaces Where nothing was known, mapmakers drew mountains or left the paper white.",
				reader.getReadWidget().getPageText());
		// A tap 10 px inside the right edge and 10 px from the top makes the mark the directory
		// then counts.
		tap(page, page.getWidth() - 10, 10);
		DirectoryMarkNoteActivity dmn = openDirectory(reader);
		// a chapter row over the chapter's mark
		assertEquals(2, rows(dmn, R.id.read_dmn_mark));
		// Finishing the directory returns to the reader for the next section.
		dmn.finish();

		// the page colour picked in the settings is the reading area's
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_bottom_settings).performClick();
		// One colour swatch in the settings panel; it must be shown before it can be picked.
		View colour = reader.findViewById(R.id.toolbar_font_color_3);
		assertTrue(colour.isShown());
		colour.performClick();
		// The swatch's background colour must become the reading layout's background colour.
		assertEquals(((ColorDrawable) colour.getBackground()).getColor(),
				((ColorDrawable) reader.findViewById(R.id.read_main_layout).getBackground()).getColor());
		// Closes the menu and settings so that the long press reaches the page.
		tap(page, page.getWidth() / 2, page.getHeight() / 2);

		// The press lands at (52, 50), from 20 + 16 × 2 and 40 + 10.
		longPress(page, 20 + 16 * 2, 40 + 10);
		menuButton("Correct").performClick();
		idle(5);
		// The Correct item only records its intent, so the correction screen is built from it by
		// hand.
		BookCorrectActivity correct = Robolectric.buildActivity(BookCorrectActivity.class,
				Shadows.shadowOf(reader).getNextStartedActivity()).setup().get();
		correct.findViewById(R.id.read_correct_submit).performClick();
		// Submitting with nothing typed gets the screen's prompt toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请您帮助我们填写纠错信息"));
		((EditText) correct.findViewById(R.id.read_correct_edit)).setText("Coast is spelt coste here");
		correct.findViewById(R.id.read_correct_submit).performClick();
		// A filled report is sent and the screen finishes, with the success toast checked next.
		assertTrue(idleUntil(50, correct::isFinishing));
		assertEquals("纠错信息发送成功，谢谢您的帮助", ShadowToast.getTextOfLatestToast());

		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_top_tts_iv).performClick();
		// The top menu's speech button must start TtsManager speaking within the wait's limit of
		// 10.
		assertTrue(idleUntil(10, TtsManager::isSpeaking));
	}
}
