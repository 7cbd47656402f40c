/*
 * Click listener that opens SquareActivity from the bar list and then finishes the current
 * activity, so that activity is not left on the back stack under the square screen.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.bar.SquareActivity;

final class BarListSquareClickListener implements View.OnClickListener {
	final BarListFragment fragment;

	BarListSquareClickListener(BarListFragment theBarListFragment) {
		super();
		this.fragment = theBarListFragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getContext(), SquareActivity.class);
		fragment.getContext().startActivity(intent);
		fragment.getActivity().finish();
	}
}
