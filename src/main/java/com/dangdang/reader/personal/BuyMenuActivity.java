/*
 * Shows a five-item menu over the current screen with no transition animations. The item at the
 * "index" extra is highlighted, and the menu expands on the first resume only. The back key or a
 * tap on the root view asks the menu to close, and the menu then reports a choice to onCloseMenu.
 * A negative index finishes without a result; otherwise the index is returned with RESULT_OK.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.view.MenuItem2;
import com.dangdang.reader.view.MenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BuyMenuActivity extends BaseReaderActivity implements View.OnClickListener, MenuView.OnCloseMenuListener {

    private MenuView menuView;
    private int selectedIndex;
    /**
     * Row i holds item i's off icon at [i][0] and on icon at [i][1]; titles[i] is its label, and i
     * is also the index returned to the caller.
     */
    private int[][] iconIds = new int[5][2];
    private String[] titles = new String[5];

    /**
     * true until the first onResume, so later resumes do not expand the menu again.
     */
    private AtomicBoolean expandPending = new AtomicBoolean(true);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        // Defaults to 0, the first item, when the extra is missing; a value outside 0–4 highlights
        // no item.
        this.selectedIndex = intent.getIntExtra("index", 0);
        setContentView(R.layout.activity_buy_menu);
        this.menuView = (MenuView) findViewById(R.id.menu);
        this.iconIds[0][0] = R.drawable.yunshujia_shijianpaixu_off;
        this.iconIds[0][1] = R.drawable.yunshujia_shijianpaixu_on;
        this.iconIds[1][0] = R.drawable.yunshujia_shouzimu_off;
        this.iconIds[1][1] = R.drawable.yunshujia_shouzimu_on;
        this.iconIds[2][0] = R.drawable.yunshujia_zhuangtaifenzu_off;
        this.iconIds[2][1] = R.drawable.yunshujia_zhuangtaifenzu_on;
        this.iconIds[3][0] = R.drawable.yunshujia_zhengli_off;
        this.iconIds[3][1] = R.drawable.yunshujia_zhengli_on;
        this.iconIds[4][0] = R.drawable.yunshujia_yincang_off;
        this.iconIds[4][1] = R.drawable.yunshujia_yincnag_on;
        this.titles[0] = "时间排序";
        this.titles[1] = "字母排序";
        this.titles[2] = "状态分组";
        this.titles[3] = "整理书架";
        this.titles[4] = "查看隐藏";
        List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        for (int i = 0; i < 5; i++) {
            // The selected item uses its on icon for both states, e.g. index 2 gives item 2 (on,
            // on) and the others (off, on).
            menuItems.add(this.selectedIndex == i ? new MenuItem2(this.iconIds[i][1], this.iconIds[i][1],
                    this.titles[i]) : new MenuItem2(this.iconIds[i][0], this.iconIds[i][1], this.titles[i]));
        }
        this.menuView.addItems(menuItems);
        this.menuView.setMainId(R.drawable.personal_main_favor_choose);
        this.menuView.bringToFront();
        this.menuView.setOnCloseMenuListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so the closing animation is suppressed, as opening is in
        // onCreateImpl.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expanding in onResume rather than onCreateImpl runs it once the window is showing.
        if (this.expandPending.get()) {
            this.expandPending.set(false);
            this.menuView.expand();
        }
    }

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeats of the back key are ignored so holding it closes the menu only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.menuView.close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                // Tapping outside the menu closes it the same way the back key does.
                this.menuView.close();
                break;
        }
    }

    @Override
    public void onCloseMenu(int selectedIndex, MenuItem2 selectedItem) {
        // A negative index means nothing was chosen; the result code is left unset, so the caller
        // gets Android's default RESULT_CANCELED.
        if (selectedIndex < 0) {
            finish();
        } else {
            Intent intent = new Intent();
            // The chosen index goes back under the same "index" key the caller used to pass the
            // selection in.
            intent.putExtra("index", selectedIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    @Override
    protected void onDestroyImpl() {
        
    }
}
