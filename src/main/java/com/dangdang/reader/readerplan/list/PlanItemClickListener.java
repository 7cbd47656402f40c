/*
 * Handles clicks on several views of a plan item, switching on the clicked view's id. The
 * new-activity button either opens BarListActivity with the adapter's plan, when logged in, or
 * sends the user to login. The image views open an image switcher, and the comment avatar or name
 * opens that commenter's personal page.
 */
package com.dangdang.reader.readerplan.list;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarListActivity;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.utils.AccountManager;

final class PlanItemClickListener implements View.OnClickListener {
    final RecommendActivityAdapter adapter;
    PlanItemClickListener(RecommendActivityAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_readactivity:
                AccountManager accountManager = new AccountManager(adapter.context);
                if (accountManager.isLogin()) {
                    ReaderPlan plan = adapter.plan;
                    // This writes the source price into the adapter's own plan object, not a copy,
                    // before it is passed on.
                    plan.setPlanPrice(adapter.plan.getSourcePrice());
                    BarListActivity.launch((Activity) adapter.context, 1, plan);
                } else {
                    DangLoginActivity.gotoLogin(adapter.context);
                }
                break;
            case R.id.image_1:
            case R.id.image_2:
            case R.id.image_3:
                // The image array and the clicked image's url must already be stored under tag_1
                // and tag_2 when the view is bound.
                String[] imageAry = (String[]) v.getTag(R.id.tag_1);
                String url = (String) v.getTag(R.id.tag_2);
                RecommendActivityAdapter.launchImageSwitch(adapter, v, imageAry, url);
                break;
            case R.id.comment_head_iv:
            case R.id.comment_name_tv:
                // The comment views must carry their CommentInfo as the plain view tag.
                CommentInfo c = (CommentInfo) v.getTag();
                OtherPersonalActivity.launch((Activity) adapter.context, c.getUserId(), c.getNickName1());
                break;
        }
    }
}
