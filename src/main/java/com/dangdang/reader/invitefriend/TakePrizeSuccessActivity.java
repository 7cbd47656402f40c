/*
 * Screen for a successful prize claim. launch passes the prize text under "prizes_info", which
 * TakePrizeSuccessFragment displays. The layout is set in onCreate once the base class has run,
 * and the other two hooks are empty.
 */
package com.dangdang.reader.invitefriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TransparentTitlebarActivity;

public class TakePrizeSuccessActivity extends TransparentTitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_prize_success);
    }

    public static void launch(Context context, String prizesInfo) {
        Intent intent = new Intent(context, TakePrizeSuccessActivity.class);
        intent.putExtra("prizes_info", prizesInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroyImpl() {

    }
}
