/*
 * Hosts the points-shop screen by inflating its layout in onCreate. The onCreateImpl and
 * onDestroyImpl hooks are left empty, so everything the screen shows comes from that layout.
 */
package com.dangdang.reader.integralshop.activity;

import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TransparentTitlebarActivity;

/**
 * 积分商场 Activity
 */

public class IntegralShopActivity extends TransparentTitlebarActivity {

    @Override
    protected void onCreateImpl(Bundle uiState) {

    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop);
    }


}
