/*
 * Connects bookmark add and remove requests to the activity's toggleMark.
 */
package com.dangdang.reader.dread;

final class MarkActionListener implements PubReadActivity.MarkListener {
	
    final ReadActivity activity;
    
    MarkActionListener(ReadActivity activity) {
    	
        this.activity = activity;
    }

    @Override
    public final void addMark() {
    	
        this.activity.printLog(" addMark ");
        // addMark passes false and removeMark passes true, so this flag selects the direction of
        // the toggle.
        this.activity.toggleMark(false);
    }

    @Override
    public final void removeMark() {
    	
    	this.activity.printLog(" removeMark ");
        this.activity.toggleMark(true);
    }
}
