package com.dangdang.reader.find.view;

import android.view.View;

import com.dangdang.reader.find.domain.BannerInfo;

/**
 * Sends a banner tap to AutoViewPager.onBannerClick along with the banner it belongs to.
 */
final class BannerClickListener implements View.OnClickListener {
    final AutoViewPager pager;
    final BannerInfo bannerInfo;

    BannerClickListener(AutoViewPager pager, BannerInfo bannerInfo) {
        this.pager = pager;
        this.bannerInfo = bannerInfo;
    }

    @Override
    public final void onClick(View v) {
        AutoViewPager.onBannerClick(pager, bannerInfo);
    }
}
