/*
 * Success result page. It greets the current user by name, shows the prize text from the activity
 * intent and styles the rule box. It then requests the invitee activity rule and hands the reply
 * to TakePrizeSuccessRuleSubscriber. The back, bookstore and invite-too buttons each get a
 * listener built with this fragment, and the rule request is cancelled in onDestroy.
 */
package com.dangdang.reader.invitefriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.GradientDrawableBuilder;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.TitleBarFragment;

import java.util.Collection;
import java.util.LinkedList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TakePrizeSuccessFragment extends TitleBarFragment {

    private TextView congratulationView;
    private TextView prizeInfoView;
    /**
     * Package-visible, like subscriptions below, so helpers handed this fragment can reach it.
     */
    TextView activityRuleView;

    Collection<Subscription> subscriptions = new LinkedList<>();

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_take_prize_success;
    }

    @Override
    protected final void setupTitleBar(TitleBar titleBar) {
        titleBar.setTitle("领取结果");

        ImageButton backButton = TitleBar.createImageButton(titleBar.getContext(), R.drawable.pindao_back);
        backButton.setOnClickListener(new TakePrizeSuccessCloseListener(this));
        titleBar.setLeftButton(backButton);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        congratulationView = (TextView) view.findViewById(R.id.congragulation);
        prizeInfoView = (TextView) view.findViewById(R.id.prize_info);
        activityRuleView = (TextView) view.findViewById(R.id.activity_rule);
        View toBookStore = view.findViewById(R.id.to_book_store);
        toBookStore.setOnClickListener(new TakePrizeSuccessBookStoreListener(this));
        // The invite-too button gets its own listener, which is handed this fragment like the
        // others.
        view.findViewById(R.id.invite_too).setOnClickListener(new TakePrizeSuccessInviteListener(this));
        DangUserInfo userInfo = ShelfManager.getInstance(getActivity()).getCurrentUser();
        // The greeting is a fixed word, a space and the user's name; for example, a name of
        // reader1 gives the word followed by " reader1".
        congratulationView.setText("恭喜 " + userInfo.name);
        // Null if the activity was launched without the extra, which the TextView shows as empty.
        prizeInfoView.setText(getActivity().getIntent().getStringExtra("prizes_info"));
        // Same fill colour and corner radius as the failure page, so both result pages draw the
        // rule box alike.
        activityRuleView.setBackgroundDrawable(new GradientDrawableBuilder().setColor(0xFFDE8149).setCornerRadius(10.0F).build());
        Subscription subscription = DangApiManager.getService().getInviteeActivityRule()
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TakePrizeSuccessRuleSubscriber(this));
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
     * Cancels the rule request here because onDestroyImpl is empty, then clears the list before
     * calling the base class.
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
