/*
 * Routes taps on the activity's left, right and prompt buttons first to the activity's own handler
 * and then, through the activity, to the fragments its support fragment manager currently holds.
 */
package com.dangdang.reader.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.List;

final class ActionBarClickListener implements View.OnClickListener {
    final BaseReaderActivity activity;

    ActionBarClickListener(BaseReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Taps that ClickUtil reports as too fast are dropped, so neither the activity nor its
        // fragments see them. Ids other than the three cases fall through the switch with no
        // effect.
        if (!ClickUtil.checkFastClick()) {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            switch (view.getId()) {
                case R.id.left_btn:
                    activity.onLeftButtonClick();
                    activity.notifyFragmentOnLeftButtonClick(fragments);
                    break;
                case R.id.right_btn:
                    activity.onRightButtonClick();
                    activity.notifyFragmentOnRightButtonClick(fragments);
                    break;
                case R.id.prompt_btn:
                    activity.onRetryClick();
                    activity.notifyFragmentOnRetryClick(fragments);
                    break;
            }
        }
    }
}
