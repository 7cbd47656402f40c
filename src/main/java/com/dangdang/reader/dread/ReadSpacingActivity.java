/*
 * Edits line spacing and words per line on a local copy of the ReadConfig values. onCreateImpl
 * loads the copy and wires seven buttons to one listener. The step methods change the copy within
 * bounds and redraw the value, and only saveSpacing writes it back to ReadConfig and sets
 * RESULT_OK.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.dread.config.ReadConfig;

/**
 * Spacing of the text: up and down change the space between lines, left and right the words on
 * a line (fewer words, wider spacing). Nothing is kept until OK; the result is RESULT_OK then,
 * and the book is composed again.
 */
public class ReadSpacingActivity extends BaseReaderActivity {

	private static final int DEFAULT_LINE_SPACING_LEVEL = 1;
	private static final int MAX_LINE_SPACING_LEVEL = 3;

	/**
	 * Level runs from 0 to MAX_LINE_SPACING_LEVEL (3).
	 */
	private int lineSpacingLevel;
	private int lineWordNum;
	private TextView spacingView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_spacing);
		View.OnClickListener listener = new SpacingClickListener(this);
		int[] ids = { R.id.common_back, R.id.read_spacing_up, R.id.read_spacing_down, R.id.read_spacing_left,
				R.id.read_spacing_right, R.id.read_spacing_reset, R.id.read_spacing_ok };
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
		spacingView = (TextView) findViewById(R.id.read_spacing_value);
		ReadConfig config = ReadConfig.getConfig();
		lineSpacingLevel = config.getLineSpacingLevel();
		lineWordNum = config.getLineWordNum();
		refreshSpacing();
	}

	final void onSpacingUp() {
		// At level 3 a press changes nothing but still redraws.
		if (lineSpacingLevel < MAX_LINE_SPACING_LEVEL) {
			lineSpacingLevel++;
		}
		refreshSpacing();
	}

	final void onSpacingDown() {
		if (lineSpacingLevel > 0) {
			lineSpacingLevel--;
		}
		refreshSpacing();
	}

	/** Narrower: more words on a line. */
	final void onSpacingLeft() {
		// The word bounds are read from ReadConfig at each press.
		if (lineWordNum < ReadConfig.getConfig().getMaxLineWord()) {
			lineWordNum++;
		}
		refreshSpacing();
	}

	/** Wider: fewer words on a line. */
	final void onSpacingRight() {
		if (lineWordNum > ReadConfig.getConfig().getMinLineWord()) {
			lineWordNum--;
		}
		refreshSpacing();
	}

	final void resetSpacing() {
		// Back to level 1 and the config's default word count; like the other edits, these stay
		// local until saveSpacing.
		lineSpacingLevel = DEFAULT_LINE_SPACING_LEVEL;
		lineWordNum = ReadConfig.getConfig().getDefaultLineWordNum();
	}

	final void saveSpacing() {
		ReadConfig config = ReadConfig.getConfig();
		config.setLineSpacingLevel(lineSpacingLevel);
		config.setLineWordNum(lineWordNum);
		// The caller receives RESULT_OK once this screen finishes.
		setResult(RESULT_OK);
	}

	final void refreshSpacing() {
		// The level is shown one higher: level 0 shows as 1 and the top level 3 as 4.
		spacingView.setText(getString(R.string.read_ui_spacing_value, lineSpacingLevel + 1, lineWordNum));
	}

	@Override
	protected void onDestroyImpl() {
	}
}
