/*
 * Screen for a failed prize claim. launch puts the failure text under "fail_info" and the numeric
 * failure type under "fail_type", and TakePrizeFailFragment reads both to pick its image and
 * message. The layout is set in onCreate after the base class has run.
 */
package com.dangdang.reader.invitefriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TransparentTitlebarActivity;

public class TakePrizeFailActivity extends TransparentTitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_prize_fail);
    }

    public static void launch(Context context, int failType, String failInfo) {
        Intent intent = new Intent(context, TakePrizeFailActivity.class);
        intent.putExtra("fail_info", failInfo);
        intent.putExtra("fail_type", failType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroyImpl() {

    }
}
