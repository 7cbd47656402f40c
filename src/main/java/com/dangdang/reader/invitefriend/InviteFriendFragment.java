/*
 * Invite-friend page: it fills the inviter and invitee rule texts from the InvitationMessageBlock
 * carried in the activity intent, and wires the invite button to sharing. A click goes through
 * ShareClickListener, which shares at once with a stored pub id or fetches one through
 * PubIdSubscriber; both paths end in share. Requests started from here are collected in
 * subscriptions and cancelled in onDestroyImpl.
 */
package com.dangdang.reader.invitefriend;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.invitefriend.model.bean.InvitationMessageBlock;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.TitleBarFragment;
import com.dangdang.zframework.utils.UiUtil;

import java.util.Collection;
import java.util.LinkedList;

import rx.Subscription;

public class InviteFriendFragment extends TitleBarFragment {
    /**
     * Package-visible so ShareClickListener can add its pub id request; onDestroyImpl unsubscribes
     * each entry and empties the list.
     */
    Collection<Subscription> subscriptions = new LinkedList<>();

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_invite_friend;
    }

    @Override
    protected final void setupTitleBar(TitleBar titleBar) {
        titleBar.setTitle("邀请好友");

        ImageButton backButton = TitleBar.createImageButton(titleBar.getContext(), R.drawable.pindao_back);
        backButton.setOnClickListener(new BackClickListener(this));
        titleBar.setLeftButton(backButton);
    }

    /**
     * Returns null; the view for this fragment comes from the onCreateView override below instead.
     */
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Each avatar is raised to the top of its parent's drawing order. If the two share a
        // parent, the inviter, raised second, ends up above the invitee.
        View inviteeLayout = view.findViewById(R.id.invitee_avatar);
        inviteeLayout.bringToFront();
        View inviterLayout = view.findViewById(R.id.inviter_avatar);
        inviterLayout.bringToFront();
        // InviteFriendLaunchSubscriber stores the block under the "input" key. If the activity was
        // opened without it, the rule and description views are left untouched.
        InvitationMessageBlock invitationMessageBlock = (InvitationMessageBlock) getActivity().getIntent().getSerializableExtra("input");
        if (invitationMessageBlock != null) {
            TextView inviterRule = (TextView) view.findViewById(R.id.inviter_rule);
            TextView inviteeRule = (TextView) view.findViewById(R.id.invitee_rule);
            TextView activityDescription = (TextView) view.findViewById(R.id.activity_descripion);
            // The span runs from index 0 to 3, end exclusive, so only the three-character label
            // before the colon is set to 14dp converted to pixels. The colon, the line break and
            // the inviter text keep the view's own size.
            SpannableString spannableString = new SpannableString("邀请者:\r\n" + invitationMessageBlock.getInviter());
            spannableString.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(getContext(), 14.0F)), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            inviterRule.setText(spannableString);
            spannableString = new SpannableString("被邀请者:\r\n" + invitationMessageBlock.getInvitee());
            // Same scheme, but ending at 4 to cover the four-character invitee label.
            spannableString.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(getContext(), 14.0F)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            inviteeRule.setText(spannableString);
            activityDescription.setText(invitationMessageBlock.getRuleDescription());
        }
        View inviteButton = view.findViewById(R.id.invite_friend);
        // The listener gets this fragment so it can reach its context, its activity and
        // subscriptions.
        inviteButton.setOnClickListener(new ShareClickListener(this));
        return view;
    }

    @Override
    public void onReady() {
    }

    /**
     * Unsubscribes every pending request, such as a pub id fetch, so no reply is delivered
     * afterwards. It then clears the list, so a repeated call finds nothing to cancel.
     */
    @Override
    public void onDestroyImpl() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    /**
     * Builds share data for the given pub id and opens the share UI; a null activity skips
     * everything. It is static so PubIdSubscriber can call it with only an activity in hand.
     */
    public static void share(FragmentActivity activity, String pubId) {
        if (activity != null) {
            ShareManager shareManager = new ShareManager(activity);
            DDShareData data = new DDShareData();
            data.setTitle("你缺乏的不是读书，而是高效地与智慧接触机会~");
            data.setDesc("通过“我的口令”的新用户活动获得大量奖励。钱和权应有尽有，点击查看我的口令。");
            // Example: a pubId of 123 gives the app host followed by
            // /media/h5/fenxiang/lx/index.html?pubId=123.
            String shareUrl = DangdangConfig.getAppHost() + "/media/h5/fenxiang/lx/index.html?pubId=" + pubId;
            data.setTargetUrl(shareUrl);
            data.setPicUrl("http://images.cdn.example/special/images/download_float_layer.png");
            // The same value 22 is used as the share type and for the statistics data below, so
            // change both together.
            data.setShareType(22);
            // InviteShareCallback reports the outcome as a toast and closes the activity after a
            // successful share.
            shareManager.share(data, new DDShareData.DDStatisticsData(22),
                    new InviteShareCallback(activity));
        }
    }
}
