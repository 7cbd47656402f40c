/*
 * Routes clicks on StoreChooseArticleRewardSmallBellActivity: back finishes it, the name or cover
 * opens that user's personal page, four preset options set rewardAmount, and the reward text calls
 * reward().
 */
package com.dangdang.reader.store;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class RewardBellClickListener implements View.OnClickListener {
    final StoreChooseArticleRewardSmallBellActivity activity;

    RewardBellClickListener(StoreChooseArticleRewardSmallBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clicks reported by ClickUtil.checkFastClick() are ignored before any view id is checked.
        if (ClickUtil.checkFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.common_back:
                this.activity.finish();
                break;
            case R.id.name_tv:
            case R.id.user_cover_view:
                // Without userInfo, or with an empty getPubCustId() value, the click does nothing.
                if (this.activity.userInfo != null && !TextUtils.isEmpty(this.activity.userInfo.getPubCustId())) {
                    OtherPersonalActivity.launch(this.activity,
                        this.activity.userInfo.getPubCustId(), this.activity.userInfo.getNickName());
                }
                break;
            // The views ending _1 map to indices 0 and 1 and those ending _2 to indices 2 and 3 of
            // rewardSmallBellList, which therefore needs at least four entries; each choice then
            // refreshes the option backgrounds.
            case R.id.left_small_bell_rl_1:
                this.activity.rewardAmount = this.activity.rewardSmallBellList.get(0);
                this.activity.updateOptionBackgrounds();
                break;
            case R.id.right_small_bell_rl_1:
                this.activity.rewardAmount = this.activity.rewardSmallBellList.get(1);
                this.activity.updateOptionBackgrounds();
                break;
            case R.id.left_small_bell_rl_2:
                this.activity.rewardAmount = this.activity.rewardSmallBellList.get(2);
                this.activity.updateOptionBackgrounds();
                break;
            case R.id.right_small_bell_rl_2:
                this.activity.rewardAmount = this.activity.rewardSmallBellList.get(3);
                this.activity.updateOptionBackgrounds();
                break;
            case R.id.reward_tv:
                this.activity.reward();
                break;
        }
    }
}
