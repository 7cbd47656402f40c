/*
 * Pages through a given list of personal-center fragments and can flag reloads on, or trigger
 * reloads of, the pages counted by count.
 */
package com.dangdang.reader.personal.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dangdang.reader.personal.GiftCardAndCouponActivity;
import com.dangdang.reader.personal.fragment.BasePersonalFragment;

import java.util.List;

/**
 * 个人中心fragment管理adapter
 * 
 */
public class PersonalAccountFragAdpter extends FragmentPagerAdapter {
	/**
	 * The page count starts from GiftCardAndCouponActivity.tabIndex at construction and can be
	 * changed by setCount. This count, not the list size, bounds every loop here, so the list
	 * needs at least that many fragments.
	 */
	private int count = GiftCardAndCouponActivity.tabIndex;
	private List<BasePersonalFragment> fragments;

	public PersonalAccountFragAdpter(FragmentManager fm, List<BasePersonalFragment> list) {
		super(fm);
		fragments = list;
	}

	@Override
	public BasePersonalFragment getItem(int position) {

		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void reLoad(int position) {
		if (position < getCount()) {
			BasePersonalFragment fragment = getItem(position);
			if (null != fragment) {
				fragment.reload();
			}
		}
	}

	public void setAllNeedReload() {
		final int count = getCount();
		for (int i = 0; i < count; i++) {
			getItem(i).setNeedReload(true);
		}
	}

	public void reloadAll() {
		final int count = getCount();
		for (int i = 0; i < count; i++) {
			getItem(i).reload();
		}
	}

}
