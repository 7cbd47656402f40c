/*
 * Lets the user choose a bar picture from the gallery, the camera or a list of default pictures.
 * Gallery and camera images go through the system crop activity into a fixed file, which is
 * size-checked and uploaded to a CDN. The uploaded path or the chosen default URL becomes
 * barImgUrl, which resizes the zoomable header and reloads the preview. submit then sends a
 * CreateBarRequest that either creates a new bar or changes an existing bar's picture. onSuccess
 * either opens the success screen for a new bar or returns the URL to the caller.
 */
package com.dangdang.reader.bar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.request.CreateBarRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.view.pulltozoom.PullToZoomScrollViewEx;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SetBarPicActivity extends BaseReaderActivity {

    /**
     * Launch data read from the intent in onCreateImpl. barImgUrl is also replaced after an upload
     * or a default pick. An empty barId makes onSuccess take the new-bar path.
     */
    String barId;
    int type;
    String barName;
    String barDesc;
    String barImgUrl;
    String barTags;
    String mediaId;
    int mediaType;

    private PullToZoomScrollViewEx scrollView;
    private ImageView previewImage;

    /**
     * One shared listener is attached to the back button, the three picture-source rows and the
     * done button.
     */
    private View.OnClickListener clickListener = new SetBarPicClickListener(this);

    /**
     * Returns false to the base activity's status bar check. onCreateImpl then pads the top itself
     * with a blank view.
     */
    protected final boolean isDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_bar_pic);

        Intent intent = getIntent();
        barId = intent.getStringExtra("barId");
        barName = intent.getStringExtra("barName");
        barDesc = intent.getStringExtra("barDesc");
        // type defaults to 100, which submit treats as creating a new bar.
        type = intent.getIntExtra("type", 100);
        barImgUrl = intent.getStringExtra("barImgUrl");

        mediaId = intent.getStringExtra("media_id");
        mediaType = intent.getIntExtra("media_type", 0);
        barTags = intent.getStringExtra("barTags");

        View topBlankView = findViewById(R.id.top_blank);
        // On KitKat and later, the blank view is stretched to the status bar height and tinted
        // like the title bar. On older versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topBlankView.getLayoutParams().height = DeviceUtil.getInstance(this).getStatusHeight();
            topBlankView.setBackgroundColor(getResources().getColor(R.color.percent_70_black));
        } else {
            topBlankView.setVisibility(View.GONE);
        }
        initTitleBar(R.id.top);
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.percent_70_black));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.set_bar_pic_title);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        findViewById(R.id.set_bar_pic_select_from_gallery_rl).setOnClickListener(clickListener);
        findViewById(R.id.set_bar_pic_take_a_photo_rl).setOnClickListener(clickListener);
        findViewById(R.id.set_bar_pic_select_default_rl).setOnClickListener(clickListener);
        findViewById(R.id.set_bar_pic_done).setOnClickListener(clickListener);

        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.bar_set_pic_scroll_view);
        previewImage = (ImageView) findViewById(R.id.bar_set_pic_preview);

        // The header height depends on whether barImgUrl is set, so it is sized before the image
        // is loaded.
        updateHeaderSize();
        loadBarImage();
    }

    /**
     * Without an image, the header is only the status bar plus the title bar height. With an
     * image, it is 90% of the screen width less 30dp. On a 1080-pixel-wide screen at density 3
     * that is 972 minus about 90, roughly 882 pixels.
     */
    private void updateHeaderSize() {
        int width = DeviceUtil.getInstance(this).getDisplayWidth();
        int height;
        if (StringUtil.isEmpty(barImgUrl)) {
            height = DeviceUtil.getInstance(this).getStatusHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        } else {
            height = (int) (width * 0.9f) - UiUtil.dip2px(this, 30.0f);
        }
        scrollView.setHeaderViewSize(width, height);
    }

    /**
     * Fixed files under external storage: the camera writes TAKE_PHOTO_PATH and the crop step
     * writes CROP_PHOTO_PATH. Each new capture or crop overwrites the previous one.
     */
    public static final File IMAGE_DIR = new File(Environment.getExternalStorageDirectory() + "/ddXingkong/Image");
    public static final String TAKE_PHOTO_PATH = IMAGE_DIR + File.separator + "takePhoto.jpg";
    public static final String CROP_PHOTO_PATH = IMAGE_DIR + File.separator + "cropPhoto.jpg";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is the camera, 1 the gallery pick, 2 the default picture chooser and 3
        // the crop.
        switch (requestCode) {
            case 0:
                // The camera result carries no data, so the photo is read back from
                // TAKE_PHOTO_PATH. On cancel the method returns before the super call.
                if (resultCode != RESULT_CANCELED) {
                    if (!IMAGE_DIR.exists()) {
                        IMAGE_DIR.mkdirs();
                    }
                    startPhotoZoom(Uri.fromFile(new File(TAKE_PHOTO_PATH)));
                    break;
                }
                return;
            case 1:
                // The gallery result carries the picked image URI, which goes straight to cropping
                // without a resultCode check.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            case 2:
                if (data != null) {
                    // The default chooser returns a ready URL, so no crop or upload happens. The
                    // header is resized before the new image loads.
                    String url = data.getStringExtra("url");
                    if (!StringUtil.isEmpty(url)) {
                        barImgUrl = url;
                        updateHeaderSize();
                        loadBarImage();
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    File file = new File(CROP_PHOTO_PATH);
                    boolean photoTooSmall = true;
                    // A missing crop file, or one of 51200 bytes or less, gets a toast and nothing
                    // is uploaded. A 40 KB crop is rejected, and a 60 KB crop goes on to upload.
                    if ((file.exists() && file.length() > 50 * 1024)) {
                        photoTooSmall = false;
                    }
                    if (photoTooSmall) {
                        showToast(R.string.bar_pic_too_small);
                        return;
                    }
                    // The loading indicator is hidden in onSuccess for the upload. onFail hides
                    // it and shows a toast.
                    showGifLoadingByUi();
                    // The reply reaches onSuccess or onFail with the action uploadImageToCdn.
                    sendRequest(new UploadImageToCdnRequest(CROP_PHOTO_PATH, handler, "bar"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows barImgUrl without scaling, cached in memory and on disk, with EXIF orientation
     * applied. RGB_565 uses two bytes per pixel. A load failure shows default_cover.
     */
    private void loadBarImage() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .showImageOnFail(R.drawable.default_cover).build();
        ImageManager.getInstance().dislayImage(barImgUrl, previewImage, options);
    }

    /**
     * Starts the system crop activity with request code 3 for a 750 by 935 result. The JPEG is
     * written to CROP_PHOTO_PATH instead of returned in the intent, which is why IMAGE_DIR is
     * created first.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 750);
        intent.putExtra("aspectY", 935);
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 935);
        intent.putExtra("scale", true).putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (!IMAGE_DIR.exists()) {
            IMAGE_DIR.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CROP_PHOTO_PATH)));
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public void onSuccess(Message msg) {
        // The create request and the upload both report here, and their action strings tell them
        // apart.
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("createBar")) {
            String newBarId, newBarImgUrl;
            Bundle bundle = (Bundle) result.getResult();
            newBarId = bundle.getString("barId");
            newBarImgUrl = bundle.getString("barImgUrl");
            // A new bar is passed to ImMessageHelper.onJoinBar, and the success screen opens with
            // the server's id and picture URL. RESULT_OK is set before this screen closes.
            if (StringUtil.isEmpty(barId)) {
                BarInfo barInfo = new BarInfo();
                barInfo.setBarId(newBarId);
                barInfo.setBarName(barName);
                barInfo.setBarDesc(barDesc);
                barInfo.setBarImgUrl(newBarImgUrl);
                ImMessageHelper.onJoinBar(this, barInfo);

                Intent intent = new Intent(this, CreateBarSuccessActivity.class);
                intent.putExtra("barId", newBarId);
                intent.putExtra("barName", barName);
                intent.putExtra("barDesc", barDesc);
                intent.putExtra("barImgUrl", newBarImgUrl);
                intent.putExtra("bar", barDesc);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(R.string.set_bar_pic_success);
                // For an existing bar, the caller gets this screen's current barImgUrl in the
                // result, not the URL from the reply.
                Intent intent = new Intent();
                intent.putExtra("barImgUrl", barImgUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (result.getAction().equals("uploadImageToCdn")) {
            ArrayList<UploadInfo> images = (ArrayList<UploadInfo>) result.getResult();
            hideGifLoadingByUi();
            showToast(R.string.upload_image_success);
            // Only the first uploaded image's path is used. A null or empty list leaves barImgUrl
            // and the preview unchanged.
            if (images != null && images.size() > 0) {
                barImgUrl = images.get(0).getPath();
                updateHeaderSize();
                loadBarImage();
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("createBar")) {
            // Prefers the server's error message and falls back to the generic create-failure text
            // when that message is empty.
            if (StringUtil.isEmpty(result.getExpCode().getErrorMessage())) {
                showToast(R.string.create_bar_fail);
            } else {
                showToast(result.getExpCode().getErrorMessage());
            }
        } else if (result.getAction().equals("uploadImageToCdn")) {
            hideGifLoadingByUi();
            showToast(R.string.upload_image_fail);
        }
    }

    void selectDefaultImage() {
        // Uses request code 2. The chosen URL comes back in the url extra.
        startActivityForResult(new Intent(this, SelectDefaultBarImageActivity.class), 2);
    }

    // Type 100 creates a new bar, type 101 changes the picture of an existing one
    void submit() {
        // Create mode sends the name, description, picture, tags and media fields with the value
        // 1. Change mode sends only barId and the picture with the value 3. Any other type leaves
        // request null.
        CreateBarRequest request = null;
        if (type == 100) {
            request = new CreateBarRequest(handler, null, barName, barDesc, barImgUrl, 1, mediaType, mediaId, barTags);
        } else if (type == 101) {
            request = new CreateBarRequest(handler, barId, null, null, barImgUrl, 3, 0, null, null);
        }
        sendRequest(request);
    }

    void selectFromGallery() {
        // If no activity can handle the pick intent, the ActivityNotFoundException is shown to the
        // user as a toast.
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.no_pick);
        }
    }

    void takePhoto() {
        // Requires mounted external storage because the photo goes into IMAGE_DIR. An empty target
        // file is created if missing. A failure there is only logged, and the camera is launched
        // anyway.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (!IMAGE_DIR.exists()) {
                IMAGE_DIR.mkdirs();
            }
            File file = new File(TAKE_PHOTO_PATH);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    printLog("\u521b\u5efa\u6587\u4ef6IO\u5f02\u5e38");
                }
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 0);
        } else {
            showToast(R.string.no_sdcard);
        }
    }
}
