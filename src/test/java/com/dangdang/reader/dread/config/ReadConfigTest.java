/*
 * Checks that ReadConfig's singleton stores the line spacing level and words per line in the
 * read_config preferences and derives its spacing and font size from them. Before each test the
 * singleton is given the application context, so its writes go to that context's preferences.
 */
package com.dangdang.reader.dread.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading settings are kept in the read_config preferences, so they hold for the next reading.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadConfigTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ReadConfig.getConfig().initContext(context);
	}

	@Test
	public void lineSpacingIsKeptInPreferences() {
		ReadConfig.getConfig().setLineSpacingLevel(3);

		SharedPreferences prefs = context.getSharedPreferences("read_config", Context.MODE_PRIVATE);
		assertEquals(3, prefs.getInt("line_spacing_level", -1));
		assertEquals(2.0f, ReadConfig.getConfig().getLineSpacing(), 0.0001f);
	}

	@Test
	public void lineSpacingOutOfRangeIsRefused() {
		// Level 0 is taken, and the test expects 4 and -1 to leave it unchanged. The getters then
		// read level 0 and its spacing of 1.1, where level 3 above gives 2.0.
		ReadConfig.getConfig().setLineSpacingLevel(0);
		ReadConfig.getConfig().setLineSpacingLevel(4);
		ReadConfig.getConfig().setLineSpacingLevel(-1);

		assertEquals(0, ReadConfig.getConfig().getLineSpacingLevel());
		assertEquals(1.1f, ReadConfig.getConfig().getLineSpacing(), 0.0001f);
	}

	@Test
	public void fontSizeSharesReadingWidthOverLineWords() {
		ReadConfig config = ReadConfig.getConfig();
		config.setLineWordNum(20);

		// The reading width, less the left padding on both sides, divided by 20 words. For
		// example, width 480 with padding 20 gives (480 - 40) / 20 = 22.
		float expected = (config.getReadWidth() - 2 * config.getPaddingLeft()) / 20;
		assertEquals(expected, config.getFontSize(), 0.0001f);
		// The word count itself is stored, not the derived font size.
		assertEquals(20, context.getSharedPreferences("read_config", Context.MODE_PRIVATE).getInt("line_word_num", -1));
	}
}
