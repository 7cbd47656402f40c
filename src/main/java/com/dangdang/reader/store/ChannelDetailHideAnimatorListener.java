package com.dangdang.reader.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ChannelDetailHideAnimatorListener extends AnimatorListenerAdapter {

    ChannelDetailHideAnimatorListener(ChannelDetailActivity channeldetailactivity, View view1)
    {
        activity = channeldetailactivity;
        view = view1;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // GONE, so the view stops taking layout space once the hide animation ends.
        view.setVisibility(View.GONE);
    }

    final ChannelDetailActivity activity;
    final View view;
}
