/*
 * Builds the VIP home screen: setupTitleBar adds back, search and share buttons, and onCreateView
 * styles and wires the purchase and book list buttons found in the inflated root. Each button gets
 * a small listener that holds this fragment and calls getActivity() only when clicked, so clicks
 * act on whatever activity hosts the fragment at that moment.
 */
package com.dangdang.reader.MonthlyPay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.GradientDrawableBuilder;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.TitleBarFragment;

public class MonthlyPayHomeFragment extends TitleBarFragment {
	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_monthly_pay_home;
	}

	@Override
	protected final void setupTitleBar(TitleBar titleBar) {
		titleBar.setTitle("VIP");
		ImageButton backButton = TitleBar.createImageButton(titleBar.getContext(), R.drawable.pindao_back);
		backButton.setOnClickListener(new CloseClickListener(this));
		titleBar.setLeftButton(backButton);

		ImageButton searchButton = TitleBar.createImageButton(titleBar.getContext(), R.drawable.bookstore_search);
		searchButton.setOnClickListener(new SearchClickListener(this));

		ImageButton shareButton = TitleBar.createImageButton(titleBar.getContext(), R.drawable.share);
		shareButton.setOnClickListener(new ShareClickListener(this));

		// Search comes before share in the array handed to the title bar.
		titleBar.setRightButtons(new View[]{searchButton, shareButton});
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onDestroyImpl() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view comes from the base class, and both buttons must exist in it: findViewById
		// returns null for a missing id, and the calls after it would then throw.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Makes the root apply system window insets as padding.
		root.setFitsSystemWindows(true);
		Button purchaseButton = (Button) root.findViewById(R.id.purchase);
		// Each button gets its own rounded, solid background with a corner radius of 10; the
		// colours are ARGB, and the leading ff makes them fully opaque.
		purchaseButton.setBackgroundDrawable(new GradientDrawableBuilder().setColor(0xfffb4f0c).setCornerRadius(10.0F).build());
		// Purchase reaches the VIP channel only after the login check in
		// ChannelEntryClickListener.
		purchaseButton.setOnClickListener(new ChannelEntryClickListener(this));

		Button bookListButton = (Button) root.findViewById(R.id.book_list);
		bookListButton.setBackgroundDrawable(new GradientDrawableBuilder().setColor(0xffed7f0b).setCornerRadius(10.0F).build());
		bookListButton.setOnClickListener(new BookListClickListener(this));

		return root;
	}

	@Override
	public void onReady() {

	}
}
