/*
 * Asks the server for a short form of a share's target URL and writes the result back into the
 * same ShareData object. sendRequest keeps the ShareData in mShareData and sends its long URL
 * along with a new ShortLinkResultHandler. When the reply arrives, the handler updates that shared
 * object in place, so callers see the new URL only after the reply has been handled.
 */
package com.dangdang.reader.handle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.reader.request.GetShortLinkRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.lang.ref.WeakReference;

public class GetShareShortLinkUrlHandle {
    private Activity activity;
    private Handler mHandler;
    private ShareData mShareData;

    public GetShareShortLinkUrlHandle(Activity activity) {
        super();
        this.activity = activity;
    }

    public void sendRequest(ShareData shareData) {
        mShareData = shareData;
        mHandler = new ShortLinkResultHandler(this);
        String longUrl = shareData.getTargetUrl();
        GetShortLinkRequest request = new GetShortLinkRequest(mHandler, longUrl);
        AppUtil.getInstance(activity).getRequestQueueManager().sendRequest(request, getClass().getSimpleName());
    }

    /**
     * Not static, so it reads the outer mShareData directly. The weak reference only decides
     * whether a reply is processed at all.
     */
    private final class ShortLinkResultHandler extends Handler {
        private final WeakReference<GetShareShortLinkUrlHandle> handleRef;

        ShortLinkResultHandler(GetShareShortLinkUrlHandle handle) {
            this.handleRef = new WeakReference<GetShareShortLinkUrlHandle>(handle);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            GetShareShortLinkUrlHandle handle = handleRef.get();
            if (handle != null) {
                RequestResult mRequestResult = (RequestResult) msg.obj;
                switch (msg.what) {
                case 101:
                    String url = (String) mRequestResult.getResult();
                    // A null or empty short URL leaves both the original URL and the isNewUrl flag
                    // untouched.
                    if (!StringUtil.isEmpty(url)) {
                        mShareData.setIsNewUrl(true);
                        mShareData.setTargetUrl(url);
                    }

                    break;

                case 102:
                    // On the 102 path the flag is cleared and the original target URL is kept.
                    mShareData.setIsNewUrl(false);
                    break;
                default:
                    break;
                }

            }
        }
    }
}
