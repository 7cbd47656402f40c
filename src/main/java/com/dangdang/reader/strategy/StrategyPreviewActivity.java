/*
 * Shows a strategy article before it is published. The title, author, content and book list arrive
 * as intent extras and are composed into HTML by StrategyHtml. The HTML is shown in a WebView
 * inside a ScrollView. After the page loads, injected script makes each image tap call
 * openImageWithPosition, which maps the image to screen coordinates for the image viewer. Page
 * calls through JSHandle reach callHandler and run as JsHandlerRunnable on the UI thread.
 * Publishing sends a SaveChannelStrategyRequest, and on success the new channelId goes back to the
 * caller.
 */
package com.dangdang.reader.strategy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.html.JSHandle;
import com.dangdang.reader.html.OnHtmlClickListener;
import com.dangdang.reader.html.OneDigestJSInterface;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SaveChannelStrategyRequest;
import com.dangdang.reader.strategy.cache.StrategyHtml;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DangDangParams;
import com.dangdang.zframework.view.DDWebView;

import java.util.ArrayList;

public class StrategyPreviewActivity extends BaseReaderActivity implements View.OnClickListener, OnHtmlClickListener,OneDigestJSInterface.OnJSListener
{
    /**
     * These are the raw values from the launch intent. content also supplies the summary sent on
     * publish.
     */
    private String title, author, content;
    private ArrayList<StrategyBook> bookList;
    private DDWebView webView;
    private ScrollView scrollView;
    /**
     * setWebContent overwrites this field with a style-stripped copy, and the publish request
     * sends that copy.
     */
    private String contentHtml;

    /**
     * This bridge is exposed to the page under the name JSHandle, and its calls arrive in
     * callHandler.
     */
    protected JSHandle jsHandle=new JSHandle(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_strategy_preview);
        title = getIntent().getStringExtra("title");
        author = getIntent().getStringExtra("author");
        content = getIntent().getStringExtra("content");
        // The extra keys here must match the ones written in launch.
        bookList = getIntent().getParcelableArrayListExtra("bookList");
        // The HTML is composed once, with an empty first argument. setWebContent edits the result
        // afterwards.
        contentHtml = StrategyHtml.compose("", title, author, content, bookList);

