/*
 * Animates a selection line on a background thread over about 100 ms. Ten times it rebuilds the
 * view's shared path with a peak moving from fromX to toX and requests a redraw. It then posts a
 * message carrying resultCode to the view's handler.
 */
package com.dangdang.reader.dread.view;

import android.os.Message;

final class LineSelectionAnimator extends Thread {
	LineSelectionAnimator(LineSelectionView selectionView, float startX,
			float endX, int resultCode) {
		this.selectionView = selectionView;
		this.fromX = startX;
		this.toX = endX;
		this.resultCode = resultCode;
	}

	final LineSelectionView selectionView;
	final float fromX;
	final float toX;
	final int resultCode;

	@Override
	public final void run() {
		float dx = .0F;
		float y = selectionView.viewHeight - selectionView.bottomMargin;
		float deltaX = selectionView.strokeWidth / 2.0F;
		for (int i = 1; i <= 10; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			selectionView.path.reset();
			// Both branches end at toX on step 10; e.g. fromX 100, toX 200 gives 110 on step 1,
			// while fromX 200, toX 100 gives 190.
			if (toX > fromX) {
				dx = fromX + i * ((toX - fromX) / 10);
			} else {
				dx = toX + (10 - i) * ((fromX - toX) / 10);
			}
			selectionView.path.moveTo(0, y);
			selectionView.path.lineTo(dx - deltaX, y);
			selectionView.path.lineTo(dx, 0);
			selectionView.path.lineTo(dx + deltaX, y);
			selectionView.path.lineTo(selectionView.viewWidth, y);
			selectionView.postInvalidate();
		}
		Message msg = selectionView.handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = resultCode;
		selectionView.handler.sendMessage(msg);
	}
}
