/*
 * When the gift-card fragment reports back, copies its totalText into the card-and-coupon
 * fragment's total label; the passed string is not used.
 */
package com.dangdang.reader.personal.fragment;

final class PersonalCardBackListener implements
		PersonalGiftCardFragment.GiftCardTotalListener {

	final PersonalCardAndCouponFragment fragment;

	@Override
	public final void OnBackResult(String s) {
		fragment.totalNumView.setText(fragment.giftCardFragment.totalText);
	}

	PersonalCardBackListener(PersonalCardAndCouponFragment fragmentcardandcoupout) {
		fragment = fragmentcardandcoupout;
	}
}
