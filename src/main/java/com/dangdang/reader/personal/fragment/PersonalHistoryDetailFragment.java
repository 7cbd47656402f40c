/*
 * Hosts a web page of the user's reading history inside a titled screen with back, share and
 * history buttons. The base HTML fragment loads the page from getPageUrl and reports progress
 * through handleStateMessage. Message 111 carries the HTML, which is kept in htmlContent and
 * rendered into the web view, and message 112 shows an error view. Sharing captures the web view
 * as a bitmap, writes it to a file on a background thread through saveScreenshot, and shares that
 * file path with the history share text using a lazily created ShareManager.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderHtmlFragment;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.HtmlLoader;
import com.dangdang.reader.utils.ShareContentHolder;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.DDWebView;

import java.io.FileOutputStream;

public class PersonalHistoryDetailFragment extends BaseReaderHtmlFragment {
    /**
     * Built once, when the class is initialised, from the configured app host; getPageUrl appends
     * the query string.
     */
    public static String historyUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/yueli2016/yueli2016.html";

    /**
     * A single listener instance handles the back, share-menu and history buttons.
     */
    final View.OnClickListener clickListener = new PersonalHistoryClickListener(this);

    ViewGroup contentView;
    private ImageView menuButton;
    String htmlContent;

    /**
     * Does nothing until the page HTML has arrived and the share text is set.
     */
    void shareHistory() {
        if (!TextUtils.isEmpty(htmlContent) && !TextUtils.isEmpty(ShareContentHolder.historyShareText)) {
            // The screenshot is written to a file path, so sharing requires mounted external
            // storage; otherwise a tip is shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Invalidated before capture so the bitmap reflects the current content of the web
                // view.
                webView.invalidate();
                Bitmap bitmap = BitmapUtil.getBitmapByWebView(webView);
                // The screenshot is written to disk on a background thread
                new Thread(new PersonalHistoryScreenshotTask(this, bitmap)).start();
                // Created once and reused for later shares; onDestroyImpl clears it and sets it
                // back to null.
                if (shareHelper == null) {
                    shareHelper = new ShareManager(getActivity());
                }
                DDShareData data = new DDShareData();
                data.setShareType(12);
                data.setDesc(ShareContentHolder.historyShareText);
                // The share refers to the file path that the background task writes to, not to the
                // bitmap in memory.
                data.setPicUrl(DangdangFileManager.getPersonalHistoryPrintscreenPath());
                shareHelper.share(data, null, null);
            } else {
                TipUtil.showTip(getActivity(), R.string.no_sdcard);
            }
        }
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built once and cached; later calls only detach it from its
        // previous parent.
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.personal_history_detail_fragment, null);
            webView = (DDWebView) contentView.findViewById(R.id.webView);
            contentView.findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
            initTopView(R.id.top);
            ((DDTextView) contentView.findViewById(R.id.common_title)).setText(R.string.personal_history);
            contentView.findViewById(R.id.common_back).setOnClickListener(clickListener);
            menuButton = (ImageView) contentView.findViewById(R.id.common_menu_btn);
            menuButton.setImageDrawable(getResources().getDrawable(R.drawable.pindao_share));
            menuButton.setOnClickListener(clickListener);
            ImageView historyButton = (ImageView) contentView.findViewById(R.id.common_history_btn);
            historyButton.setImageDrawable(getResources().getDrawable(R.drawable.open_history));
            historyButton.setOnClickListener(clickListener);
            // The custom client is set after initWebView, so it takes effect even if initWebView
            // installs its own client.
            initWebView();
            webView.setWebViewClient(new PersonalHistoryWebViewClient(this));
            loadPage();
        } else if (contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final String getPageUrl() {
        // custId stays empty when there is no current user or the user's id is empty.
        DangUserInfo userInfo = ShelfManager.getInstance(DDApplication.getApplication()).getCurrentUser();
        String custId = "";
        if (userInfo != null) {
            custId = StringUtil.isEmpty(userInfo.id) ? "" : userInfo.id;
        }
        // The token comes from the inherited account manager, not the local user fetched above.
        return historyUrl + "?token=" + this.accountManager.getToken() + "&custId=" + custId;
    }

    @Override
    protected final void handleStateMessage(Message msg) {
        // The loading overlay is kept for 111 (page HTML received) and hidden for every other
        // state.
        if (msg.what != 111) {
            hideGifLoadingByUi(contentView);
        }
        switch (msg.what) {
            case 111:
                // Only a String payload is accepted; anything else leaves htmlContent unchanged
                // and the page not rendered.
                if (msg.obj != null && msg.obj instanceof String) {
                    htmlContent = (String) msg.obj;
                    webView.setVisibility(View.VISIBLE);
                    hideErrorView((RelativeLayout) contentView);
                    // The HTML is loaded with getPageUrl as its URL, so the URL is rebuilt from
                    // the current user and token at this point.
                    HtmlLoader.loadHtmlData(webView, getPageUrl(), htmlContent);
                }
                break;
            case 112:
                // A missing page shows the 404 view while the network is up; otherwise it shows
                // the no-network view, and both offer refresh.
                if (NetUtil.isNetworkConnected()) {
                    showErrorView((RelativeLayout) contentView, R.drawable.icon_error_404,
                            R.string.can_not_find_page_tip, R.string.refresh);
                } else {
                    showErrorView((RelativeLayout) contentView, R.drawable.icon_error_no_net,
                            R.string.no_net_tip, R.string.refresh);
                }
                break;
            default:
                // States other than 111 and 112 are left to the base class.
                super.handleStateMessage(msg);
                break;
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
    }

    ShareManager shareHelper;

    @Override
    public void onDestroyImpl() {
        if (shareHelper != null) {
            shareHelper.clear();
        }
        shareHelper = null;

    }

    @Override
    public void onReady() {

    }

    @Override
    public void refreshState(boolean hasHeaderRefresh) {

    }

    @Override
    public void refreshFinished(boolean updateTime) {

    }

    @Override
    public void onRetryClick() {
        // Reloads the page from getPageUrl with the current token.
        loadPage();
        super.onRetryClick();
    }

    /**
     * Runs on the background thread started by shareHistory. If the file cannot be opened or the
     * bitmap is null, nothing is written; otherwise the bitmap is saved as a JPEG at quality 100.
     */
    void saveScreenshot(Bitmap bitmap) {
        FileOutputStream stream;
        try {
            String screenshotPath = DangdangFileManager.getPersonalHistoryPrintscreenPath();
            stream = new FileOutputStream(screenshotPath);
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null && bitmap != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
