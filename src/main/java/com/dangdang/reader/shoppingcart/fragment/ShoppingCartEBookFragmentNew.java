/*
 * Shows the e-book shopping cart as an expandable list of groups inside a pull-to-refresh frame,
 * with a bottom bar for totals, buying, collecting and deleting. loadCart requests the cart, and
 * CartLoadSubscriber passes the result to showCart, which refills promotionGroups (the list the
 * adapter was built with) and notifies the adapter. Adapter data changes reach DataChangeListener,
 * which expands the groups and calls refreshBottomBar. Every request subscription goes into
 * subscriptions, which onCreateView creates and onDestroy cancels. Login and logout events arrive
 * through EventBus between onCreateView and onDestroyView.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.invitefriend.model.bean.OnLoginSuccessEvent;
import com.dangdang.reader.invitefriend.model.bean.OnLogoutSuccessEvent;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.shoppingcart.adapter.ShoppingCartEBookAdapterNew;
import com.dangdang.reader.shoppingcart.domain.EBookShoppingCartHolder;
import com.dangdang.reader.shoppingcart.domain.ShoppingCartGroup;
import com.dangdang.reader.shoppingcart.group.ChildNode;
import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DialogManager;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.view.MyProgressLoadingView;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.DefaultLoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;
import com.dangdang.zframework.utils.UiUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ShoppingCartEBookFragmentNew extends LoadingFragment {

    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout mPtrFrameLayout;
    @Bind(R.id.expandable_list)
    ExpandableListView mExpandableListView;
    @Bind(R.id.tv_total_rmb)
    TextView mTvTotalRmb;
    @Bind(R.id.tv_total_small_bell)
    TextView mTvTotalSmallBell;
    @Bind(R.id.tv_settle_and_count)
    TextView mTvBuy;
    @Bind(R.id.cb_selectall)
    CheckBox mCbSelectAll;
    @Bind(R.id.bottom_container)
    View mBottomContainer;
    @Bind(R.id.shoppingcart_bottom_buy_container)
    View mBuyContainer;
    @Bind(R.id.shoppintcart_bottom_edit_container)
    View mEditContainer;
    @Bind(R.id.btn_collect)
    Button mBtnCollect;
    @Bind(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * Edit-mode flag; setIsEditing is its only writer and also swaps the bottom containers.
     */
    private boolean editing;
    /**
     * The last cart passed to showCart, kept after it is shown.
     */
    EBookShoppingCartHolder cartHolder;

    ShoppingCartEBookAdapterNew adapter;
    /**
     * The adapter was constructed with this instance, and showCart clears and refills it in place
     * before notifying the adapter.
     */
    List<ShoppingCartGroup<Promotion,StoreEBook>> promotionGroups;


    /**
     * LoadingFragment asks for these views; the fail view also serves as the empty-cart page in
     * showEmptyCart.
     */
    @Override
    protected final View createLoadingView(Context context) {
        return new MyProgressLoadingView(context).getLoadingView();
    }

    @Override
    protected final LoadingFailView createLoadingFailView(Context context) {
        return new DefaultLoadingFailView(context);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroyImpl() {
    }

    /**
     * Order matters here: views must be bound before listeners are set on them, and subscriptions
     * must exist before any load, delete or collect call adds to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        subscriptions = new LinkedList<>();
        EventBus.getDefault().register(this);

        // After a refresh completes, the header closes in 200 ms.
        mPtrFrameLayout.setDurationToCloseHeader(200);
        mPtrFrameLayout.setPtrHandler(new PtrRefreshHandler(this));

        promotionGroups = new LinkedList<>();
        adapter = new ShoppingCartEBookAdapterNew(promotionGroups);
        adapter.setOnDataSetChangeListener(new DataChangeListener(this));
        mExpandableListView.setAdapter(adapter);
        expandAllGroups();
        mExpandableListView.setOnGroupClickListener(new GroupClickListener(this));
        mCbSelectAll.setOnClickListener(new SelectAllClickListener(this));
        mTvBuy.setOnClickListener(new SettleClickListener(this));
        mBtnCollect.setOnClickListener(new CollectClickListener(this));
        mBtnDelete.setOnClickListener(new DeleteClickListener(this));

        return view;
    }

    @Override
    public void onReady() {

    }

    /**
     * The initial load uses mode 1, so a failure replaces the page with the fail view and its
     * retry button instead of a toast.
     */
    @Override
    protected final void loadData() {
        loadCart(1);
    }

    List<Subscription> subscriptions;

    /**
     * Reads the stored cart id, requests that cart, lets DangApiManager.resultHandler turn the
     * response into a result or an error through flatMap, and delivers on the main thread to
     * CartLoadSubscriber. The subscription is kept so onDestroy can cancel it. Mode 1 is the
     * full-page load and mode 0 is pull-to-refresh.
     */
    protected final void loadCart(final int loadMode) {
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        String cartId = appInfo.getEBookShoppingCartId();
        final Subscription subscription = DangApiManager.getService().listShoppingCart(cartId)
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartLoadSubscriber(this, loadMode));
        subscriptions.add(subscription);
    }

    @Override
    protected final void onStateChanged(State state) {
        super.onStateChanged(state);
        // The bottom bar is visible only while content is shown, so the loading, fail and empty
        // pages all hide it.
        if (state == State.STATE_SHOW_CONTENT) {
            mBottomContainer.setVisibility(View.VISIBLE);
        } else {
            mBottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the fail view into an empty-cart page with a message, the empty-cart image and a
     * button that opens the store.
     */
    final void showEmptyCart() {
        failView.setMessage("空空如也怎么能忍？");
        failView.setImageResId(R.drawable.icon_empty_car);
        failView.setButton(new EmptyCartClickListener(this), "去书城逛逛", R.drawable.round_rect_redff6b65);
        onStateChanged(State.STATE_SHOW_LOADING_FAIL);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_shopping_cart_new;
    }

    @Override
    protected final void hideTitleBar(TitleBar titleBarDialog) {
        titleBarDialog.setVisibility(View.GONE);
    }

    /**
     * Views are unbound and EventBus is unregistered here, while request subscriptions stay alive
     * until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every tracked request is cancelled, and then the list is cleared so it no longer holds
        // them.
        for (Subscription eachSub : subscriptions) {
            eachSub.unsubscribe();
        }
        subscriptions.clear();
    }

    /**
     * Builds a new AccountManager on each call to read the current login state.
     */
    final boolean isLoggedIn() {
        AccountManager accountManager = new AccountManager(getContext());
        return accountManager.isLogin();
    }

    /**
     * Expands each group index the adapter reports; GroupClickListener then keeps the groups from
     * collapsing.
     */
    final void expandAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Once a purchase succeeds, the selected children are removed from the adapter.
     */
    public void dealBuySuccess() {

        adapter.removeAllSelectedChild();
    }

    /**
     * The adapter's child count, returned as text.
     */
    public String getEBookCount() {
        return String.valueOf(adapter.getChildrenCount());
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Returns false before onCreateView has created the adapter, as well as for an empty cart.
     */
    public boolean isHasData() {
        return adapter != null && adapter.getChildrenCount() > 0;
    }

    /**
     * Switches the bottom bar between the buy container and the edit container and passes the mode
     * on to the adapter.
     */
    public void setIsEditing(boolean isEditing) {
        this.editing = isEditing;
        if (isEditing) {
            mBuyContainer.setVisibility(View.GONE);
            mEditContainer.setVisibility(View.VISIBLE);
        } else {
            mBuyContainer.setVisibility(View.VISIBLE);
            mEditContainer.setVisibility(View.GONE);
        }
        adapter.onAllEditingChanged(isEditing);
    }

    /**
     * Both texts use the adapter's selected bell total, and the RMB figure is that total divided
     * by 100, so 2550 bells shows 折合￥25.50.
     */
    final void updateSummary() {
        mTvTotalSmallBell.setText("总计：" + formatBellCount(adapter.getSelectedTotalBell()) + getString(R.string.personal_bell));
        mTvTotalRmb.setText(String.format("折合￥%.2f", ((float) adapter.getSelectedTotalBell()) / 100));
    }

    /**
     * Below 10000 the count is shown as plain digits; from 10000 up it is divided by 10000, given
     * two decimals and followed by 万, so 9999 stays 9999 and 12345 becomes 1.23万.
     */
    private static String formatBellCount(int selectedTotalBell) {
        String bell = String.valueOf(selectedTotalBell);
        if (selectedTotalBell >= 10000) {
            DecimalFormat df = new DecimalFormat("#0.00");
            bell = df.format(((float) selectedTotalBell) / 10000) + "万";
        }
        return bell;
    }

    /**
     * Login reloads the cart as a full-page load in mode 1.
     */
    @Subscribe
    public void onLoginSuccess(OnLoginSuccessEvent loginSuccessEvent) {
        loadCart(1);
    }

    @Subscribe
    public void onLogOUTSuccess(OnLogoutSuccessEvent logoutSuccessEvent) {
        adapter.clear();
    }

    /**
     * Shows a loading dialog, then asks the server to remove the given product ids from the stored
     * cart. DeleteSubscriber receives the result, and the subscription is tracked for onDestroy.
     */
    static void deleteProducts(ShoppingCartEBookFragmentNew fragment, String productIds) {
        LoadingDialogUtil.show(fragment.getContext(), "");
        String cartId = new AppInfo(DDApplication.getApplication()).getEBookShoppingCartId();
        Subscription subscription = DangApiManager.getService().deleteProductsFromShoppingCart(cartId, productIds)
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteSubscriber(fragment));
        fragment.subscriptions.add(subscription);
    }

    /**
     * With nothing selected, a toast is shown. Otherwise the purchase statistics are set to cart
     * and the pay dialog opens for the selected books, but only when the host activity is a
     * BaseReaderActivity; any other host does nothing.
     */
    static void buySelected(ShoppingCartEBookFragmentNew fragment) {
        List<StoreEBook> selectedChildList = fragment.adapter.getSelectedChildList();
        if (selectedChildList.size() == 0) {
            UiUtil.showToast(fragment.getContext(), R.string.shopping_cart_no_select);
        } else if (fragment.getActivity() != null && fragment.getActivity() instanceof BaseReaderActivity) {
            BuyBookStatisticsUtil.getInstance().setShowType("cart");
            BuyBookStatisticsUtil.getInstance().setShowTypeId("");
            BuyBookStatisticsUtil.getInstance().setTradeType("cart");
            // The dialog returns a subscription, which is tracked like the requests so onDestroy
            // cancels it.
            fragment.subscriptions.add(StoreEBookChoosePayDialogFragment.show(fragment.getActivity(), selectedChildList));
        }
    }

    static void gotoLogin(ShoppingCartEBookFragmentNew fragment) {
        DangLoginActivity.gotoLogin(fragment.getActivity());
    }

    /**
     * Checks login first and then for a non-empty selection. Only when both hold is a loading
     * dialog shown and the collect request sent, and CollectSubscriber dismisses that dialog on
     * either outcome.
     */
    static void collectSelected(ShoppingCartEBookFragmentNew fragment) {
        if (!fragment.isLoggedIn()) {
            DangLoginActivity.gotoLogin(fragment.getActivity());
        } else {
            String selectedEBookIds = fragment.adapter.getSelectedEBookIds();
            if (TextUtils.isEmpty(selectedEBookIds)) {
                UiUtil.showToast(fragment.getContext(), R.string.shopping_cart_no_select);
            } else {
                LoadingDialogUtil.show(fragment.getContext(), "");
                Subscription subscription = DangApiManager.getService().collectProductsFromShoppingCart(selectedEBookIds)
                        .flatMap(DangApiManager.resultHandler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CollectSubscriber(fragment));
                fragment.subscriptions.add(subscription);
            }
        }
    }

    /**
     * The selected ids are read once here and carried by DeleteConfirmListener, so the confirm
     * dialog acts on the selection as it was when the dialog opened.
     */
    static void confirmDelete(ShoppingCartEBookFragmentNew fragment) {
        String selectedEBookIds = fragment.adapter.getSelectedEBookIds();
        if (TextUtils.isEmpty(selectedEBookIds)) {
            UiUtil.showToast(fragment.getContext(), R.string.shopping_cart_no_select);
        } else {
            new DialogManager(fragment.getActivity())
                    .showCustomDialog("确定删除选定商品？", "确定", "取消",
                            new DeleteConfirmListener(fragment, selectedEBookIds));
        }
    }

    /**
     * Refreshes the select-all box and the settle count, then the totals. If there is no group for
     * promotion code 10000, or that group's selected total earns no tip, updateSummary shows the
     * plain totals. Otherwise the tip's discountedPrice is subtracted from the selected total of
     * all groups: 5000 bells selected with a 1000 discount gives 总计：4000铃铛(￥40.00) and 已优惠:
     * 10.00元.
     */
    static void refreshBottomBar(ShoppingCartEBookFragmentNew fragment) {
        fragment.mCbSelectAll.setChecked(fragment.adapter.isAllSelected());
        fragment.mTvBuy.setText(String.format("结算(%d)", fragment.adapter.getSelectedCount()));
        ShoppingCartGroup<Promotion, StoreEBook> promotionGroup = fragment.adapter.getGroupByPromotionCode(10000);
        if (promotionGroup == null) {
            fragment.updateSummary();
        } else {
            // The tip is looked up with the promotion group's own selected total, while the
            // discount below is taken off the overall selected total.
            final int selectedTotalBell = fragment.adapter.getSelectedTotalBell(promotionGroup);
            Promotion.Tip fullFilledTip = promotionGroup.getGroup().getFullFilledTip(selectedTotalBell);
            if (fullFilledTip == null) {
                fragment.updateSummary();
            } else {
                int discountedBell = fragment.adapter.getSelectedTotalBell() - fullFilledTip.discountedPrice;
                String rmbPriceText = String.format("(￥%.2f)", discountedBell / 100.0);
                SpannableString span = new SpannableString(String.format("总计：%s铃铛%s", formatBellCount(discountedBell), rmbPriceText));
                // Both spans start at the span length minus the price text length, so only the
                // trailing (￥…) part turns black and 10 dp.
                span.setSpan(new ForegroundColorSpan(0xff000000), span.length() - rmbPriceText.length(), span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(10, true), span.length() - rmbPriceText.length(), span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                fragment.mTvTotalSmallBell.setText(span);
                fragment.mTvTotalRmb.setText(String.format("已优惠: %.2f元", fullFilledTip.discountedPrice / 100.0));
            }
        }
    }

    static void showCart(ShoppingCartEBookFragmentNew fragment, EBookShoppingCartHolder cartHolder) {
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        // The cart id from the response is stored first, so later loads and deletes use it.
        appInfo.setEBookShoppingCartId(cartHolder.getCartId());
        fragment.cartHolder = cartHolder;
        // The list is emptied before anything else, so an empty cart leaves no stale groups in the
        // adapter (which is told so, or the list lays out the old rows from an empty one).
        fragment.promotionGroups.clear();

        if (cartHolder.getProducts().size() == 0) {
            fragment.adapter.notifyDataSetChanged();
            fragment.showEmptyCart();
        } else {
            // Saves the product count and the comma-joined media ids in the stored total-count
            // holder; ids 11 and 22 give 11,22.
            AppInfo appInfo2 = new AppInfo(fragment.getContext());
            ShoppingCartTotalCountHolder shoppingCartTotalCountHolder = appInfo2.getShoppingCartTotalCountHolder();
            int count = cartHolder.getProducts().size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                StoreEBook storeEBook = cartHolder.getProducts().get(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(storeEBook.getMediaId());
            }
            shoppingCartTotalCountHolder.seteBooksCount(count);
            shoppingCartTotalCountHolder.setMediaIds(sb.toString());
            appInfo2.setShoppingCartTotalCountHolder(shoppingCartTotalCountHolder);

            // Products named by the promotion with code 10000 form a first group in the
            // promotion's id order. Each id takes the first product whose media id equals it and
            // removes that product through the iterator, so no product is placed twice. Ids with
            // no matching product are skipped. For example, products 1, 2 and 3 with promotion ids
            // 3, 9 and 1 give a promotion group of 3 then 1.
            Promotion promotion = cartHolder.getPromotionByCode(10000);
            if (promotion != null) {
                LinkedList children = new LinkedList<>();
                Iterator it = promotion.getProductIdList().iterator();
                while (it.hasNext()) {
                    Integer eachPid = (Integer) it.next();
                    ListIterator<StoreEBook> ite = cartHolder.getProducts().listIterator();
                    while (true) {
                        if (ite.hasNext()) {
                            StoreEBook eachStoreEBook = ite.next();
                            // Integer.valueOf turns the media id into an Integer so that equals
                            // can match the Integer promotion id.
                            if (Integer.valueOf(eachStoreEBook.getMediaId()).equals(eachPid)) {
                                children.add(new ChildNode<>(eachStoreEBook));
                                ite.remove();
                                break;
                            }
                        } else {
                            // product no longer exists in shoppingcart
                            break;
                        }
                    }
                }
                // The promotion group is added even when no id matched, using layout 0 and color
                // 0xfffef7ea.
                ShoppingCartGroup<Promotion, StoreEBook> promotionGroup = new ShoppingCartGroup<>(0, 0xfffef7ea, promotion, children);
                fragment.promotionGroups.add(promotionGroup);
            }

            // The products still in getProducts() form a second group with layout 1, color -1 and
            // no group payload.
            if (cartHolder.getProducts().size() > 0) {
                LinkedList children = new LinkedList<>();
                for (StoreEBook storeBookEntity : cartHolder.getProducts()) {
                    ChildNode<StoreEBook> child = new ChildNode<>(storeBookEntity);
                    children.add(child);
                }

                ShoppingCartGroup<Promotion, StoreEBook> group = new ShoppingCartGroup<>(1, -1, null, children);
                fragment.promotionGroups.add(group);
            }
            // The adapter is notified first so the list holds the new groups; showing content then
            // also reveals the bottom bar through onStateChanged.
            fragment.adapter.notifyDataSetChanged();
            fragment.onStateChanged(LoadingFragment.State.STATE_SHOW_CONTENT);
        }
    }

}
