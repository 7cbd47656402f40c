/*
 * Shopping cart screen with two tabs, e-books at index 0 and paper books at index 1, each backed
 * by its own fragment inside a BaseReaderGroupFragment pager. The field currentTab is the shared
 * state: TabClickListener and ShoppingCartPageListener write it, and the menu text, the tab
 * colors, the back key and edit toggling read it to pick which fragment to query. onCreateImpl
 * builds the fragments and views and registers with EventBus, and onResume applies the starting
 * tab once. EventBus messages about cart data, edit mode and e-book purchases refresh the counts
 * and the menu or forward to the e-book fragment, and onDestroyImpl unregisters.
 */
package com.dangdang.reader.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.shoppingcart.domain.ChangeEditStatusEvent;
import com.dangdang.reader.shoppingcart.domain.EBookBuySuccessEvent;
import com.dangdang.reader.shoppingcart.domain.ShoppingCartDataChangedEvent;
import com.dangdang.reader.shoppingcart.fragment.ShoppingCartEBookFragmentNew;
import com.dangdang.reader.shoppingcart.fragment.ShoppingCartPaperBookFragment;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购物车Activity
 */
public class ShoppingCartActivity extends BaseReaderActivity {
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.shopping_cart_activity);

        Intent intent = getIntent();
        if (null != intent) {
            // The caller picks the starting tab through the EXTRA_TAB extra, and without it the
            // e-book tab (0) is used; it is applied later in onResume.
            currentTab = intent.getIntExtra("EXTRA_TAB", 0);
        }

        if (null == eBookFragment) {
            List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

            eBookFragment = new ShoppingCartEBookFragmentNew();
            paperBookFragment = new ShoppingCartPaperBookFragment();

            // List order fixes the page indexes that currentTab uses: e-book at 0, paper book at
            // 1.
            fragmentList.add(eBookFragment);
            fragmentList.add(paperBookFragment);

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            groupFragment = new BaseReaderGroupFragment();
            groupFragment.setFragmentList(fragmentList);
            transaction.replace(R.id.content_fl, groupFragment);
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of the transaction not being restored.
            transaction.commitAllowingStateLoss();

            // Swipes between pages reach the activity through this listener.
            groupFragment.setPageChangeListener(new ShoppingCartPageListener(this));
        }

        tabScrollView = (TabScrollView) findViewById(R.id.tab_scrollView);

        menuTv = (TextView) findViewById(R.id.common_menu_tv);
        ebookTv = (TextView) findViewById(R.id.ebook_tv);
        ebookCountTv = (TextView) findViewById(R.id.ebook_count_tv);
        paperBookTv = (TextView) findViewById(R.id.paper_book_tv);
        paperBookCountTv = (TextView) findViewById(R.id.paper_book_count_tv);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.shopping_cart);
        // Sets the initial menu state from the fragment for currentTab; data-change events and
        // page switches refresh it again.
        initRightView();

        // Each of the 2 tab rows gets half of the display width less 40dp; if 40dp is 120px, a
        // 1080px-wide display gives (1080 - 120) / 2 = 480 per row.
        int displayWidth = DeviceUtil.getInstance(context).getDisplayWidth()
                - UiUtil.dip2px(context, 40.0F);
        int width = displayWidth / 2;
        tabScrollView.setScrollDrawable(R.drawable.round_rect_gray565e6b);
        tabScrollView.setRowParam(2, width);

        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.common_menu_tv).setOnClickListener(clickListener);
        findViewById(R.id.ebook_tab).setOnClickListener(clickListener);
        findViewById(R.id.paper_book_tab).setOnClickListener(clickListener);

        // Enables the @Subscribe methods below until onDestroyImpl unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag applies the starting tab on the first resume only, so later resumes keep
        // whatever tab the user moved to.
        if (!selectionApplied) {
            selectionApplied = true;

            groupFragment.setSelection(currentTab);
            updateTabColors();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 100 and 101 both reload the paper-book cart and 102 reports an e-book purchase;
        // other codes or non-OK results change nothing here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            paperBookFragment.getPaperBookShoppingCart(true);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            paperBookFragment.getPaperBookShoppingCart(true);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            eBookFragment.dealBuySuccess();
        }

        super.onActivityResult(requestCode, resultCode, data);        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    /**
     * Menu shows the finish text while the current tab is editing and the edit text otherwise; it
     * is white and enabled only when that cart has data, and otherwise gray and disabled. A
     * currentTab other than 0 or 1 leaves both flags false.
     */
    public void initRightView() {
        int imageId = R.string.shopping_cart_edit;
        int textColor = getResources().getColor(R.color.gray_969696);
        boolean isEditing = false;
        boolean isHasData = false;
        if (currentTab == 0) {
            isEditing = eBookFragment.isEditing();
            isHasData = eBookFragment.isHasData();
        } else if (currentTab == 1) {
            isEditing = paperBookFragment.isEditing();
            isHasData = paperBookFragment.isHasData();
        }

        if (isEditing) {
            imageId = R.string.shopping_cart_edit_finish;
        }

        if (isHasData) {
            textColor = getResources().getColor(R.color.white);
        }

        menuTv.setText(imageId);
        menuTv.setTextColor(textColor);
        menuTv.setEnabled(isHasData);
    }

    /**
     * Each count is wrapped in parentheses; a count of 3 shows as (3).
     */
    public void initShoppintCartProductCountView() {
        ebookCountTv.setText("(" + eBookFragment.getEBookCount() + ")");
        paperBookCountTv.setText("(" + paperBookFragment.getPaperBookCount() + ")");

    }

    @Subscribe
    public void OnDataChangedEvent(ShoppingCartDataChangedEvent dataChangedEvent) {
        initShoppintCartProductCountView();
        initRightView();
    }

    @Subscribe
    public void onEbookBuySuccess(EBookBuySuccessEvent ebuySuccessEvent) {
        // Only events addressed to this activity instance act; events for other receivers are
        // ignored by identity comparison.
        if (ebuySuccessEvent.getReveiver() == this) {
            eBookFragment.dealBuySuccess();
        }
    }

    /**
     * The selected tab's title and count turn white and the other tab's turn black, then the
     * scroll highlight moves to currentTab's row; any value other than 0 counts as the paper-book
     * tab here.
     */
    final void updateTabColors() {
        if (currentTab == 0) {
            ebookTv.setTextColor(getResources().getColor(R.color.white));
            ebookCountTv.setTextColor(getResources().getColor(R.color.white));
            paperBookTv.setTextColor(getResources().getColor(R.color.text_black_000000));
            paperBookCountTv.setTextColor(getResources().getColor(R.color.text_black_000000));
        } else {
            ebookTv.setTextColor(getResources().getColor(R.color.text_black_000000));
            ebookCountTv.setTextColor(getResources().getColor(R.color.text_black_000000));
            paperBookTv.setTextColor(getResources().getColor(R.color.white));
            paperBookCountTv.setTextColor(getResources().getColor(R.color.white));
        }

        tabScrollView.setTargetRow(currentTab);
    }

    @Override
    protected void onDestroyImpl() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the current tab is editing leaves edit mode and consumes the key instead of
        // closing the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && (currentTab == 0 ? eBookFragment.isEditing() : paperBookFragment.isEditing())) {
            changeEditStatus();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips edit mode only on the current tab's fragment, then refreshes the menu to match.
     */
    public void changeEditStatus() {
        if (currentTab == 0) {
            eBookFragment.setIsEditing(!eBookFragment.isEditing());
        } else {
            paperBookFragment.setIsEditing(!paperBookFragment.isEditing());
        }
        initRightView();
    }

    @Subscribe
    public void OnChangeEditStatus(ChangeEditStatusEvent event) {
        changeEditStatus();
    }

    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(this);
    }

    protected final int getPageId() {
        return 60;
    }

    private TextView ebookTv;
    private TextView paperBookTv;
    private TextView ebookCountTv;
    private TextView paperBookCountTv;
    private TextView menuTv;

    private TabScrollView tabScrollView;

    private ShoppingCartEBookFragmentNew eBookFragment;
    private ShoppingCartPaperBookFragment paperBookFragment;

    private Context context = this;

    /**
     * Package-visible so the listener classes can set it.
     */
    int currentTab = 0;
    private boolean selectionApplied;

    BaseReaderGroupFragment groupFragment;

    private View.OnClickListener clickListener = new TabClickListener(this);
}
