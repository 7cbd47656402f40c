/*
 * Base for the font screen's pages. onCreateViewImpl delegates to onCreateInit and returns
 * whatever contentView that method set. The handler passes server results in through handleSuccess
 * or handleFail.
 */
package com.dangdang.reader.dread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.dread.FontsActivity;
import com.dangdang.reader.dread.data.FontItem;
import com.dangdang.reader.request.ResultExpCode;

import java.util.List;

/**
 * A page of the fonts screen: it makes its view in onCreateInit and gets the font list the
 * server answered (through FontBaseHandler) in handleSuccess, or the error in handleFail.
 */
public abstract class FontBaseFragment extends BaseReaderFragment {

	protected View contentView;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateInit must assign contentView, or the page returns no view. findView likewise
		// works only after that assignment.
		onCreateInit(savedInstanceState);
		return contentView;
	}

	/** Makes contentView. */
	public abstract void onCreateInit(Bundle savedInstanceState);

	public abstract void handleSuccess(List<FontItem> datas);

	protected abstract void handleFail(ResultExpCode errorCode);

	protected View findView(int id) {
		return contentView.findViewById(id);
	}

	protected FontsActivity getFontsActivity() {
		return (FontsActivity) getActivity();
	}
}
