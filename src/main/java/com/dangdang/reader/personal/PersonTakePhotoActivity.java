/*
 * Lets the user replace their avatar. A tap on the take-photo button opens an AvatarPopupMenu
 * anchored on rootView, but only while the account token is valid, and the image results come back
 * through onActivityResult. A code 1 result is read from takePhotoPath, and a code 2 result from
 * the returned Uri. Most images go through the system crop action and come back as a bitmap, which
 * changeUserHeadPortraits saves to cropPhotoPath, encodes to Base64 and uploads with
 * UploadFileRequest. onSuccess and onFail react only to the uploadHeadPhoto action: they update
 * the stored head URL, set the application's head-updated flag and show a tip.
 */
package com.dangdang.reader.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.custom.AvatarPopupMenu;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.UploadFileRequest;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 修改头像
 *
 */
public class PersonTakePhotoActivity extends BaseStatisActivity implements
        View.OnClickListener {
    /**
     * 标题
     */
    private DDTextView titleView;
    
    /** 跳过 */
    private DDTextView menuView;
    /** 内容区 */
    private View rootView;
    /** 开始拍摄 */
    private DDButton takePhotoButton;
    // 拍照后的原始文件
    private String takePhotoPath;
    // 裁剪后的压缩文件
    private String cropPhotoPath;

    /** 照片弹层 */
    private AvatarPopupMenu photoMenu = null;


    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Entry animation pair; dealBack plays the mirrored pair when leaving, so the screen
        // slides back the way it came.
        this.overridePendingTransition(R.anim.book_review_activity_in,
                R.anim.book_review_group_activity_out);
        initView();
        setText();
    }

    private void initView() {
        rootView = LayoutInflater.from(this).inflate(
                R.layout.personal_take_photo, null);
        setContentView(rootView);
        titleView = (DDTextView) findViewById(R.id.common_title);
        menuView = (DDTextView) findViewById(R.id.common_menu_tv);
        menuView.setText(getString(R.string.skip));
        menuView.setOnClickListener(this);
        takePhotoButton = (DDButton) findViewById(R.id.takephoto_btn);
        takePhotoButton.setOnClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(this);
        // Both files live in the same directory under fixed names, so each new photo or crop
        // overwrites the previous one.
        takePhotoPath = DangdangFileManager.getUserHeadPortraitsTakePhotoPath(this) + "takePhoto.jpg";
        cropPhotoPath = DangdangFileManager.getUserHeadPortraitsTakePhotoPath(this) + "cropPhoto.jpg";
    }

    public void setText() {
        titleView.setText(getResources().getString(R.string.personal_info_title));
    }

    @Override
    protected void onDestroyImpl() {

        // Closes the popup if it is still open, so the menu is not left showing when the activity
        // is destroyed.
        if (photoMenu != null && photoMenu.isShowMenu()) {
            photoMenu.showOrHideMenu();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                dealBack();
                break;
            case R.id.takephoto_btn:
                // Without a valid token the tap does nothing. The menu is created once on first
                // use and reused, and each tap toggles it between shown and hidden.
                if (accountManager.checkTokenValid()) {
                    if (photoMenu == null) {
                        photoMenu = new AvatarPopupMenu(this, rootView);
                    }
                    photoMenu.showOrHideMenu();
                }
                break;
            default:
                break;
        }

    }

    public void dealBack() {

        this.finish();
        overridePendingTransition(R.anim.book_review_group_activity_in,
                R.anim.book_review_activity_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String path = takePhotoPath;
            // On one device model matched by Build.MODEL the crop step is skipped. The file is
            // decoded with scale argument 10, rotated by the degree BitmapUtil.readPictureDegree
            // reads from the file, and uploaded directly.
            if ("GT-I9300".equals(Build.MODEL)) {
                int digree = BitmapUtil.readPictureDegree(path);
                Bitmap bitmap = BitmapUtil.getBitmapByPathAndScale(path, 10);
                Bitmap newBitmap = BitmapUtil.rotaingImage(digree, bitmap);
                changeUserHeadPortraits(newBitmap);
            } else {
                startCrop(Uri.fromFile(new File(path)));
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri originalUri = data.getData();
            startCrop(originalUri);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Code 4 is the crop result started by startCrop. Because return-data is true, the
            // bitmap arrives in the extras under "data"; a missing intent or bundle ends without
            // any message.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = bundle.getParcelable("data");
                    changeUserHeadPortraits(bitmap);
                }
            }
        } else if (requestCode == 17 && resultCode == RESULT_OK) {
            // Code 17 only passes RESULT_OK back to the caller and closes this screen.
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求更换头像
     */
    public void changeUserHeadPortraits(Bitmap bitmap) {
        // The bitmap is first written to cropPhotoPath as a quality-80 JPEG, then re-compressed at
        // quality 70 for the request body. It is recycled right after encoding, so callers must
        // not use it after this call.
        UserInfoRefresher.saveFile(bitmap, new File(cropPhotoPath), Bitmap.CompressFormat.JPEG, 80);
        if (bitmap != null) {
			/* 显示加载进度条 */
            showGifLoadingByUi((ViewGroup) rootView, -1);
            String base64Str = encodeBitmap(bitmap);
            bitmap.recycle();
            sendRequest(new UploadFileRequest("takePhoto.jpg", base64Str, handler));
        }

    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        RequestResult requestResult = (RequestResult) msg.obj;
        if (requestResult != null) {
            String action = requestResult.getAction();
            // The stored head URL is replaced only when the server returns a non-empty value that
            // differs from the current one. The success tip and the application flag are set even
            // when the returned user is null.
            if ("uploadHeadPhoto".equals(action)) {
                DangUserInfo user = (DangUserInfo) requestResult.getResult();
                if (user != null) {
                    String head = user.head;
                    if (!TextUtils.isEmpty(head)) {
                        String oldhead = accountManager.getHeadPortrait();
                        if (!head.equals(oldhead)) {
                            accountManager.setHeadPortrait(head);
                        }
                    }
                }
                // 提示头像更换成功
                TipUtil.showTip(this, R.string.personal_user_head_portraits_update_success);
                // 标记头像已更新
                DDApplication.getApplication().setIsUpdateHead(true);
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        RequestResult requestResult = (RequestResult) msg.obj;
        if (requestResult != null) {
            String action = requestResult.getAction();
            if ("uploadHeadPhoto".equals(action)) {
                ResultExpCode expCode = requestResult.getExpCode();
                if (expCode != null) {
                    String errorCode = expCode.getResultErrorCode();
                    // Error code "9998" selects the no-network tip and any other code the generic
                    // failure tip. When the result has no exp code, no tip is shown.
                    if ("9998".equals(errorCode)) {
                        TipUtil.showTip(this, R.string.personal_user_head_portraits_update_no_net);
                    }
                    else {
                        TipUtil.showTip(this, R.string.personal_user_head_portraits_update_fail);
                    }
                }
            }
        }
    }

    /**
     * 将图片压缩为JPEG后编码为字符串
     *
     * @param src 图片
     */
    private String encodeBitmap(Bitmap src) {
        // Returns an empty string for a null bitmap or when compression throws. For example, a
        // 150x150 crop becomes JPEG bytes at quality 70, Base64-encoded with NO_WRAP so the string
        // has no line breaks.
        String output = "";
        if (src != null) {
            try {
                int quality = 70;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                byte[] datas = baos.toByteArray();
                baos.close();

                // encode bitmap
                if (datas != null) {
                    output = android.util.Base64.encodeToString(datas, android.util.Base64.NO_WRAP);
                }
            } catch (Exception e) {
                LogM.e(logTag, e.toString());
            }
        }
        return output;
    }

    private void startCrop(Uri data) {
        try {
            // Asks an external crop activity for a square (1:1) 150x150 result, returned inline as
            // a bitmap to onActivityResult with code 4. If no activity handles the action, the
            // no_crop toast is shown instead.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException anf) {
            LogM.e(logTag, anf.toString());
            showToast(R.string.no_crop);
        }
    }

}
