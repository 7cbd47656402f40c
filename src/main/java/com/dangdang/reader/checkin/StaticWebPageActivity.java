/*
 * Activity that shows the static web page layout; callers open it through launch.
 */
package com.dangdang.reader.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.zframework.BaseActivity;

public class StaticWebPageActivity extends BaseActivity {

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_static_web_page);
	}

	@Override
	protected void onDestroyImpl() {
	}

    /**
     * Passes the title and URL as extras under key_title and key_url; whatever reads them must use
     * these same keys.
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, StaticWebPageActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }
}
