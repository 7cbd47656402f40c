/*
 * The page view interface of the text reader; here it holds only the drawing types that
 * EpubDrawer.doDrawing takes.
 */
package com.dangdang.reader.dread.core.base;

/**
 * A page view of the text reader.
 */
public interface IEpubPageView {

	/** What is drawn over the text: a selection shadow, an underline or the spoken paragraph. */
	enum DrawingType {
		Shadow, Line, ShadowTTS
	}
}
