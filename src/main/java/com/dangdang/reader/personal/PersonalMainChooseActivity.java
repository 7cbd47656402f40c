/*
 * Displays a transient floating menu for choosing which collection list the caller should show,
 * then returns the choice. The intent's type selects titles and icons: type 3 and type 4 each drop
 * some rows, and for type 4 menu positions are mapped to item ids through idMapping. The item
 * matching currentId uses its "on" drawable for both states. The menu expands on the first
 * onResume only; tapping the background or pressing back closes it, and onCloseMenu either
 * finishes without a result or reports the chosen id in the "five" extra with RESULT_OK after
 * logging a statistics event.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MenuItem2;
import com.dangdang.reader.view.MenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PersonalMainChooseActivity extends BaseReaderActivity
        implements
        View.OnClickListener,
        MenuView.OnCloseMenuListener {

    private MenuView menuView;
    /**
     * Five rows of [off, on] drawable ids, indexed by menu position.
     */
    private int[][] iconResIds = new int[5][2];

    private List<MenuItem2> menuItems = null;
    private int currentId = 0;
    /**
     * Defaults to 5 when the extra is missing, which takes the last title branch and keeps all
     * five items.
     */
    private int type = 0;
    private boolean other = false;

    /**
     * Makes expand run only once; later resumes leave the menu as it is.
     */
    private AtomicBoolean firstResume = new AtomicBoolean(true);
    /**
     * For type 4, maps item id to menu position: id 3 sits at position 0 and ids 0, 1, 2 move to
     * positions 1, 2, 3.
     */
    private SparseIntArray idMapping = new SparseIntArray();

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        setContentView(R.layout.personal_main_choose_btn);

        Intent intent = getIntent();
        if (null != intent) {
            other = intent.getBooleanExtra("other", false);
            type = intent.getIntExtra("type", 5);
            currentId = intent.getIntExtra("currentId", 0);
        }
        menuView = (MenuView) findViewById(R.id.menu);
        // In "other" mode the menu gets 15dp left and 10dp bottom margins, converted to pixels.
        if (other) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuView
                    .getLayoutParams();
            if (null != params) {
                params.setMargins(Utils.dip2px(context, 15),
                        0, 0, Utils.dip2px(context, 10));
                menuView.setLayoutParams(params);
            }
        }

        // 添加menuItem
        iconResIds[0][0] = R.drawable.personal_main_only_favor_off;
        iconResIds[0][1] = R.drawable.personal_main_only_favor_on;
        iconResIds[1][0] = R.drawable.personal_main_favor_article_off;
        iconResIds[1][1] = R.drawable.personal_main_favor_article_on;
        iconResIds[2][0] = R.drawable.personal_main_favor_post_off;
        iconResIds[2][1] = R.drawable.personal_main_favor_post_on;
        iconResIds[3][0] = R.drawable.personal_main_only_post_off;
        iconResIds[3][1] = R.drawable.personal_main_only_post_on;
        iconResIds[4][0] = R.drawable.personal_main_only_note_off;
        iconResIds[4][1] = R.drawable.personal_main_only_note_on;
        String[] titles = new String[5];
        if (type == 3) {
            titles[0] = "我的收藏";
            titles[1] = "收藏的文章";
            titles[2] = "收藏的帖子";
            titles[3] = "我的发布";
            titles[4] = "我的笔记";
        } else if (type == 4) {
            titles[0] = "Ta的发布";
            titles[1] = "Ta收藏的书";
            titles[2] = "Ta收藏的文章";
            titles[3] = "Ta收藏的帖子";
            titles[4] = "";
            // Type 4 puts the post icon pair at position 0 and shifts the other pairs down one,
            // matching idMapping.
            iconResIds[0][0] = R.drawable.personal_main_only_post_off;
            iconResIds[0][1] = R.drawable.personal_main_only_post_on;
            iconResIds[1][0] = R.drawable.personal_main_only_favor_off;
            iconResIds[1][1] = R.drawable.personal_main_only_favor_on;
            iconResIds[2][0] = R.drawable.personal_main_favor_article_off;
            iconResIds[2][1] = R.drawable.personal_main_favor_article_on;
            iconResIds[3][0] = R.drawable.personal_main_favor_post_off;
            iconResIds[3][1] = R.drawable.personal_main_favor_post_on;
        } else {
            titles[0] = "收藏的书";
            titles[1] = "收藏的文章";
            titles[2] = "收藏的帖子";
            titles[3] = "我的发布";
            titles[4] = "我的笔记";
        }
        // 菜单项id与他人主页中菜单位置的对应关系
        idMapping.put(3, 0);
        idMapping.put(0, 1);
        idMapping.put(1, 2);
        idMapping.put(2, 3);
        menuItems = new ArrayList<MenuItem2>();
        for (int i = 0; i < 5; i++) {
            // Type 4 drops position 4, whose title is empty, and type 3 drops positions 1 and 2,
            // leaving four and three items respectively.
            if ((type == 4 && i == 4)
                    || (type == 3 && (i == 1 || i == 2))) {
                continue;
            }

            MenuItem2 item = null;
            if (type == 4) {
                // The current item gets its "on" drawable in both states; its id comes from a
                // reverse lookup, e.g. position 0 yields key 3. A currentId with no mapping falls
                // back to position 0.
                if (idMapping.get(currentId, 0) == i) {
                    item = new MenuItem2(iconResIds[i][1], iconResIds[i][1], titles[i], idMapping.keyAt(idMapping.indexOfValue(i)));
                } else {
                    item = new MenuItem2(iconResIds[i][0], iconResIds[i][1], titles[i], idMapping.keyAt(idMapping.indexOfValue(i)));
                }
            } else {
                // Outside type 4 the menu position itself is the item id.
                if (currentId == i) {
                    item = new MenuItem2(iconResIds[i][1], iconResIds[i][1], titles[i], i);
                } else {
                    item = new MenuItem2(iconResIds[i][0], iconResIds[i][1], titles[i], i);
                }
            }
            menuItems.add(item);
        }

        menuView.addItems(menuItems);
        menuView.setMainId(R.drawable.personal_main_favor_choose);
        menuView.setOnCloseMenuListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The transition is cleared after finish so the menu leaves without animation, just as
        // overridePendingTransition(0, 0) in onCreateImpl opened it.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                menuView.close();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the menu; repeats from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            menuView.close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Expansion waits for the first onResume and is not repeated when the activity comes back
        // to the foreground.
        if (firstResume.get()) {
            firstResume.set(false);
            menuView.expand();
        }
    }

    @Override
    public void onCloseMenu(int position, MenuItem2 menuItem) {
        // A negative position means the menu closed without a selection; the activity finishes
        // with no result set.
        if (position < 0) {
            finish();
        } else {
            if (null != menuItem) {
                // Picking the item that is already current finishes without a result, so the
                // caller sees no change; a null item keeps the old id and still reports it.
                if (menuItem.id == currentId) {
                    finish();
                    return;
                } else {
                    currentId = menuItem.id;
                }
            }
            // The event name is picked by item id, e.g. id 3 logs personal_post.
            String[] eventIds = new String[] {"personal_favor_book", "personal_favor_article", "personal_favor_post", "personal_post", "personal_note"};
            StatisticsAgent.onEvent(this, eventIds[currentId]);

            Intent intent = new Intent();
            // The caller reads the selected id from the "five" extra.
            intent.putExtra("five", currentId);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }
}
