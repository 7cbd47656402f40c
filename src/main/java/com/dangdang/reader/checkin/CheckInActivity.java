/*
 * Shows the daily sign-in screen by inflating its layout in onCreate; launch starts it from any
 * Context without extras, and the onCreateImpl and onDestroyImpl hooks do nothing here.
 */
package com.dangdang.reader.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TransparentTitlebarActivity;

/**
 * 每日签到 Activity: hosts CheckInFragment.
 */
public class CheckInActivity extends TransparentTitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CheckInActivity.class));
    }

    @Override
    protected void onCreateImpl(Bundle uiState) {
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosted screen comes from this layout, so anything shown on the page must be declared
        // there.
        setContentView(R.layout.activity_checkin);
    }
}
