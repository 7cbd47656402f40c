/*
 * Shows a static level-privilege page: onCreateImpl sets the enter animation, inflates the layout,
 * colours the title bar, sets the title and attaches a click listener, built with this activity,
 * to the back button. The hardware back key closes through closeWithAnimation, which plays the
 * mirrored pair of animations. onResume and onPause bracket the page for StatisticsAgent under the
 * simple class name. initPromptView fills an optional prompt view's icon, message and button from
 * resource ids and visibility flags.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

public class PersonalLevelPrivilegeActivity extends BaseStatisActivity {
    private Context    context   = this;
    private View       decorView;

    /**
     * Created during field initialisation with this activity passed in, so it already exists when
     * onCreateImpl attaches it to the back button.
     */
    final View.OnClickListener backClickListener = new LevelPrivilegeClickListener(this);

    /**
     * Static and package-private, so the activity to start from must be passed in; it opens the
     * feedback screen with an explicit intent.
     */
    static void startFeedbackActivity(PersonalLevelPrivilegeActivity activity) {
        activity.startActivity(new Intent(activity, PersonalFeedbackActivity.class));
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The enter transition is set before setContentView; closeWithAnimation uses the mirrored
        // pair of animations when leaving.
        overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
        setContentView(R.layout.personal_level_privilege_activity);

        findViewById(R.id.top).setBackgroundColor(
                Utils.getColorResource(context, R.color.title_bg));
        decorView = getWindow().getDecorView();
        ((DDTextView) findViewById(R.id.common_title)).setText(R.string.personal_level_privilege);
        findViewById(R.id.common_back).setOnClickListener(backClickListener);
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default finish without the custom
        // exit animation never runs; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void closeWithAnimation() {
        finish();
        // overridePendingTransition is called right after finish() so it applies to this closing
        // transition.
        overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is reported under the simple class name; onPause ends the page under the same
        // name, so the two calls pair up.
        StatisticsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // Page end is reported before super.onPause, mirroring the order in onResume.
        StatisticsAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    public void initPromptView(View emptyView, int iconResId, boolean bShowIcon, int msgResId,
                               boolean bShowMsg, int btnResId, boolean bShowBtn) {
        // A null prompt view makes the whole method a no-op.
        if (null != emptyView) {
            // 初始化图片
            DDImageView iv_icon = (DDImageView) emptyView.findViewById(R.id.prompt_icon_iv);
            // An id of zero or below leaves the current image untouched, but the visibility flag
            // is still applied.
            if (iconResId > 0) {
                iv_icon.setImageResource(iconResId);
            }
            if (bShowIcon) {
                iv_icon.setVisibility(View.VISIBLE);

            } else {
                iv_icon.setVisibility(View.GONE);
            }

            // 初始化提示文字
            DDTextView tv_prompt = (DDTextView) emptyView.findViewById(R.id.prompt_msg_tv);
            if (msgResId > 0) {
                tv_prompt.setText(msgResId);
            }
            if (bShowMsg) {
                tv_prompt.setVisibility(View.VISIBLE);
            } else {
                tv_prompt.setVisibility(View.GONE);
            }

            // 初始化按钮
            DDButton btn = (DDButton) emptyView.findViewById(R.id.prompt_btn);
            if (btnResId > 0) {
                btn.setText(btnResId);
            }
            if (bShowBtn) {
                btn.setVisibility(View.VISIBLE);
            } else {
                // A hidden button uses INVISIBLE rather than GONE, so it keeps its layout space
                // while a hidden icon or message collapses.
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }
}
