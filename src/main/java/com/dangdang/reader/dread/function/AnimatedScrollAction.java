/*
 * Starts an animated scroll of the reader widget, by default over a horizontal distance of
 * five-sixths of the screen width with no vertical movement.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.zframework.utils.DRUiUtility;

public final class AnimatedScrollAction extends ReaderAction {

	public AnimatedScrollAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		try {
			int dX = DRUiUtility.getScreenWith() * 5 / 6;
			int dY = 0;
            boolean isTriggerAnim = false;

			// On a 1080px screen the default is 900. Two params replace both distances. A third
			// param, if it is a Boolean, sets the trigger flag; if it is missing or of another
			// type, the flag stays false.
			if (params.length >= 2) {
				dX = (Integer)params[0];
				dY = (Integer)params[1];
                try {
                    isTriggerAnim = (Boolean)params[2];
                } catch (Exception e){
                }
			}

            getReaderApp().getReaderWidget().startAnimatedScrolling(dX, dY, 1, isTriggerAnim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
