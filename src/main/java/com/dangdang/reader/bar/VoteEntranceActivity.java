/*
 * Shows a confirmation page for opening a vote page, given a url and title in the intent that
 * launch builds. A missing url closes the page at once. Submitting while logged out starts the
 * login screen and keeps this page open. Submitting while logged in opens the url in
 * StoreNormalHtmlActivity and then closes. Cancel just closes. Transitions are suppressed when the
 * page opens and when it closes.
 */
package com.dangdang.reader.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.store.StoreNormalHtmlActivity;
import com.dangdang.reader.utils.LaunchUtils;

public class VoteEntranceActivity extends BaseReaderActivity implements View.OnClickListener {
    private ViewGroup rootLayout;
    private TextView titleView, cancelButton, submitButton;
    private String title;
    private String url;

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isSwipeBack() {return false;}

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Zero enter and exit animations make the page appear without a transition. finish does
        // the same on close.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_vote_entrance);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
        // With no url there is nothing to open, so the page closes before any views are wired.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        rootLayout = (ViewGroup) findViewById(R.id.root);
        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (TextView) findViewById(R.id.cancel);
        submitButton = (TextView) findViewById(R.id.submit);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.submit:
                // When logged out, the method returns before finish, so this page stays open
                // behind the login screen.
                if (!accountManager.isLogin()) {
                    LaunchUtils.launchLogin(this);
                    return;
                }

                StoreNormalHtmlActivity.launch(VoteEntranceActivity.this, title, url, "");
                // falls through: the page closes after opening the vote
            default:
                // Cancel and any other id only close the page.
                finish();
                return;
        }
    }

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, VoteEntranceActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
