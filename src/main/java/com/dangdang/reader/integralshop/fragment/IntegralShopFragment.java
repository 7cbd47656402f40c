/*
 * Points-shop screen built on LoadingFragment: a two-column grid of goods under a header, with the
 * user's points in a text view. loadData chains the goods-list request, the points lookup in
 * GoodsIntegralFunc and IntegralLoadSubscriber, which together fill the shared fields goodsList,
 * integral and integralText. Taps go through GoodsItemClickListener, and purchases through
 * ExchangeConfirmListener and BuyGoodsSubscriber. Request subscriptions are collected in
 * subscriptions and cancelled in onDestroy, and a login event triggers a reload.
 */
package com.dangdang.reader.integralshop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.integralshop.adapter.GoodsAdapter;
import com.dangdang.reader.integralshop.model.bean.Goods;
import com.dangdang.reader.integralshop.widget.SpacingItemDecoration;
import com.dangdang.reader.invitefriend.model.bean.OnLoginSuccessEvent;
import com.dangdang.reader.view.MyProgressLoadingView;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.DefaultLoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;
import com.dangdang.zframework.utils.UiUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

/**
 * 积分商城 Fragment
 */

public class IntegralShopFragment extends LoadingFragment {

    private XRecyclerView recyclerView;
    /**
     * The package-private fields are the state the listener and subscriber classes in this package
     * read and write directly.
     */
    GoodsAdapter adapter;
    /**
     * The adapter is given this same instance, so the list is cleared and refilled in place and
     * never replaced.
     */
    List<Goods> goodsList = new LinkedList<>();

    /**
     * Holds every request subscription started from this screen, for cancelling in onDestroy.
     */
    List<Subscription> subscriptions = new LinkedList<>();
    /**
     * Points from the last load, minus local purchases since then. -1 means not logged in.
     */
    int integral;
    TextView integralText;

    @Override
    protected final View createLoadingView(Context context) {
        return new MyProgressLoadingView(context).getLoadingView();
    }

    @Override
    protected final LoadingFailView createLoadingFailView(Context context) {
        return new DefaultLoadingFailView(context);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_integral_shop;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected final void loadData() {
        // Each resultHandler step checks the preceding response before the next step runs. A
        // failure at any step ends in IntegralLoadSubscriber.onError.
        Subscription subscription = DangApiManager.getService()
                .getGoodsList()  // 获取商品列表
                .flatMap(DangApiManager.resultHandler) // 校验请求结果
                .flatMap(new GoodsIntegralFunc(this)) // 获取积分
                .flatMap(DangApiManager.resultHandler) // 校验请求结果
                .observeOn(
                        rx.android.schedulers.AndroidSchedulers.mainThread()) // 观察者在UI线程
                .subscribe(new IntegralLoadSubscriber(this));
        subscriptions.add(subscription);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.recyclerview);
        // Paging and pull-to-refresh are turned off, so the whole list comes from the single
        // goods-list request.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // 两列的Grid布局
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // 设置item间距
        recyclerView.addItemDecoration(
                new SpacingItemDecoration(UiUtil.dip2px(getContext(), 5.0F)));
        // The adapter wraps goodsList itself, which is why the subscribers only call
        // notifyDataSetChanged after the list changes.
        adapter = new GoodsAdapter(goodsList, getContext());
        // 点击事件
        adapter.setOnItemClickListener(new GoodsItemClickListener(this));

        recyclerView.setAdapter(adapter);
        View header = View.inflate(contentView.getContext(), R.layout.header_integral_shop, null);
        recyclerView.addHeaderView(header);

        integralText = (TextView) contentView.findViewById(R.id.tv_integral);

        // onCreateView can run again for the same fragment instance, and EventBus throws if an
        // object registers twice, so registration is guarded.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return contentView;
    }


    @Override
    protected final void setupTitleBar(TitleBar titleBar) {
        titleBar.setTitle("积分商城");
        ImageButton leftBackBtn = TitleBar.createImageButton(titleBar.getContext(),
                R.drawable.pindao_back);
        leftBackBtn.setOnClickListener(new BackClickListener(this));
        titleBar.setLeftButton(leftBackBtn);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDestroyImpl() {

    }

    @Override
    public void onDestroy() {
        // Cancels pending requests so their callbacks do not update views after the fragment is
        // destroyed.
        for(Subscription subscription: subscriptions){
            subscription.unsubscribe();
        }

        subscriptions.clear();
        // Pairs with the guarded register in onCreateView.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoginSuccess(OnLoginSuccessEvent loginSuccessEvent) {
        // Reloads after login, since the points shown while logged out are the -1 placeholder.
        reload();
    }

}
