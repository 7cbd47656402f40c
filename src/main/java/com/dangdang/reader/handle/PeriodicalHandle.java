/*
 * Forwards calls to the OnPeriodicalListener given at construction. Most methods pass their
 * arguments straight to the matching listener callback, and each call is skipped when the listener
 * is null. The methods that return a value fall back to a default when there is no listener.
 */
package com.dangdang.reader.handle;

public class PeriodicalHandle{

    /**
     * Protected, so subclasses can reach the listener directly.
     */
    protected OnPeriodicalListener mPeriodicalListener;

    public interface OnPeriodicalListener {
        void OnScanDaily(String productId);
        void OnShareDaily(String productId, String resourceId);
        void OnShareDaily(String... params);
        String OnTransmitVersionName();
        void OnBackDaily();
        void OnExitDaily();
        void OnLoginApp();
        String OnDeviceWidth();
        void OnToastTip(String toastTip);
        void OnHideLoding();

    }

    public PeriodicalHandle(OnPeriodicalListener listener){
        mPeriodicalListener = listener;
    }

    public void scanDaily(String productId) {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnScanDaily(productId);
        }
    }

    public void shareDaily(String productId, String resourceId) {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnShareDaily(productId, resourceId);
        }
    }

    /**
     * Varargs overload. A call with exactly two strings resolves to the two-argument method above,
     * because Java prefers fixed-arity methods over varargs ones.
     */
    public void shareDaily(String... params) {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnShareDaily(params);
        }
    }

    /**
     * 获取版本号
     */
    public String transmitVersionName() {
        // The "1.0.0" default is returned only without a listener. With a listener, its value is
        // returned as given, even if it is null.
        String mVersion = "1.0.0";
        if (mPeriodicalListener != null) {
            mVersion = mPeriodicalListener.OnTransmitVersionName();
        }
        return mVersion;
    }

    public void backDaily() {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnBackDaily();
        }
    }

    public void exitDaily() {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnExitDaily();
        }
    }

    /**
     * 调用原生app登陆
     */
    public void loginApp() {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnLoginApp();
        }
    }

    /**
     * 获取设备宽度
     */
    public String getDeviceWidth() {
        // Returns an empty string when no listener is set, and the listener's value otherwise.
        String width = "";
        if (mPeriodicalListener != null) {
            width = mPeriodicalListener.OnDeviceWidth();
        }
        return width;
    }

    /**
     * 提示
     */
    public void toastTip(String toastTip) {
        if (mPeriodicalListener != null) {
            mPeriodicalListener.OnToastTip(toastTip);
        }
    }

}
