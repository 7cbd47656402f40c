/*
 * Screen whose header text, share title, share URL and optional article all come from intent
 * extras that launch puts in. onCreateImpl copies the extras into fields, wires the back and share
 * buttons, and can call share at once. share builds a DDShareData from those fields and hands it
 * to a ShareManager that is created on first use, reused for later taps, and cleared when the
 * screen is destroyed.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.utils.ShareManager;

/**
 * Offered after a vote ends: shares the page of the vote's record (its title and URL) for the
 * voted article.
 */
public class ShareRecommendBestArticleActivity extends BaseReaderActivity implements View.OnClickListener {

    /**
     * Shown in the header and reused as the share title.
     */
    private String title;
    /**
     * Target URL of every share from this screen.
     */
    private String url;
    private ArticleInfo articleInfo;
    /**
     * Null until the first share and nulled again in onDestroyImpl.
     */
    private ShareManager shareHelper;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_recommend_best_article);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // Null when no article extra was put in; share then leaves the description unset.
        articleInfo = (ArticleInfo) intent.getSerializableExtra("articleInfo");

        ((TextView) findViewById(R.id.share_record_title)).setText(title);
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.share_record_btn).setOnClickListener(this);
        // Opened right after the vote to share its record, so the share menu shows at once.
        if (intent.getBooleanExtra("shareNow", false)) {
            share();
        }
    }

    private void share() {
        DDShareData shareData = new DDShareData();
        // -1 is the share type of votes, as in the article screen.
        shareData.setShareType(-1);
        shareData.setTitle(title);
        // The article's title becomes the description, so without article info the share carries
        // only the title and URL.
        if (articleInfo != null) {
            shareData.setDesc(articleInfo.getTitle());
        }
        shareData.setTargetUrl(url);
        // Lazy creation lets repeated taps reuse one manager instead of building a new one each
        // time.
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        shareHelper.share(shareData, new DDShareData.DDStatisticsData(17), null);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two buttons wired in onCreateImpl falls through with no effect.
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.share_record_btn:
                share();
                break;
        }
    }

    @Override
    protected void onDestroyImpl() {
        if (shareHelper != null) {
            shareHelper.clear();
        }
        // Nulling it means a share after this point would build a fresh manager rather than reuse
        // the cleared one.
        shareHelper = null;
    }

    /**
     * Puts the arguments into the intent as extras keyed by their names; ArticleInfo is
     * Serializable, so it goes in whole, and shareNow true makes onCreateImpl share as soon as the
     * screen is created.
     */
    public static void launch(Activity activity, String title, ArticleInfo articleInfo, boolean shareNow, String url,
                              String mediaDigestId) {
        Intent intent = new Intent(activity, ShareRecommendBestArticleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("articleInfo", articleInfo);
        intent.putExtra("shareNow", shareNow);
        intent.putExtra("url", url);
        intent.putExtra("mediaDigestId", mediaDigestId);
        activity.startActivity(intent);
    }
}
