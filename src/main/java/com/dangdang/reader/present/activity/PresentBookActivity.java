/*
 * Hosts the book list for gifting by placing a BookListFragment in the container. It listens for
 * the gift-success broadcast for as long as the activity lives.
 */
package com.dangdang.reader.present.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.present.fragment.BookListFragment;

/**
 * 赠书活动
 */
public class PresentBookActivity extends BaseReaderActivity {

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_present_book);

        BookListFragment presentFragment = new BookListFragment();
        replaceFragment(presentFragment, R.id.container);

        // 监听器
        IntentFilter paramsFileter = new IntentFilter();
        paramsFileter.addAction("action_present_book_success");
        // Paired with the unregister in onDestroyImpl; the field is set at construction, so it is
        // non-null here.
        registerReceiver(successReceiver, paramsFileter);
    }

    private BroadcastReceiver successReceiver = new PresentBookFinishReceiver(PresentBookActivity.this);

    @Override
    protected final int getTitleBarColor() {
        return R.color.red_ff6655;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this activity handles no request codes itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroyImpl() {
        // Always true, since the field initializer runs before onCreateImpl.
        if (successReceiver != null)
            unregisterReceiver(successReceiver);
    }

}
