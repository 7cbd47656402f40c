/*
 * Hosts the store screen as a row of tabs, each showing a StoreRecommendFragment page, plus a
 * shopping cart badge. The tab list comes from comma-separated title, address and search type
 * strings held in StoreSettings; onCreateImpl splits them into a StoreHolder, builds one radio
 * button and one fragment per entry, and restores the last selected tab from shared preferences.
 * It then requests the store layout; a "block" reply rewrites those settings, which take effect
 * the next time the screen is created, and triggers a cart count request. The badge reads the
 * count stored in AppInfo and is refreshed on resume, on count replies and on login or logout
 * broadcasts.
 */
package com.dangdang.reader.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.personal.domain.StoreHolder;
import com.dangdang.reader.request.GetBookStoreRequest;
import com.dangdang.reader.request.GetProductTotalCountRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shoppingcart.ShoppingCartActivity;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.reader.store.fragment.StoreRecommendFragment;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseReaderActivity {
    private CartStatusReceiver   receiver;
    private LayoutInflater inflater;
    private String               title, preAddress, address;
    String        searchType;
    /**
     * Registered in onCreateImpl and unregistered in onDestroyImpl; it keeps the cart badge in
     * step with the user's account.
     */
    private final class CartStatusReceiver extends BroadcastReceiver {

        public final void init(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dangdang.reader.action.login.success");
            filter.addAction("com.dangdang.reader.action.logout.success");
            context.registerReceiver(this, filter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.dangdang.reader.action.login.success".equals(intent.getAction())) {
                // After login the cart count is fetched with fromNet true; the reply updates
                // AppInfo and the badge in onSuccess.
                requestProductCount(true);
            } else if ("com.dangdang.reader.action.logout.success".equals(intent.getAction())) {
                // On logout both cart ids are cleared and a new empty count holder is stored
                // before the badge is redrawn from that data, with no request sent.
                AppInfo appInfo = new AppInfo(StoreActivity.this.context);
                appInfo.setEBookShoppingCartId("");
                appInfo.setPaperBookShoppingCartId("");
                appInfo.setShoppingCartTotalCountHolder(new ShoppingCartTotalCountHolder());
                updateCartBadge();
            }
        }
    }
    Context                       context = this;

    BaseReaderGroupFragment fragmentGroup;
    HorizontalScrollView                  navScroll;
    RadioGroup                            navGroup;
    /**
     * Position of the selected tab, set from preferences in restoreCurrentIndex before buttons and
     * fragments are built.
     */
    int                                   currentIndex = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns false without calling super, so this method does not start
        // the default back handling; repeated presses fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    private View.OnClickListener clickListener = new StoreClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.tab_store);
        inflater = LayoutInflater.from(this);
        navScroll = (HorizontalScrollView) findViewById(R.id.hs_nav);
        navScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        navGroup = (RadioGroup) findViewById(R.id.rg_nav);
        // Raised so the nav row draws above the content frame.
        navScroll.bringToFront();
        navScroll.bringChildToFront(navGroup);

        findViewById(R.id.title_ll).setBackgroundColor(getResources().getColor(R.color.title_bg));
        updateCartBadge();

        findViewById(R.id.shopping_cart_iv).setOnClickListener(clickListener);
        findViewById(R.id.search_iv).setOnClickListener(clickListener);
        this.title = StoreSettings.getInstance().getTitle(context);
        this.preAddress = StoreSettings.getInstance().getPreAddress(context);
        this.address = StoreSettings.getInstance().getAddress(context);
        this.searchType = StoreSettings.getInstance().getSearchType(context);

        // Titles drive the tab count; the address list needs at least as many entries as titles,
        // while search types may be shorter or absent.
        String[] titlesArr = this.title.split(",");
        String[] addressesArr = this.address.split(",");
        String[] searchTypeArr = null;
        if(!TextUtils.isEmpty(searchType))
            searchTypeArr = searchType.split(",");
        StoreHolder holder = new StoreHolder();
        holder.preAddress = this.preAddress;
        holder.store = new ArrayList<StoreHolder.StoreItem>();
        for(int i = 0;i < titlesArr.length;i++){
            StoreHolder.StoreItem item = holder.new StoreItem();
            item.title = titlesArr[i];
            item.address = addressesArr[i];
            // When no search types are stored the item keeps its default value; an index past the
            // end of the list falls back to "0" through the catch.
            if(searchTypeArr != null) {
                try {
                    item.searchType = searchTypeArr[i];
                } catch (Exception e) {
                    item.searchType = "0";
                }
            }
            holder.store.add(item);
        }


        // Order matters: the index must be known before the fragment group is given its selection,
        // and the buttons must exist before selectNavItem checks one.
        restoreCurrentIndex(holder.store.size());
        setupNavButtons(holder);
        setupFragments(holder);
        selectNavItem(currentIndex);
        // 加载数据
        GetBookStoreRequest bookStoreRequest = new GetBookStoreRequest(handler);
        // The reply reaches onSuccess with action "block"; it only rewrites the stored settings
        // and does not rebuild the tabs already shown.
        sendRequest(bookStoreRequest);

        receiver = new CartStatusReceiver();
        receiver.init(context);
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartBadge();
    }

    @Override
    public boolean isTransparentSystemBar() {
        return false;
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Reads the saved index, defaulting to -1; an out-of-range value becomes 2 when the app's
     * channel id matches an entry in specialChannels, else 0, and is then checked again. With 2
     * tabs a matching channel gives 2, which exceeds 1, so the index becomes 0.
     */
    private void restoreCurrentIndex(int size) {
        currentIndex = getSharedPreferences("shared_preference_current_page_index", Context.MODE_PRIVATE)
                .getInt("pref_current_page_index", -1);
        if (currentIndex < 0 || currentIndex > size - 1) {
            String[] specialChannels = new String[] { "" };
            String channelId = mAppInfo.getChannelId();
            boolean pushToPrivate = false;
            for (String id : specialChannels) {
                if (id.equals(channelId)) {
                    pushToPrivate = true;
                    break;
                }
            }

            currentIndex = pushToPrivate ? 2 : 0;
            if (currentIndex < 0 || currentIndex > size - 1) {
                currentIndex = 0;
            }
        }
    }

    private void setupFragments(StoreHolder holder) {
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        for( int i = 0;i < holder.store.size();i++){
            StoreRecommendFragment fragment = new StoreRecommendFragment();
            // Each page URL is the shared preAddress followed by that tab's address.
            fragment.setHtmlUrl(holder.preAddress + holder.store.get(i).address, holder.store.get(i).title);
            fragments.add(fragment);
        }
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fragmentGroup = new BaseReaderGroupFragment();
        fragmentGroup.setFragmentList(fragments);
        fragmentGroup.setSelection(currentIndex);
        fts.replace(R.id.content_fl, fragmentGroup);
        // commitAllowingStateLoss lets the replace go ahead even if the activity state has already
        // been saved, at the cost of the transaction not being restorable.
        fts.commitAllowingStateLoss();
        // Attached after the commit; the listener holds this activity so page changes can reach
        // it.
        fragmentGroup.setPageChangeListener(new StorePageSelectedListener(this));
    }

    private void setupNavButtons(StoreHolder holder) {
        navGroup.removeAllViews();
        for (int i = 0; i < holder.store.size(); i++) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
            // The button id equals its tab position, so a checked id can be used directly as a
            // page index.
            button.setId(i);
            button.setText(holder.store.get(i).title);
            button.setPadding(UiUtil.dip2px(context, 5), 0, UiUtil.dip2px(context, 5), 0);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setOnClickListener(new StoreTabClickListener(this));
            navGroup.addView(button);
        }
        navGroup.setOnCheckedChangeListener(new StoreCheckedChangeListener(this));

    }

    public BaseReaderGroupFragment getFragmentGroup() {
        return fragmentGroup;
    }

    // Remembers the selected tab so it is restored on the next launch.
    final void saveCurrentIndex(int index) {
        SharedPreferences.Editor editor = getSharedPreferences("shared_preference_current_page_index", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_current_page_index", index);
        // commit writes synchronously, so the index is on disk when this returns.
        editor.commit();
    }

    final void startShoppingCart() {
        startActivity(new Intent(context, ShoppingCartActivity.class));
    }

    /**
     * Checks the button at index and sets its text to 18dip and every other button to 14dip; an
     * index outside the range checks none and shrinks all.
     */
    final void selectNavItem(int index) {
        for (int i = 0; i < navGroup.getChildCount(); i++) {
            RadioButton nav = (RadioButton) navGroup.getChildAt(i);
            if (i == index) {
                nav.setChecked(true);
            }
            nav.setTextSize(TypedValue.COMPLEX_UNIT_DIP, index == i ? 18 : 14);
        }

    }

    private void updateCartBadge() {
        AppInfo appInfo = new AppInfo(context);
        ShoppingCartTotalCountHolder cartTotalCountHolder = appInfo.getShoppingCartTotalCountHolder();
        // Total is e-books plus all paper books; the badge is hidden at zero or below, and 120
        // shows as "99+" while 7 shows as "7".
        int totalCount = cartTotalCountHolder.geteBooksCount() + cartTotalCountHolder.getPaperBooksAllCount();
        TextView cartCountTv = (TextView) findViewById(R.id.shopping_cart_count_tv);
        if (totalCount <= 0) {
            cartCountTv.setVisibility(View.GONE);
        } else {
            cartCountTv.setVisibility(View.VISIBLE);
        }
        cartCountTv.setText(totalCount > 99 ? "99+" : String.valueOf(totalCount));
    }

    /**
     * fromNet is passed to the request unchanged; the login broadcast asks with true, the store
     * layout reply with false.
     */
    private void requestProductCount(boolean fromNet) {
        GetProductTotalCountRequest request = new GetProductTotalCountRequest(fromNet, handler);
        sendRequest(request);
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        // Loading is hidden for any failed request, whatever its action.
        hideGifLoadingByUi();
        RequestResult rr = null;
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            rr = (RequestResult) msg.obj;
        }
        if (rr != null) {
            String action = rr.getAction();
            if ("block".equals(action)) {
            }
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        RequestResult rr = null;
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            rr = (RequestResult) msg.obj;
        }

        if (rr != null) {
            String action = rr.getAction();
            hideGifLoadingByUi();

            if ("getProductTotalCount".equals(action)) {
                // The counts are stored in AppInfo first because updateCartBadge reads from there
                // rather than from the reply.
                ShoppingCartTotalCountHolder cartTotalCountHolder = (ShoppingCartTotalCountHolder) rr.getResult();
                (new AppInfo(context)).setShoppingCartTotalCountHolder(cartTotalCountHolder);
                updateCartBadge();
            } else if ("block".equals(action)) {
                StoreHolder holder = (StoreHolder)rr.getResult();
                if(holder != null) {
                    // Each field is appended with a trailing comma that is cut off below, so
                    // titles A and B become "A,B"; all three strings keep the same order, so
                    // position i refers to the same tab in each.
                    StringBuilder title = new StringBuilder();
                    StringBuilder address = new StringBuilder();
                    StringBuilder searchType = new StringBuilder();
                    for(int i=0;i<holder.store.size();i++) {
                        title = title.append(holder.store.get(i).title).append(",");
                        address = address.append(holder.store.get(i).address).append(",");
                        searchType = searchType.append(holder.store.get(i).searchType).append(",");
                    }

                    this.preAddress = holder.preAddress;
                    this.title = title.substring(0, title.length() - 1);
                    LogM.d(logTag, "title:" + this.title);
                    this.address = address.toString().substring(0, address.length() - 1);
                    LogM.d(logTag, "address:" + this.address);
                    this.searchType = searchType.toString().substring(0, searchType.length() - 1);
                    LogM.d(logTag, "searchType:" + this.searchType);
                    // These values replace what onCreateImpl reads on the next launch; the tabs
                    // shown now are left unchanged.
                    StoreSettings.getInstance().setTitle(context, this.title);
                    StoreSettings.getInstance().setPreAddress(context, this.preAddress);
                    StoreSettings.getInstance().setAddress(context, this.address);
                    StoreSettings.getInstance().setSearchType(context, this.searchType);
                }

                // Runs even when the holder is null, so the cart count is refreshed after every
                // layout reply.
                requestProductCount(false);
            }
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Null only if onCreateImpl returned before registration; the receiver is unregistered
        // from the same activity it was registered on.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(context);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(context);
    }
}
