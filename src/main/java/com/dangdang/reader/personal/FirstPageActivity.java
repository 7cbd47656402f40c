/*
 * Shows a full-screen personal-section guide page that opens and closes with no transition
 * animation. The back key is ignored, so the page can only be left through the click listener on
 * the guide layout.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.zframework.BaseActivity;

public class FirstPageActivity extends BaseActivity
{

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        // 去掉切换Activity动画
        overridePendingTransition(0, 0);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, or Android rejects it.
        setContentView(R.layout.activity_personal_first_page);

        ((RelativeLayout) findViewById(R.id.person_guide)).setOnClickListener(new FirstPageFinishClickListener(this));
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    public void onBackPressed()
    {
        // 不响应返回键
    }

    @Override
    public void finish()
    {
        // The zero-animation override must come after super.finish() to replace the exit
        // transition.
        super.finish();
        // 去掉切换Activity动画
        overridePendingTransition(0, 0);
    }

}
