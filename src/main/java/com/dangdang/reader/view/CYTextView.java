/*
 * Custom view that draws plain text wrapped by glyph width, using a fixed pixel width (wrapWidth,
 * from attribute index 0 with a default of 320) instead of its own measured width. onMeasure and
 * onDraw each run the same wrapping pass: newlines end a line, and a character that would overflow
 * moves to the next line. onMeasure counts lines for the height, and onDraw collects the line
 * strings and draws at most maxLines of them. setText, setWidth, setMaxLines and setTextColor only
 * store values, so the caller has to request layout or redraw afterwards.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.plugin.AppUtil;

import java.io.File;
import java.util.Vector;

/**
 * 在canvas上绘制text
 * 可通过setTextColor方法传入颜色代码，包括透明色
 */
public class CYTextView extends View {

	private Vector<String> lines;
	private Paint paint = null;
	private int maxLines = Integer.MAX_VALUE;
	public int textHeight;
	public int wrapWidth;
	private float lineSpacing = 0.0f;
	private String text = "";

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, 
				R.styleable.CYTextView);
		int width = a.getInt(0, 320);
		float textSize = a.getDimension(2, Utils.dip2px(context, 13)); //字体大小
		int textColor = a.getColor(3, Color.GRAY);	//字体颜色
		float lineSpacing = a.getDimension(4, 0f);
		lines = new Vector<String>();

		a.recycle();

		wrapWidth = width;
		this.lineSpacing = lineSpacing;

		paint = new Paint();
		paint.setAntiAlias(true); //抗锯齿
		paint.setColor(textColor);
		// getDimension already gives px; without the attribute the size is 13 dp.
		paint.setTextSize(textSize);
		//设置TTF字体
		try {
			// The preset typeface is used only if the path is non-empty, the file exists and
			// AppUtil returns a typeface; any exception is printed and the default typeface stays.
			String filePath = DangdangFileManager.getPreSetTTF();
			if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
				Typeface typeface = AppUtil.getInstance(context).getTypeface();
				if (null != typeface) {
					paint.setTypeface(typeface);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWidth(int width) {
		wrapWidth = width;
	}

	public void setTextColor(int color){
		paint.setColor(color);
	}
	
	public void setMaxLines(int max){
		maxLines = max;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 13 sp at scale 3.0 gives 39.5,
	 * which becomes 39.
	 */
	public int sp2px(Context context, float p) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (p * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas g) {
		super.onDraw(g);

		lines.clear();
		FontMetrics fm = paint.getFontMetrics();
		// Line pitch is the glyph height rounded up plus the truncated spacing: top −30.2 and
		// descent 7.9 give 39, and with spacing 4 that is 43.
		int height = (int) Math.ceil(fm.descent - fm.top) + (int) lineSpacing;

		int curWidth = 0;
		int start = 0;
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(c);
			paint.getTextWidths(srt, widths);
			// The newline itself is left out of the line, and a trailing newline adds no empty
			// last line ("a\n" makes one line).
			if (c == '\n') {
				length++;
				lines.addElement(text.substring(start, i));
				start = i + 1;
				curWidth = 0;
			} else {
				int charW = (int) Math.ceil(widths[0]);
				curWidth += charW;
				// On overflow the character is revisited by i-- to start the next line; a single
				// glyph wider than wrapWidth stays alone on its own line.
				if (curWidth > wrapWidth && curWidth > charW) {
					length++;
					lines.addElement(text.substring(start, i));
					start = i;
					i--;
					curWidth = 0;
				} else {
					// The final character closes the last line, since no later newline or overflow
					// will.
					if (i == text.length() - 1) {
						length++;
						lines.addElement(text.substring(start, text.length()));
					}
				}
			}
		}

		// Overwrites the height set during measuring with one that ignores maxLines.
		textHeight = (length) * height + 2;

		int drawLen = 0;
		for (int i = 0; i < length; i++) {
			if (drawLen == maxLines)
				break;
			// Baselines fall at (i+1) × pitch from the top, 2 px in from the left, so with a pitch
			// of 43 they are 43, 86 and so on.
			g.drawText(lines.elementAt(i), 2, i * height + height, paint);
			drawLen++;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measure height

		textHeight = 0;

		FontMetrics fm = paint.getFontMetrics();

		int height = (int) Math.ceil(fm.descent - fm.top) + (int) lineSpacing;

		int curWidth = 0;
		int length = 0;
		// Counts lines only, with the same break rules as onDraw, so that measured height and
		// drawn lines agree.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(c);
			paint.getTextWidths(srt, widths);
			if (c == '\n') {
				length++;
				curWidth = 0;
			} else {
				int charW = (int) Math.ceil(widths[0]);
				curWidth += charW;
				if (curWidth > wrapWidth && curWidth > charW) {
					length++;
					curWidth = 0;
					i--;
				} else {
					if (i == text.length() - 1) {
						length++;
					}
				}
			}
		}

		length = length > maxLines ? maxLines : length;
		// Half a pitch is added: three lines at 43 give 150.5, truncated to 150, and empty text
		// still measures 21.
		textHeight = (int) ((length + 0.5) * height);

		int measuredHeight = textHeight;

		int widthSize;

		int widthSpecMode2 = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize2 = MeasureSpec.getSize(widthMeasureSpec);

		// Width comes from the spec when it is bounded; otherwise it is 500 px. The height is
		// always the text height.
		if (widthSpecMode2 == MeasureSpec.EXACTLY
				|| widthSpecMode2 == MeasureSpec.AT_MOST) {
			widthSize = widthSpecSize2;
		} else {
			widthSize = 500;
		}
		setMeasuredDimension(widthSize, measuredHeight);
		setMeasuredDimension(widthSize, measuredHeight);
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getText(){
		return text;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Unhooks the background's callback so the drawable no longer points back at a detached
		// view.
		Drawable	drawable	= getBackground();
		if (null != drawable) {
			drawable.setCallback(null);
		}
	}
}
