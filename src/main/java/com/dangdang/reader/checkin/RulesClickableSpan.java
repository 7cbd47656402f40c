/*
 * Clickable text span for the points rules: a tap opens a static web page with a rules title at a
 * path under the configured app host, and the span is drawn light blue and underlined.
 */
package com.dangdang.reader.checkin;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dangdang.reader.utils.DangdangConfig;

final class RulesClickableSpan extends ClickableSpan {
    final CheckInFragment fragment;

    RulesClickableSpan(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        StaticWebPageActivity.launch(fragment.getActivity(), "积分规则", DangdangConfig.getAppHost() + "/media/h5/special/credits/index.html");
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Overrides the link color with a fixed ARGB value instead of the theme's link color.
        ds.setColor(0xFF5BE2FF);
        ds.setUnderlineText(true);
    }
}
