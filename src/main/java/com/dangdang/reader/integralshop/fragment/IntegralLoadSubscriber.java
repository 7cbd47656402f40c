/*
 * End of the shop's load chain, run on the main thread. A points result stores the total in the
 * fragment and shows it, or the logged-out label for -1. It then rebinds the grid with the goods
 * GoodsIntegralFunc already filled in and switches to the content state. A failure anywhere in the
 * chain shows the fail view with the error text and a retry button that reloads.
 */
package com.dangdang.reader.integralshop.fragment;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;

import rx.Subscriber;

final class IntegralLoadSubscriber extends Subscriber<RequestResult> {
    final IntegralShopFragment fragment;

    IntegralLoadSubscriber(IntegralShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        String errorString = DangApiManager.getErrorString(throwable);
        fragment.failView.setMessage(errorString); // 显示错误信息
        fragment.failView.setImageResId(R.drawable.icon_error_no_net); // 加载的错误图片
        fragment.failView.setOnRetryListener(new RetryClickListener(fragment)); // 重试按钮的点击监听
        fragment.changeState(LoadingFragment.State.STATE_SHOW_LOADING_FAIL);
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        GetIntegralResult integralResult = (GetIntegralResult) requestResult.data;
        fragment.integral = integralResult.accountIntegralTotal;
        // -1 comes from the logged-out branch of GoodsIntegralFunc.
        if (fragment.integral == -1) {
            fragment.integralText.setText("未登录");
        } else {
            fragment.integralText.setText(String.format("%d", fragment.integral));
        }
        // goodsList was refilled in GoodsIntegralFunc without notifying the adapter, so the grid
        // is refreshed here before the content is shown.
        fragment.adapter.notifyDataSetChanged();
        fragment.changeState(LoadingFragment.State.STATE_SHOW_CONTENT);
    }
}
