/*
 * Text watcher that mirrors typed input into the fragment: after every edit it stores the full
 * text and copies it into the fragment's comment text view.
 */
package com.dangdang.reader.detail.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher
	implements TextWatcher
{

	InputTextWatcher(DetailContentFragmentV2 detailcontentfragmentv2)
	{
		fragment = detailcontentfragmentv2;
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// The field is set before the view, so both hold the same string; the before-change and
		// on-change callbacks are left empty.
		fragment.pendingText = editable.toString();
		fragment.commentText.setText(fragment.pendingText);
	}

	private final DetailContentFragmentV2 fragment;
}
