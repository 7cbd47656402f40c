/*
 * Wraps one streak slot view: the constructor looks up its gift and footprint images by fixed ids,
 * subclasses map a State to image resources, and clicks go to the whole slot view.
 */
package com.dangdang.reader.checkin;

import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.R;

public abstract class FootPrint {

    /**
     * Each slot holds exactly one of these; updateViews picks it from the streak.
     */
    public static enum State {
        /** 已签到 */
        CHECKED_IN,
        /** 未签过 */
        NOT_CHECKED_IN,
        /** 今日未签 */
        NOT_CHECKED_IN_TODAY,
        /** 已签过，明天能签 */
        TOMORROW_CHECKED_IN_TODAY;
    }

    private View view;

    protected ImageView giftImage;
    protected ImageView footPrintImage;

    public FootPrint(View view) {
        this.view = view;

        giftImage = (ImageView) view.findViewById(R.id.gift);
        footPrintImage = (ImageView) view.findViewById(R.id.foot_print);
    }

    /**
     * Called by CheckInFragment.updateViews for every slot on each refresh.
     */
    public abstract void setState(State type);

    public void setOnClickListener(final View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }
}
