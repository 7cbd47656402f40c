/*
 * Runnable that, when run, finishes the activity hosting the given BarListFragment, which closes
 * that whole screen.
 */
package com.dangdang.reader.bar.fragment;

final class BarListFinishRunnable implements Runnable {
	final BarListFragment fragment;

	BarListFinishRunnable(BarListFragment theBarListFragment) {
		super();
		this.fragment = theBarListFragment;
	}

	@Override
	public final void run() {
		fragment.getActivity().finish();
	}
}
