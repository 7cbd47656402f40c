/*
 * Runs the HideBookFragment flow on the hidden books. Because getListedHide is 1, commit and
 * message 101 set the flag to 1 - 1 = 0. The text ids and the refresh and click listeners are
 * replaced with this class's own.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.R;

/**
 * 已隐藏的书籍：列出已隐藏的已购书籍，选中后取消隐藏。
 */
public class HidedBookFragment extends HideBookFragment {

	@Override
	protected int getListedHide() {
		return 1;
	}

	@Override
	protected int getTitleId() {
		return R.string.hided_book_title;
	}

	@Override
	protected int getConfirmId() {
		return R.string.hided_book_confirm;
	}

	@Override
	protected int getEmptyId() {
		return R.string.hided_book_empty;
	}

	@Override
	protected void setRefreshListener() {
		refreshView.setOnRefreshListener(new HidedBookRefreshListener(this));
	}

	@Override
	protected void setItemClickListener() {
		gridView.setOnItemClickListener(new HidedBookItemClickListener(this));
	}
}
