/*
 * Reuses UnFollowFragment for the followed books. The constructor sets followed to true, the
 * public methods forward to the inherited ones, and item clicks and empty-view clicks get this
 * class's own listener objects.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 已追书列表: the unfollowed list's screen over the followed books; ticked books are unfollowed.
 */
public class FollowingFragment extends UnFollowFragment {

	public FollowingFragment() {
		followed = true;
	}

	/**
	 * The right title button opens the book store, with this fragment passed as the launch
	 * argument.
	 */
	void onClickRightBtn() {
		launchBookStore(this);
	}

	public static FollowingFragment getInstance() {
		return new FollowingFragment();
	}

	/**
	 * 设定为取消追书状态
	 */
	public void setUnFollow() {
		setFollow();
	}

	/**
	 * 已追书列表是否为空
	 */
	public boolean isFollowingListEmpty() {
		return isUnFollowListEmpty();
	}

	/**
	 * 选中要取消追书的数目
	 */
	public int getUnFollowCount() {
		return getFollowCount();
	}

	void onItemClick(View view, int position) {
		handleItemClick(this, view, position);
	}

	@Override
	AdapterView.OnItemClickListener itemClickListener() {
		return new FollowingItemClickListener(this);
	}

	@Override
	View.OnClickListener emptyClickListener() {
		return new FollowingEditClickListener(this);
	}
}
