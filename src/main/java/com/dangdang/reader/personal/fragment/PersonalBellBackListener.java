/*
 * When the gold-bell fragment reports back, the bell fragment reselects its current tab; the
 * reported string is ignored.
 */
package com.dangdang.reader.personal.fragment;

final class PersonalBellBackListener implements PersonalGoldBellAndSilverFragment.GoldTotalListener {

	final PersonalBellFragment fragment;

	@Override
	public final void OnBackResult(String s) {
		fragment.selectTab(fragment.currentPage);
	}

	PersonalBellBackListener(PersonalBellFragment personalbellfrag) {
		fragment = personalbellfrag;
	}
}
