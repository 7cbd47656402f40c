/*
 * Starts an animated scroll of the reader widget, by default over one-sixth of the screen width
 * horizontally.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.zframework.utils.DRUiUtility;

public final class ScrollAction extends ReaderAction{
    public ScrollAction(ReaderAppBase readerApp) {
        super(readerApp);
    }

    @Override
    protected void execute(Object... params) {
        try {
            // Example: a 1080px screen gives 1080 / 3 / 2 = 180. Two params override both
            // distances. A third Boolean param sets the animation flag; if it is missing or of
            // another type, the flag stays false.
            int dX = DRUiUtility.getScreenWith() / 3 / 2;
            int dY = 0;
            boolean isTriggerAnim = false;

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
