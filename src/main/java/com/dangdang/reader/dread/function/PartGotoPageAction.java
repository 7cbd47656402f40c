/*
 * Sends a part-based comics app to the page index given as an Integer first parameter; a wrong
 * type is printed and ignored.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.format.comics.part.ComicsApp;

public final class PartGotoPageAction extends ReaderAction.PartAction {

	public PartGotoPageAction(ComicsApp readApp) {
		super(readApp);
	}

	@Override
	protected void execute(Object... params) {
		if(params != null && params.length > 0) {
			try {
				int i = (Integer)params[0];
				this.getReadApp().gotoPage(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
