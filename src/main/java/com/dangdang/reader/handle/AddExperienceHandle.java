/*
 * Reports a finished share to the server so the user can get experience and points, then shows a
 * toast with what was awarded. sendRequest stores the share data in mDDShareData, and
 * getActionTypeCode, getExperienceInfo and isNeedUploadExperienceInfo all read that field, so it
 * must be set before those helpers run. The request carries mHandler, an ExperienceResultHandler
 * that holds this object only weakly. The reply comes back to that handler as a Message whose what
 * is 101 or 102, and it shows a toast only while isTips is true.
 */
package com.dangdang.reader.handle;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.domain.Experience;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ShareGiveExperienceRequest;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class AddExperienceHandle{
    /**
     * Defaults to true. When false, the reply handler still clears ImMessageHelper.shareData but
     * shows no toast.
     */
    public boolean isTips = true;
    private Handler mHandler;
    private DDShareData mDDShareData;

    public AddExperienceHandle() {
        super();
        // Created once per instance, so every request this object sends reports to the same
        // handler.
        mHandler = new ExperienceResultHandler(this);
    }
    
    public void setIsTips(boolean isTips){
        this.isTips = isTips;
    }

    /**
     * Static and holding only a weak reference, so a pending reply does not keep the
     * AddExperienceHandle alive. Once that object has been collected, replies are ignored.
     */
    private static final class ExperienceResultHandler extends Handler {
        private final WeakReference<AddExperienceHandle> handleRef;
        
        ExperienceResultHandler(AddExperienceHandle handle) {
            this.handleRef = new WeakReference<AddExperienceHandle>(handle);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            AddExperienceHandle handle = handleRef.get();
            if (handle != null) {
                RequestResult mRequestResult = (RequestResult) msg.obj;
                // These stay empty strings unless the result object is an Experience.
                String experience = "";
                String integral = "";
                if(mRequestResult != null && mRequestResult.getResult() instanceof Experience){
                    Experience expData = (Experience) mRequestResult.getResult();
                    experience = expData.getExperience();
                    integral = expData.getIntegral();
                }
                
                // Cleared on every reply that arrives while the handle is still reachable, whether
                // or not a toast follows.
                ImMessageHelper.shareData = null;
                if(handle.isTips){
                    switch (msg.what) {
                    case 101:
                        // Null and "0" both count as nothing awarded. For example, experience "5"
                        // with integral "0" gives the experience-only toast, "5" with "2" gives
                        // both amounts, and "0" with "2" gives the points-only toast.
                        if ((experience == null || "0".equals(experience)) && (integral == null||"0".equals(integral))) {
                            UiUtil.showToast(DDApplication.getApplication(), "分享成功!");
                        } else if (experience != null && !"0".equals(experience)) {
                            if (integral == null || "0".equals(integral)) {
                                UiUtil.showToast(DDApplication.getApplication(), "分享成功!经验+" + experience);
                            } else {
                                UiUtil.showToast(DDApplication.getApplication(), "分享成功!经验+" + experience + ",积分+" + integral);
                            }
                        } else if (integral != null && !"0".equals(integral)) {
                            UiUtil.showToast(DDApplication.getApplication(), "分享成功!积分+" + integral);
                        }
                        break;
                        
                    // The 102 path shows the plain success toast without reading any amounts.
                    case 102:
                        UiUtil.showToast(DDApplication.getApplication(), "分享成功!");
                        break;

                    default:
                        break;
                    }
                }
            }
        }

    }
    
    /**
     * Returns without sending when the data is null, no user is logged in, or a type-15 share has
     * no dissertation id. Otherwise it stores the data for the helper methods below.
     */
    public void sendRequest(DDShareData ddShareData){
        if(ddShareData == null || ShelfManager.getInstance(DDApplication.getApplication()).getCurrentUser() == null){
            return;
        }
        if(ddShareData.getShareType() == 15){
            //首先要保证当前分享数据中的实体id存在
            if(TextUtils.isEmpty(ddShareData.getDissertationId())){
                return;
            }
        }
        mDDShareData = ddShareData;
        String actionTypeCode = getActionTypeCode();//ＡＰＰ端填写
        String experienceInfo = getExperienceInfo();
        // The request goes out if either value is non-empty. Share types 1 and 2, for instance,
        // have no action code but may still send experience info.
        if(!TextUtils.isEmpty(actionTypeCode) || !TextUtils.isEmpty(experienceInfo)){
            ShareGiveExperienceRequest request = new ShareGiveExperienceRequest(mHandler, actionTypeCode, experienceInfo);
            // The request is tagged in the queue with the simple class name.
            AppUtil.getInstance(DDApplication.getApplication()).getRequestQueueManager().sendRequest(request, getClass().getSimpleName());
        }
    }


    /**
     * Maps the share type to a fixed action code. Types 6, 7, 8 and 17 share one code, types 5 and
     * 16 share another, and any unlisted type yields an empty string.
     */
    private String getActionTypeCode(){
        String code = "";
        switch (mDDShareData.getShareType()) {
            case 0:
                code = "FXYBS";
                break;
            case 5:
                code = "FXYGB/PD";
                break;
            case 6:
                code = "FXYPTZ/WZ/SD";
                break;
            case 7:
                code = "FXYPTZ/WZ/SD";
                break;
            case 8:
                code = "FXYPTZ/WZ/SD";
                break;
            case 16:
                code = "FXYGB/PD";
                break;
            case 17:
                code = "FXYPTZ/WZ/SD";
                break;
            default:
                break;
        }
        return code;
    }
    
    /**
     * Returns "" when no upload is needed. Otherwise it builds a one-element JSON array as text;
     * for a type-16 share to qq_friend that is [{"sourceId":"<barId>","sourceName":"<encoded bar
     * name>","channel":"QQ","shareType":"16","essayType":"","remark":""}].
     */
    private String getExperienceInfo(){
        if(!isNeedUploadExperienceInfo()){
            return "";
        }
        StringBuilder expBuilder = new StringBuilder();
        expBuilder.append("[{");
        String sourceId = "";
        String shareType = "" + mDDShareData.getShareType();
        String essayType = "";
        String sourceName = "";
        String remark = "";
        switch (mDDShareData.getShareType()) {
            case 0:
                // Media type 3 uses the product id for both sourceId and essayType. Other media
                // types use the media id and the sale id.
                if(mDDShareData.getMediaType() == 3){
                    sourceId = mDDShareData.getProductId(); 
                    essayType = mDDShareData.getProductId();//sale　换成product
                }else{
                    sourceId = mDDShareData.getMediaId();
                    essayType = mDDShareData.getSaleId();
                }
                sourceName = mDDShareData.getBookName();
                break;
            case 1:
                sourceId = mDDShareData.getMediaId();
                essayType = mDDShareData.getSaleId();
                sourceName = mDDShareData.getLineationContent();
                break;
            case 2:
                sourceId = mDDShareData.getMediaId();
                essayType = mDDShareData.getSaleId();
                sourceName = mDDShareData.getLineationContent();
                break;
            case 5:
                sourceId = mDDShareData.getChannelId();
                sourceName = mDDShareData.getBookName();
                break;
            case 6:
                sourceId = mDDShareData.getBookListId();
                sourceName = mDDShareData.getBookName();
                break;
            case 15:
                sourceId = mDDShareData.getDissertationId();
                sourceName = mDDShareData.getDissertationTitle();
                // Only the type-15 path fills remark, and it holds the UTF-8 URL-encoded HTML
                // path.
                try {
                    remark = URLEncoder.encode(mDDShareData.getDissertationHtmlPath(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // remark stays empty
                }
                break;
            case 16:
                sourceId = mDDShareData.getBarId();
                sourceName = mDDShareData.getBarName();
                break;
            case 17:
                sourceId = mDDShareData.getArticleId();
                sourceName = mDDShareData.getArticleTitle();
                essayType = mDDShareData.getArticleType() + "";
                break;
            case 7:
            case 8:
                sourceId = mDDShareData.getArticleId();
                sourceName = mDDShareData.getArticleTitle();
                essayType = mDDShareData.getTargetSource() + "";
                break;
            case 19:
                DDShareParams params = mDDShareData.getShareParams();
                if(params != null){
                    sourceId = params.getBookPackageId();
                    sourceName = params.getBookPackageTitle();
                    essayType = params.getBookPackageNum();
                }
                break;
            default:
                break;
        }
        // Maps the platform key to a display channel name. Any key other than the seven listed
        // leaves channel empty.
        String channel = "";
        if("sina_weibo".equals(mDDShareData.getPlatform())){
            channel = "新浪微博";
        }else if("qq_friend".equals(mDDShareData.getPlatform())){
            channel = "QQ";
        }else if("qq_zone".equals(mDDShareData.getPlatform())){
            channel = "QQ空间";
        }else if("weixin_friend".equals(mDDShareData.getPlatform())){
            channel = "微信";
        }else if("weixin_moments".equals(mDDShareData.getPlatform())){
            channel = "微信朋友圈";
        }else if("im".equals(mDDShareData.getPlatform())){
            channel = "当当读书";
        }else if("bar".equals(mDDShareData.getPlatform())){
            channel = "书吧";
        }
        try {
            // Only sourceName and channel are URL-encoded here. sourceId, shareType and essayType
            // go in as plain strings, and remark was already encoded above.
            expBuilder.append("\"sourceId\":\"" + sourceId + "\"");
            expBuilder.append(",\"sourceName\":\"" + URLEncoder.encode(sourceName, "utf-8") + "\"");
            expBuilder.append(",\"channel\":\"" + URLEncoder.encode(channel, "utf-8") + "\"");
            expBuilder.append(",\"shareType\":\"" + shareType + "\"");
            expBuilder.append(",\"essayType\":\"" + essayType + "\"");
            expBuilder.append(",\"remark\":\"" + remark + "\"");
            expBuilder.append("}]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return expBuilder.toString();
    }
    
    /**
     *　获取是否需要上传经验值
     */
    private boolean isNeedUploadExperienceInfo() {
        // Types 0, 5, 6, 7, 8, 15, 16, 17 and 19 always upload. Types 1, 2 and 20 upload only when
        // the media type is not 1 and the media id is not an imported book. Every other type
        // returns false.
        switch (mDDShareData.getShareType()) {
        case 0:
        case 5:
        case 6:
        case 7:
        case 8:
        case 15:
        case 16:
        case 17:
        case 19:
            return true;
        case 1:
        case 2:
        case 20:
            if(mDDShareData.getMediaType() != 1 &&
                    !DangdangFileManager.isImportBook(mDDShareData.getMediaId())){
                return true;
            }
            break;

        default:
            break;
        }
        return false;
    }


}