        ((TextView) findViewById(R.id.common_title)).setText("攻略预览");
        findViewById(R.id.common_back).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.common_menu_tv);
        textView.setText("发布");
        textView.setOnClickListener(this);

        ((TextView) findViewById(R.id.strategy_preview_title)).setText(title);
        ((TextView) findViewById(R.id.strategy_preview_author)).setText("文/ " + author);
        scrollView= (ScrollView) findViewById(R.id.strategy_preview_scroll);
        webView = (DDWebView) findViewById(R.id.strategy_preview_web);
        try
        {
            // JavaScript is needed for the font script in the page and for the image script
            // injected in onPageFinished. A failure here is only printed.
            webView.getSettings().setJavaScriptEnabled(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultFontSize(16);
        webView.setWebViewClient(new PreviewWebViewClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        // The name comes from getOneDigestJSInterface. The injected image script calls
        // window.<that name>, so the two must stay in step.
        webView.addJavascriptInterface(new OneDigestJSInterface(this),getOneDigestJSInterface());
        webView.addJavascriptInterface(jsHandle, "JSHandle");
        // The load starts only after both interfaces and the WebViewClient are registered.
        setWebContent();
    }

    public void setWebContent()
    {
        // Relative resources in the composed HTML resolve against this URL, which carries the
        // device type as a query parameter.
        String baseUrl="http://h5.bookstore.example/media/h5/fenxiang/raiders/raidersmodel.html?deviceType="+DangDangParams.getDeviceType();

        // The preset TTF is reached through a file URL and declared by @font-face as MyFont for p
        // elements.
        String  userFontPath = "file://" + DangdangFileManager.getPreSetTTF();
        String ttf="<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""+userFontPath+"\")}p {font-family: MyFont;}</style>";

        // Removes the 2em indent and 0.6em margin declarations. replaceAll treats each pattern as
        // a regex, so the '.' in '0.6em' matches any character.
        contentHtml=contentHtml.replaceAll("text-indent:2em;","").replaceAll("margin:0.6em 0;","");
        // applies the preset font to every .bodyContent element
        String fontScript="<script type='text/javascript'>" +
                " var bodyContent=document.querySelectorAll('.bodyContent');"+
                "for(var i=0,len=bodyContent.length;i<len;i++){bodyContent[i].style.fontFamily='MyFont';}</script>";

        // The style block goes first and the script last, so the script runs after the
        // .bodyContent elements it restyles.
        String htmlContent=ttf+contentHtml+fontScript;

        // The history URL is null and the markup is passed as a utf-8 string.
        webView.loadDataWithBaseURL(baseUrl,htmlContent, "text/html", "utf-8",null);
        webView.invalidate();
    }

    /**
     * Only onPageFinished adds behaviour. The other overrides just call the WebViewClient
     * versions.
     */
    private final class PreviewWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView,
                                                      String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            try {
                view.getSettings().setJavaScriptEnabled(true);
                //注入JS，获取所有图片链接到本地对象中
                String javaJS = "javascript:(function(){var objs = document.getElementsByTagName(\"img\");"
                        + " var arr = new Array(objs.length); for(var i=0;i<objs.length;i++) {arr[i]=objs[i].src;}"
                        + "for(var i=0;i<objs.length;i++) {objs[i].onclick=function() "
                        + "{var rect = this.getBoundingClientRect();window."
                        +getOneDigestJSInterface()+".openImageWithPosition(arr, this.src, rect.left, this.offsetTop, rect.right, rect.bottom);}  }})()";
                // The script collects all img sources into arr. It then gives each image an
                // onclick that passes arr, its src, rect.left, offsetTop, rect.right and
                // rect.bottom to openImageWithPosition. It runs as a javascript: URL on the
                // webView field after each finished page, and errors are only printed.
                webView.loadUrl(javaJS);

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                          String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * These are empty callbacks: nothing happens when they are invoked.
     */
    public void setNotScrollHeight(int height ,int h){}

    /**
     * 得到原生的滚动的距离
     * @param self
     */
    public void getNativeScrollState(int self){}

    /**
     * Converts page coordinates from the injected script into a screen rectangle for the image
     * viewer. The y parameter actually carries rect.right. Horizontal edges are offset by the web
     * view's global left. Vertical position is offsetTop plus the web view's top, minus the scroll
     * offset, plus the scroll view's top on screen. For example, imageY 300, top 200, scrollY 150
     * and scrollRect.top 80 give screenY 430, and bottom 500 gives screenY2 = 500 − 300 + 430 =
     * 630.
     */
    public void openImageWithPosition(String[] images, String imageSrc ,int x,int imageY,int y, int bottom){
        Rect webRect=new Rect();
        webView.getGlobalVisibleRect(webRect);
        Rect scrollRect=new Rect();
        scrollView.getGlobalVisibleRect(scrollRect);
        int scrollSpace=scrollView.getScrollY();
        int screenX=x+webRect.left;
        int screenY=imageY+webView.getTop()-scrollSpace+scrollRect.top;
        int screenY2=bottom-imageY+screenY;
        int screenX2=y+webRect.left;
        Rect ra = new Rect(screenX, screenY, screenX2, screenY2);
        // When src is empty, nothing is opened and the computed rectangle goes unused.
        if (TextUtils.isEmpty(imageSrc)) return;
        LaunchUtils.launchImageSwitchActivity(this, images, imageSrc, ra);
    }
    
    public void refreshFinished(boolean isRefreshSuccess){}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;

            case R.id.common_menu_tv:
                // The loading indicator stays until onFail hides it or onSuccess finishes the
                // screen.
                showGifLoadingByUi();
                SaveChannelStrategyRequest request;
                String summary = content;
                // The summary is at most the first 200 characters of the raw content. For example,
                // 350 characters gives indexes 0 to 199, and shorter content is sent whole.
                if (content.length() > 200) {
                    summary = content.substring(0, 200);
                }
                // The result comes back through handler to onSuccess or onFail, and both check for
                // the action saveChannelStrategy.
                request = new SaveChannelStrategyRequest(title, contentHtml, author, summary, bookList, handler);
                sendRequest(request);
                break;
        }
    }

    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("saveChannelStrategy")) {
            Bundle bundle = (Bundle) result.getResult();
            int experience = bundle.getInt("experience");
            int integral = bundle.getInt("integral");
            String msg2 = "";
            int addExperienceTip;
            // A combined experience and integral of zero selects the message without reward
            // figures. Both values are still passed as format arguments, so 5 and 10 fill the
            // reward message.
            if (experience + integral == 0) {
                addExperienceTip = R.string.save_strategy_success_no_exp;
            } else {
                addExperienceTip = R.string.save_strategy_success;
            }
            msg2 = getString(addExperienceTip, experience, integral);
            showToast(msg2);
            Intent intent = new Intent();
            // The caller receives RESULT_OK with the new channelId under the extra key channelId.
            intent.putExtra("channelId", bundle.getString("channelId"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onFail(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("saveChannelStrategy")) {
            // The screen stays open. Only the loading indicator is hidden, and the server's error
            // message is shown.
            hideGifLoadingByUi();
            showToast(result.getExpCode().getErrorMessage());
        }
    }

    @Override
    public void onShowToast(String text) {}

    /**
     * These callbacks return null: the preview supplies no local image, parameter or server font.
     */
    @Override
    public String localStorageImg(String url)
    {
        return null;
    }

    @Override
    public void callHandler(String methodName, String methodParam)
    {
        LogM.d(logTag,"methodParam:"+methodParam);
        // Empty method names are dropped. Others go to the UI thread, because WebView JavaScript
        // bridge calls arrive on a background thread.
        if (!TextUtils.isEmpty(methodName)) {
            runOnUiThread(new JsHandlerRunnable(this, methodParam, methodName));
        }
    }

    @Override
    public String getParam()
    {
        return null;
    }

    @Override
    public String getServerFont()
    {
        return null;
    }

    @Override
    protected void onDestroyImpl()
    {
        // Detaches the listener and clients, removes the WebView from its parent, then destroys
        // it. Nulling the field makes a second call skip this block. Exceptions are only printed.
        try{
            if(webView!=null){
                webView.setOnLongClickListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                if(webView.getParent()!=null){
                    ((ViewGroup)webView.getParent()).removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the preview for a result. The extra keys must match those read in onCreateImpl, and
     * on success the caller receives channelId.
     */
    public static void launch(Activity activity, String title, String author, String content,
                              ArrayList<StrategyBook> bookList, int requestCode) {
        Intent intent = new Intent(activity, StrategyPreviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("author", author);
        intent.putExtra("content", content);
        intent.putParcelableArrayListExtra("bookList", bookList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This single bridge name is used both for addJavascriptInterface and inside the injected
     * image script.
     */
    public static String getOneDigestJSInterface() {
        return "OneDigestJSInterface";
    }

}
