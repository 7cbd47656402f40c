/*
 * Sends the comics view to a page index taken from the first parameter.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.format.comics.ComicsApp;

public final class ComicsGotoPageAction extends ReaderAction.ComicsAction {

	public ComicsGotoPageAction(ComicsApp readApp) {
		super(readApp);
	}

	@Override
	protected void execute(Object... params) {
		if(params != null && params.length > 0) {
			int i;
			try {
				// A first param that is not an Integer falls back to page 0 instead of stopping
				// the action.
				i = (Integer) params[0];
			} catch (Exception e) {
				e.printStackTrace();
				i = 0;
			}
			this.getReadApp().getComicsView().gotoPage(i);
		}
	}
}
