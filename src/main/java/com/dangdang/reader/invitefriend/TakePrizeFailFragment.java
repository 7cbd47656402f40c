/*
 * Failure result page. It picks an image from the failure type in the activity intent, shows the
 * failure text and styles the rule box. It then requests the invitee activity rule and hands the
 * reply to TakePrizeFailRuleSubscriber. The back button and the bookstore button get listeners
 * built with this fragment, and the rule request is cancelled in onDestroy.
 */
package com.dangdang.reader.invitefriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.utils.GradientDrawableBuilder;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.TitleBarFragment;

import java.util.Collection;
import java.util.LinkedList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TakePrizeFailFragment extends TitleBarFragment {

	private ImageView failImageView;
	private TextView failInfoView;
	/**
	 * Package-visible, unlike the other views, so package helpers given this fragment can reach
	 * it.
	 */
	TextView activityRuleView;
	private Collection<Subscription> subscriptions = new LinkedList<>();

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_take_prize_fail;
	}

	@Override
	protected final void setupTitleBar(TitleBar titleBar) {
		titleBar.setTitle("领取结果");

		ImageButton backButton = TitleBar.createImageButton(titleBar.getContext(), R.drawable.pindao_back);
		backButton.setOnClickListener(new TakePrizeFailCloseListener(this));
		titleBar.setLeftButton(backButton);
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		failImageView = (ImageView) view.findViewById(R.id.fail_image);
		failInfoView = (TextView) view.findViewById(R.id.fail_info);
		activityRuleView = (TextView) view.findViewById(R.id.activity_rule);
		View toBookStore = view.findViewById(R.id.to_book_store);
		toBookStore.setOnClickListener(new TakePrizeFailBookStoreListener(this));
		// A missing extra reads as -1. Codes 100034 and 100046 each get their own image, and any
		// other value, including -1, falls back to the common image. A new code therefore needs
		// its own case here to show a distinct picture.
		switch (getActivity().getIntent().getIntExtra("fail_type", -1)) {
            case 100034:
                failImageView.setImageResource(R.drawable.pic_take_prize_fail_user_taken);
                break;
            case 100046:
                failImageView.setImageResource(R.drawable.pic_take_prize_fail_device_taken);
                break;
            default:
                failImageView.setImageResource(R.drawable.pic_take_prize_fail_common);
                break;
        }
        // Set to null when the extra is absent, which the TextView shows as empty text.
        failInfoView.setText(getActivity().getIntent().getStringExtra("fail_info"));
        // Opaque ARGB fill (alpha FF) with corner radius 10, used as the rule box background.
        activityRuleView.setBackgroundDrawable(new GradientDrawableBuilder().setColor(0xFFDE8149).setCornerRadius(10.0F).build());
        // Started once each time the view is created; each subscription is kept so onDestroy can
        // cancel it.
        Subscription subscription = DangApiManager.getService().getInviteeActivityRule()
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TakePrizeFailRuleSubscriber(this));
        subscriptions.add(subscription);
        return view;
	}

	@Override
	public void onReady() {

	}

	@Override
	public void onDestroyImpl() {

	}

	/**
	 * The rule request is cancelled here because onDestroyImpl is empty. The list is cleared
	 * before control passes to the base class.
	 */
	@Override
	public void onDestroy() {
		for (Subscription subscription : subscriptions) {
			subscription.unsubscribe();
		}
		subscriptions.clear();
		super.onDestroy();
	}
}
