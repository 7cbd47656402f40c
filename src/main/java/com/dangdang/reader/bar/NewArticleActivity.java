/*
 * Composes and publishes a post to a bar, made of a title, a body, images and, when a mediaId is
 * passed, a star rating. A draft is read from ArticleCache on create and written back on destroy,
 * unless a publish has succeeded. Images come from the camera (request 0) or the multi-image
 * selector (request 1) and are merged into imageAdapter's list in onActivityResult. With images,
 * uploadImages runs ImageUploadTask, which resizes the images off the UI thread and then sends
 * UploadImageToCdnRequest. onSuccess turns the returned paths into a publish call, and a
 * successful publishArticle clears the draft, sends an IM message and finishes.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.multiimageselector.MultiImageSelectorActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.ImageGalleryAdapter;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.domain.NewArticleBundle;
import com.dangdang.reader.bar.fragment.AddImageDialogFragment;
import com.dangdang.reader.bar.cache.ArticleCache;
import com.dangdang.reader.bar.cache.ImageUtils;
import com.dangdang.reader.bar.view.SizeChangeLayout;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.request.AddUserStarCommentRequest;
import com.dangdang.reader.request.PublishArticleRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewArticleActivity extends BaseReaderActivity implements SizeChangeLayout.KeyboardStateListener {
    /**
     * Root folder for photos on external storage; it is created on demand by takePhoto and
     * onActivityResult.
     */
    public static final File imageDir = new File(Environment.getExternalStorageDirectory() + "/ddXingkong/Image");
    /**
     * No separator follows "takePhoto", so takePhoto builds names like imageDir +
     * "/takePhoto0.jpg" in imageDir itself.
     */
    static final String takePhotoDir = imageDir + File.separator + "takePhoto";
    /**
     * Likewise resizeImages builds imageDir + "/resizePhoto0.jpg", a sibling of the folder it
     * creates.
     */
    public static final String resizePhotoDir = imageDir + File.separator + "resizePhoto";
    /**
     * Path handed to the camera as its output file. It is kept in the instance state so it
     * survives the activity being recreated while the camera is open.
     */
    protected String takePhotoPath;
    /**
     * Grows with each takePhoto call so that new photo names do not collide; it is saved and
     * restored with takePhotoPath.
     */
    int takePhotoCount = 0;

    AddImageDialogFragment addImageDialog;
    EditText titleEdit, contentEdit;
    String tag;              // the last accepted title; NewArticleTitleWatcher restores it
    ViewGroup decorView;     // the window's decor view, where the publish loading shows
    TextView contentHint;
    ViewPager imageGrid;
    ImageGalleryAdapter imageAdapter;
    private TextView imageCountText;
    private String barId;
    private RatingBar starRatingBar;
    private RelativeLayout starLayout;
    private String mediaId;
    /**
     * Set from the selector's "upload_orig" extra. When true, resizeImages passes the paths
     * through as they are and onSuccess deletes nothing after the upload.
     */
    private boolean uploadOrig;
    private BarInfo barInfo;
    private SizeChangeLayout rootLayout;
    private LinearLayout imageLayout;
    /**
     * True from onCreateImpl on. A successful publish clears it so that onDestroyImpl does not
     * save the just-posted text as a draft again.
     */
    private boolean shouldSaveDraft;
    View.OnClickListener clickListener = new NewArticleClickListener(this);

    /**
     * A null list gives publish an empty image string, so the request goes out with the no-image
     * flag 0.
     */
    void publishTextOnly() {
        publish(null);
    }

    /**
     * Resizing and upload continue in ImageUploadTask and onSuccess, which end by calling publish
     * with the uploaded paths.
     */
    void uploadImages() {
        new ImageUploadTask().execute(new Void[0]);
    }

    void showAddImageDialog() {
        // With 10 images already listed, only a toast is shown and no dialog opens.
        if (imageAdapter.getImageList().size() >= 10) {
            showToast(getString(R.string.upload_image_max, 10));
        } else {
            // The dialog fragment is made once and reused, keeping the shared click listener.
            if (addImageDialog == null) {
                addImageDialog = new AddImageDialogFragment();
                addImageDialog.setOnClickListener(clickListener);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(addImageDialog, "AddImageDialog");
            // Allowing state loss means the commit does not throw if the activity's state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    void refreshImageList() {
        // Updates the grid and the count without scrolling to the end.
        refreshImages(false);
    }

    @Override
    protected void onCreateImpl(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_new_article);
        barId = getIntent().getStringExtra("barId");
        mediaId = getIntent().getStringExtra("mediaId");
        barInfo = (BarInfo) getIntent().getSerializableExtra("barInfo");
        shouldSaveDraft = true;
        if (savedInstanceState != null) {
            // The camera may return to a recreated activity, so the pending photo path and the
            // name counter must be restored before onActivityResult reads them.
            takePhotoPath = savedInstanceState.getString("TakePhotoPath");
            takePhotoCount = savedInstanceState.getInt("mTakePhotoCount");
        }

        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        decorView = (ViewGroup) getWindow().getDecorView();
        ((TextView) findViewById(R.id.common_title)).setText(R.string.new_article_title);

        findViewById(R.id.common_back).setOnClickListener(clickListener);

        TextView publish = (TextView) findViewById(R.id.common_menu_tv);
        publish.setText(R.string.new_article_publish);
        publish.setOnClickListener(clickListener);

        imageCountText = (TextView) findViewById(R.id.new_article_img_count);
        titleEdit = (EditText) findViewById(R.id.new_article_title_et);
        contentEdit = (EditText) findViewById(R.id.new_article_content_et);
        contentHint = (TextView) findViewById(R.id.new_article_content_hint);
        starLayout = (RelativeLayout) findViewById(R.id.new_article_star_layout);
        // The rating row is only shown for a post tied to a media item, matching the rating
        // request that publish sends only in that case.
        if (!StringUtil.isEmpty(mediaId)) {
            starLayout.setVisibility(View.VISIBLE);
        }

        starRatingBar = (RatingBar) findViewById(R.id.new_article_star_rb);
        // Whole stars only, with a default of 5, so publish's int cast loses nothing.
        starRatingBar.setStepSize(1);
        starRatingBar.setRating(5);
        starRatingBar.setOnRatingBarChangeListener(new NewArticleRatingListener(this));

        ArrayList<String> images = new ArrayList<String>();
        // A saved draft fills both fields and the image list. The content hint is hidden only when
        // the draft content is non-empty.
        NewArticleBundle article = ArticleCache.load();
        if (article != null) {
            titleEdit.setText(article.getTitle());
            contentEdit.setText(article.getContent());

            if (article.getImageList() != null) {
                images = article.getImageList();
            }
            if (!StringUtil.isEmpty(article.getContent())) {
                contentHint.setVisibility(View.GONE);
            }
        }

        imageGrid = (ViewPager) findViewById(R.id.new_article_img_grid);
        imageAdapter = new ImageGalleryAdapter(this, images, clickListener);
        imageGrid.setAdapter(imageAdapter);
        // Sets the initial "n/10" count for the restored images.
        refreshImages(false);


        titleEdit.addTextChangedListener(new NewArticleTitleWatcher(this));
        contentEdit.addTextChangedListener(new NewArticleContentWatcher(this));

        imageLayout = (LinearLayout) findViewById(R.id.new_article_image_ll);
        rootLayout = (SizeChangeLayout) findViewById(R.id.new_article_root);
        rootLayout.setOnKeyboardStateChangedListener(this);
    }

    // 发帖
    private void publish(ArrayList<String> urls) {
        // 评分
        if (!StringUtil.isEmpty(mediaId)) {
            // The rating goes out as its own request before the post. Its success branch in
            // onSuccess does nothing.
            int star = (int) starRatingBar.getRating();
            sendRequest(new AddUserStarCommentRequest(mediaId, star, handler));
        }

        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String image = "";
        // URLs are joined with ';' and the trailing one is cut off, so ["a","b"] gives "a;b;" and
        // then "a;b". An empty or null list leaves "".
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                image += url + ";";
            }
            image = image.substring(0, image.length() - 1);
        }

        PublishArticleRequest request;
        // The last argument is 0 when there are no images, 2 for images with empty content, and 1
        // for images with content.
        if (StringUtil.isEmpty(image)) {
            request = new PublishArticleRequest(barId, null, title, content, image, 1, 0, handler);
        } else if (StringUtil.isEmpty(content)) {
            request = new PublishArticleRequest(barId, null, title, content, image, 1, 2, handler);
        } else {
            request = new PublishArticleRequest(barId, null, title, content, image, 1, 1, handler);
        }
        sendRequest(request);
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Any state other than -3 and -2 leaves the image strip as it is.
        switch (state) {
            case -3: // 软键盘弹出
                imageLayout.setVisibility(View.GONE);
                break;
            case -2: // 软键盘收起
                imageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0: // 拍照
                // Any result other than cancel is taken as a photo written to takePhotoPath.
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (!imageDir.exists()) {
                        imageDir.mkdirs();
                    }
                    printLog("TakePhotoPath: " + takePhotoPath);
                    // A path already in the list returns early, skipping the refresh.
                    if (!imageAdapter.getImageList().contains(takePhotoPath)) {
                        // The disk cache is cleared because a photo file name can be reused with
                        // new content, and a cached copy would show the old picture.
                        ImageLoader.getInstance().clearDiskCache();
                        imageAdapter.addImageView(takePhotoPath);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 1: // 从相册选择
                if (resultCode == Activity.RESULT_OK) {
                    // The selector is opened with the current list as its default_list, so its
                    // result can repeat listed paths; only new ones are added.
                    ArrayList<String> urls = intent.getStringArrayListExtra("select_result");
                    uploadOrig = intent.getBooleanExtra("upload_orig", false);
                    for (String url : urls) {
                        if (!imageAdapter.getImageList().contains(url)) {
                            imageAdapter.addImageView(url);
                        }
                    }
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only after an image was added, so the grid scrolls to the last page.
        refreshImages(true);
    }

    /**
     * Besides refreshing, this shows the count against the limit, such as "3/10".
     */
    private void refreshImages(boolean needScroll) {
        imageAdapter.notifyDataSetChanged();
        if (needScroll) {
            imageGrid.post(new NewArticleScrollToLastRunnable(this));
        }
        imageCountText.setText(imageAdapter.getImageList().size() + "/10");
    }


    /**
     * doInBackground does the file work off the UI thread. onPostExecute runs on the UI thread and
     * sends the upload request from there.
     */
    final class ImageUploadTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            // The list is built by resizeImages.
            return resizeImages();
        }

        @Override
        protected final void onPostExecute(Object result) {
            ArrayList<String> urls = (ArrayList<String>) result;
            // The upload result comes back to onSuccess with the action "uploadImageToCdn".
            UploadImageToCdnRequest request = new UploadImageToCdnRequest(urls, handler, "bar");
            sendRequest(request);
        }

        private ArrayList<String> resizeImages() {
            ArrayList<String> result = new ArrayList<String>();
            File dir = new File(resizePhotoDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (int i = 0; i < imageAdapter.getImageList().size(); i++) {
                String path = imageAdapter.getImageList().get(i);
                if (uploadOrig) {
                    result.add(path);
                    continue;
                }

                try {
                    // The name comes from the list index, so image 2 becomes resizePhotoDir +
                    // "2.jpg". An image whose resize throws is logged and left out, so the result
                    // can be shorter than the list.
                    String resizePath = resizePhotoDir + i + ".jpg";
                    ImageUtils.revisionImageSize(path, resizePath);
                    result.add(resizePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("uploadImageToCdn")) {
            ArrayList<UploadInfo> urls = (ArrayList<UploadInfo>) result.getResult();
            ArrayList<String> imageurls = new ArrayList<String>();
            for (UploadInfo info : urls) {
                imageurls.add(info.getPath());
                // The resized copy named by the field name is deleted once its upload is done;
                // originals uploaded as they are stay on disk.
                if (!uploadOrig) {
                    ImageUtils.deleteFile(info.getFieldName());
                }
            }
            // The CDN paths, in the order returned, become the post's image string.
            publish(imageurls);
        } else if (result.getAction().equals("publishArticle")) {
            Bundle data = (Bundle) result.getResult();
            String articleId = data.getString("mediaDigestId");
            int exp = data.getInt("experience");
            int bell = data.getInt("getBell");
            int score = data.getInt("integral");

            hideGifLoadingByUi(decorView);
            // No toast is shown when score plus experience is 0. For example, score 5 and
            // experience 3 are formatted into the success string.
            if (score + exp != 0) {
                showToast(getString(R.string.new_article_success, score, exp));
            }
            // Clearing the cache and the flag together keeps the posted text from coming back as a
            // draft.
            ArticleCache.clearNewArticle();
            // 成功，就不保存了
            shouldSaveDraft = false;

            setResult(RESULT_OK);

            BarInfo bar = new BarInfo();
            bar.setBarId(barId);
            // Title for the IM message. A non-empty title is used, otherwise the first 20
            // characters of the content (e.g. a 30-character body gives its first 20), otherwise
            // this fixed text.
            String title = "图片帖子";
            if (!StringUtil.isEmpty(titleEdit.getText().toString())) {
                title = titleEdit.getText().toString();
            } else if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
                if (contentEdit.getText().toString().length() > 20) {
                    title = contentEdit.getText().toString().substring(0, 20);
                } else {
                    title = contentEdit.getText().toString();
                }
            }
            // The barInfo sent is the one passed in the launch intent.
            ImMessageHelper.onBarMessage(this, barInfo,title);

            finish();
        } else if (result.getAction().equals("addUserStarComment")) {

        }
    }

    @Override
    public void onFail(Message msg) {
        // Every failure hides the loading view, whatever the action.
        hideGifLoadingByUi();

        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("uploadImageToCdn")) {
            showToast("上传图片错误" + result.getExpCode().getErrorCode());
        } else if (result.getAction().equals("publishArticle")) {
            // Status 25038 marks the returned keywords in the title and 25039 marks them in the
            // content. Either way, the error message is shown next.
            if ("25038".equals(result.getExpCode().getStatusCode())) {
                highlightKeywords((String) result.getResult(), titleEdit);
            } else if ("25039".equals(result.getExpCode().getStatusCode())) {
                highlightKeywords((String) result.getResult(), contentEdit);
            }

            showToast(result.getExpCode().getErrorMessage());
        }
    }

    // 匹配关键词高亮
    private static void highlightKeywords(String t, EditText editText) {
        String[] sss;
        if (t != null) {
            // The ';'-separated words are each quoted, so they match literally. For t = "ab;c" and
            // text "xab c", "ab" spans 1 to 3 and "c" spans 4 to 5, both in red.
            sss = t.split(";");
            SpannableString spannableString = new SpannableString(editText.getText().toString());
            for (String s : sss) {
                Pattern pattern = Pattern.compile(Pattern.quote(s));
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Replacing the text also fires the field's text watchers.
            editText.setText(spannableString);
        }

    }

    @Override
    protected void onDestroyImpl() {
        // A draft is saved only if a title, content or at least one image is present.
        if (shouldSaveDraft) {
            String title = this.titleEdit.getText().toString();
            String content = this.contentEdit.getText().toString();
            if (!StringUtil.isEmpty(title) || !StringUtil.isEmpty(content) || !this.imageAdapter.getImageList().isEmpty()) {
                ArticleCache.saveNewArticle(title, content, this.imageAdapter.getImageList());
                showToast(R.string.save_article_success);
            }

        }
    }

    public static void launch(Activity activity, String barId, int requestCode, String mediaId, BarInfo bar) {
        // A null activity or an empty barId starts nothing.
        if (activity == null || TextUtils.isEmpty(barId)) {
            return;
        }

        Intent intent = new Intent(activity, NewArticleActivity.class);
        intent.putExtra("barId", barId);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("barInfo", bar);
        // A positive requestCode starts for a result, which is set to RESULT_OK after a successful
        // publish.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("TakePhotoPath", takePhotoPath);
        outState.putInt("mTakePhotoCount", takePhotoCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A hardware keyboard being shown or hidden is treated like the soft keyboard: the image
        // strip hides while typing.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            imageLayout.setVisibility(View.GONE);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            imageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through confirmExit and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void confirmExit() {
        // With no title, no content and no images, the activity closes without asking.
        if (contentEdit.getText().length() == 0 && titleEdit.getText().length() == 0 && imageAdapter.getImageList().size() == 0) {
            finish();
        } else {
            // The dialog is centered on screen, and only its buttons or back can close it, since a
            // touch outside does not.
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog_commonbg);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            dialog.onWindowAttributesChanged(wl);
            dialog.setTitleInfo(context.getString(R.string.string_dialog_download_tip));
            dialog.setInfo("确定要退出吗？");
            dialog.setRightButtonText(context.getString(R.string.string_dialog_ok));
            dialog.setLeftButtonText(context.getString(R.string.string_dialog_cancel));
            dialog.setOnRightClickListener(new NewArticleConfirmExitClickListener(this, dialog));
            dialog.setOnLeftClickListener(new NewArticleDialogDismissListener(this, dialog));
            dialog.show();
        }
    }

    void takePhoto() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // Takes the first counter value whose path is not already listed. With count 0 and
            // takePhoto0.jpg listed, 0 is skipped, the path becomes takePhoto1.jpg and the count
            // ends at 2.
            do {
                takePhotoPath = takePhotoDir + takePhotoCount + ".jpg";
                takePhotoCount++;
            } while (imageAdapter.getImageList().contains(takePhotoPath));
            File file = new File(takePhotoPath);
            // The output file is created before the camera opens. A failure here is only logged,
            // and the camera still starts.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    printLog("创建文件IO异常");
                }
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the extra key that tells the camera app where to write the photo.
            intent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(intent, 0);
        } else {
            showToast(R.string.no_sdcard);
        }
    }

    /**
     * Opens the selector without a camera button, allows up to 10 images and pre-selects the
     * current list. The result arrives as request 1.
     */
    void selectPhoto() {
        try {
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 10);
            intent.putExtra("select_count_mode", 1);
            intent.putStringArrayListExtra("default_list", imageAdapter.getImageList());
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.no_pick);
        }
    }

}
