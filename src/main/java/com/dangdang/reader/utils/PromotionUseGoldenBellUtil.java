/*
 * Keeps two promotion flags and a chapter discount in one private preferences file, and on first
 * use of the class asks the server for the "paymentSwitch" block. Every setter writes with commit,
 * so it blocks until the value is stored. The nested classes are serializable holders for blocks
 * fetched from the server.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dangdang.reader.checkin.network.DangApiManager;

import java.io.Serializable;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 活动 是否使用金铃铛购买
 */
public final class PromotionUseGoldenBellUtil {

    public static boolean isPromotionUseGoldenBell(Context context) {
        SharedPreferences sp = context.getSharedPreferences("shared_preference_" + "promotion_use_golden_bell", Context.MODE_PRIVATE);
        // Defaults to false while the key has never been written.
        return sp.getBoolean("pref_" + "promotion_use_golden_bell", false);
    }

    public static void setPromotionUseGoldenBell(Context context, boolean isPromotionUseGoldenBell) {
        SharedPreferences.Editor editor = context.getSharedPreferences("shared_preference_" + "promotion_use_golden_bell", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_" + "promotion_use_golden_bell", isPromotionUseGoldenBell);
        editor.commit();
    }

    public static boolean isAdShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("shared_preference_" + "promotion_use_golden_bell", Context.MODE_PRIVATE);
        // Defaults to true, so ads show until setAdShow stores false; the key is spelled "ad_shwo"
        // and must stay so to read values already saved.
        return sp.getBoolean("pref_" + "ad_shwo", true);
    }

    public static void setAdShow(Context context, boolean ad_shwo) {
        SharedPreferences.Editor editor = context.getSharedPreferences("shared_preference_" + "promotion_use_golden_bell", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_" + "ad_shwo", ad_shwo);
        editor.commit();
    }

    public static void setYcBbatchChapterDiscount(Context context, int yc_batch_chapter_discount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("shared_preference_" + "promotion_use_golden_bell", Context.MODE_PRIVATE).edit();
        // Unlike the two flags, this key has no "pref_" prefix, so it must be read back under
        // exactly this name.
        editor.putInt("yc_batch_chapter_discount", yc_batch_chapter_discount);
        editor.commit();
    }

    public static class PromotionSwitchBlock implements Serializable {
        private int promotionSwitch;
        private int ad;
        /**
         * A public field, while the other two values go through getters and setters.
         */
        public int yc_batch_chapter_discount;

        public int getPromotionSwitch() {
            return promotionSwitch;
        }

        public void setPromotionSwitch(int promotionSwitch) {
            this.promotionSwitch = promotionSwitch;
        }

        public int getAd() {
            return ad;
        }

        public void setAd(int ad) {
            this.ad = ad;
        }
    }

    public static class PromotionMessageBlock implements Serializable {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    static {
        // Runs once when the class is loaded, so the first call to any method here also starts
        // this request; the result is delivered on the Android main thread to a
        // PromotionSwitchSubscriber.
        DangApiManager.getService()
                .getBlock("paymentSwitch")
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PromotionSwitchSubscriber());
    }
}
