/*
 * Lets the user edit a strategy book's recommendation: a title, a content text and at most three
 * images. The fields start from the StrategyBook passed in the intent, or from a saved draft when
 * that book has no recommendation yet. Images come from the camera or from a multi-image picker,
 * and each result edits the coverUploads list and the gallery adapter in step. An ImageUploadTask
 * then prepares every image that has no URL yet and sends one CDN upload request. onSuccess
 * matches each returned entry to its image and stores the URL. When the screen is destroyed, any
 * non-trivial title, content or image list is saved as a draft.
 */
package com.dangdang.reader.strategy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.multiimageselector.MultiImageSelectorActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.cache.ImageUtils;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.fragment.AddImageDialogFragment;
import com.dangdang.reader.bar.view.SizeChangeLayout;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.strategy.adapter.StrategyBookImageGalleryAdapter;
import com.dangdang.reader.strategy.cache.StrategyBookCache;
import com.dangdang.reader.strategy.domain.BookCoverUpload;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.reader.strategy.domain.StrategyBookBundle;
import com.dangdang.zframework.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements the keyboard listener so the image row can be hidden while the soft keyboard takes
 * space.
 */
public class StrategyBookRecommendWordsActivity extends BaseReaderActivity implements SizeChangeLayout.KeyboardStateListener {
    /** the window's decor view */
    ViewGroup decorView;
	/**
	 * The two paths below are name prefixes, not folders: the camera file for count 0 is
	 * imageDir/strategyTakePhoto0.jpg, which sits directly in imageDir.
	 */
	public static final File imageDir = new File(Environment.getExternalStorageDirectory()+"/ddXingkong/Image");
	static final String takePhotoDir = imageDir + File.separator + "strategyTakePhoto";
    private static final String resizePhotoDir = imageDir + File.separator + "strategyResizePhoto";

    ViewPager imageGrid;
    StrategyBookImageGalleryAdapter imageAdapter;
    EditText titleEdit;
    EditText contentEdit;
    ArrayList<BookCoverUpload> coverUploads;
    /**
     * Next number tried for a camera file; it is kept in the instance state so numbering continues
     * after recreation.
     */
    int takePhotoCount = 0;
    boolean shouldSaveDraft;
    StrategyBook strategyBook;
    /**
     * Kept in the instance state because onActivityResult case 0 needs it to find the captured
     * file, even if the activity was recreated while the camera ran.
     */
    protected String takePhotoPath;
    String cachedTitle;
    private TextView imageCountText;
    AddImageDialogFragment addImageDialog;
    private LinearLayout imageContainer;
    private SizeChangeLayout rootLayout;
    /**
     * True from the start of an upload until its success or failure callback; updateMenuTextColor
     * greys the done text while it is set.
     */
    boolean uploading;
    /**
     * Set only from a picker result, so a later camera result reuses the last picker choice.
     */
    private boolean uploadOrig;

    /**
     * One listener serves the back button, the done button, the add-image dialog and the gallery
     * adapter.
     */
    View.OnClickListener clickListener = new RecommendWordsClickListener(this);

    /**
     * Refuses at three images, the same limit as the picker and the "/3" counter. The dialog is
     * created once and reused, and commitAllowingStateLoss avoids an exception if the state is
     * already saved.
     */
    void showAddImageDialog() {
        if (coverUploads.size() >= 3) {
            showToast(getString(R.string.upload_image_max, Integer.valueOf(3)));
        } else {
            if (addImageDialog == null) {
                addImageDialog = new AddImageDialogFragment();
                addImageDialog.setOnClickListener(clickListener);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(addImageDialog, "AddImageDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_strategy_book_recommend);
        // The activity needs a non-null strategyBook extra, which launch puts in; it is
        // dereferenced right away.
        strategyBook = (StrategyBook) getIntent().getSerializableExtra("strategyBook");
        coverUploads = strategyBook.getRecommendImg();
        if (coverUploads == null) {
            coverUploads = new ArrayList<BookCoverUpload>();
        }
        shouldSaveDraft = true;
        if(savedInstanceState != null){
        	takePhotoPath = savedInstanceState.getString("TakePhotoPath");
        	takePhotoCount = savedInstanceState.getInt("mTakePhotoCount");
        }
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        decorView = (ViewGroup)getWindow().getDecorView();
        ((TextView)findViewById(R.id.common_title)).setText(R.string.add_recommend_words);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        TextView doneView = ((TextView)findViewById(R.id.common_menu_tv));
        doneView.setText(R.string.done);
        doneView.setOnClickListener(clickListener);
        imageCountText = ((TextView)findViewById(R.id.new_article_img_count));

        titleEdit = (EditText) findViewById(R.id.new_article_title_et);
        contentEdit = (EditText) findViewById(R.id.new_article_content_et);

        coverUploads = new ArrayList<BookCoverUpload>();

        // The draft cache is read only when the book has no title, no content and no images. With
        // no draft either, the title starts as the book name, which onDestroyImpl does not count
        // as a change.
        if (StringUtil.isEmpty(strategyBook.getRecommendTitle()) && StringUtil.isEmpty(strategyBook.getRecommendContent())
                && (strategyBook.getRecommendImg() == null || strategyBook.getRecommendImg().size() <= 0)) {
            StrategyBookBundle cache = StrategyBookCache.load();
            if (cache != null) {
                titleEdit.setText(cache.getTitle());
                contentEdit.setText(cache.getContent());
                if (null != cache.getImageList()) {
                    coverUploads = cache.getImageList();
                }
            } else {
                titleEdit.setText(strategyBook.getBookName());
            }
        } else {
            titleEdit.setText(strategyBook.getRecommendTitle());
            contentEdit.setText(strategyBook.getRecommendContent());
            coverUploads = strategyBook.getRecommendImg();
            if (coverUploads == null) {
                coverUploads = new ArrayList<BookCoverUpload>();
            }
        }

        imageGrid = (ViewPager) findViewById(R.id.new_article_img_grid);
        // The adapter receives coverUploads; every later change to that list is paired with an
        // addImageView or removeView call at the same index, so views stay aligned with entries.
        imageAdapter = new StrategyBookImageGalleryAdapter(this, coverUploads, clickListener);
        imageGrid.setAdapter(imageAdapter);
        refreshImageViews(false);
        titleEdit.addTextChangedListener(new RecommendWordsTitleWatcher(this));
        contentEdit.addTextChangedListener(new RecommendWordsContentWatcher(this));

        imageContainer = (LinearLayout) findViewById(R.id.new_article_image_ll);
        rootLayout = (SizeChangeLayout) findViewById(R.id.new_article_root);
        rootLayout.setOnKeyboardStateChangedListener(this);
    }

    void updateMenuTextColor() {
        TextView rightTv = ((TextView)findViewById(R.id.common_menu_tv));
        if (uploading) {
            rightTv.setTextColor(getResources().getColor(R.color.text_gray_999999));
        } else {
            rightTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * State -3 hides the image row and -2 shows it; any other value leaves it as it is.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            case -3 :
                imageContainer.setVisibility(View.GONE);
                break;
            case -2 :
                imageContainer.setVisibility(View.VISIBLE);
                break;
            default :
                break;
        }
    }

    /**
     * Request code 0 comes from takePhoto and 1 from pickImages. Only results that reach the end
     * of the switch refresh the gallery and start an upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          switch (requestCode) {
              case 0 :
                  // A cancelled camera result adds nothing and starts no upload.
                  if (resultCode != RESULT_CANCELED) {
                      if (!imageDir.exists()) {
                          imageDir.mkdirs();
                      }
                      printLog("TakePhotoPath: " + takePhotoPath);
                      boolean find = false;
                      for (BookCoverUpload upload: coverUploads) {
                          // A path already in the list means this capture was already handled, so
                          // the method returns without starting another upload.
                          if (upload.getOrigLocalPath().equals(takePhotoPath)) {
                              find = true;
                              break;
                          }
                      }
                      if (!find) {
                          // Camera file names repeat in a new instance, because the counter
                          // restarts at 0. Clearing the loader's disk cache prevents an older
                          // picture cached under the same path from being shown.
                          ImageLoader.getInstance().clearDiskCache();
                          BookCoverUpload upload = new BookCoverUpload(takePhotoPath, null);
                          coverUploads.add(upload);
                          imageAdapter.addImageView(upload.getOrigLocalPath(), true);
                      } else {
                          return ;
                      }

                  } else {
                      return ;
                  }
                  break;
              case 1:
                  if (resultCode == Activity.RESULT_OK) {
                      // The picker was given the current originals as its default list, so its
                      // result is the complete new selection: entries missing from it are removed,
                      // and new paths are appended.
                      ArrayList<String> pathLst = data.getStringArrayListExtra("select_result");
                      uploadOrig = data.getBooleanExtra("upload_orig", false);
                      for (int i = 0; i < coverUploads.size(); i++) {
                          BookCoverUpload upload = coverUploads.get(i);
                          boolean find = false;
                          for (String path: pathLst) {
                              if (upload.getOrigLocalPath().equals(path)) {
                                  find = true;
                                  break;
                              }
                          }
                          if (!find) {
                              // Removing at i and then decrementing i revisits the same index. For
                              // [a,b,c] with selection [a,c], b is removed at 1 and c is then
                              // checked at 1.
                              coverUploads.remove(i);
                              imageAdapter.removeView(imageGrid, i);
                              i--;
                          }
                      }
                      for (String path: pathLst) {
                          boolean find = false;
                          for (BookCoverUpload uploadImage:coverUploads) {
                              if (uploadImage.getOrigLocalPath().equals(path)) {
                                  find = true;
                                  break;
                              }
                          }
                          if (!find) {
                              BookCoverUpload upload = new BookCoverUpload(path, null);
                              coverUploads.add(upload);
                              imageAdapter.addImageView(path, true);
                          }
                      }
                  } else {
                      return ;
                  }
                  break;
              default :
                  return ;
          }

        // Every entry that still lacks a URL is uploaded again, not only the one just added.
        refreshImageViews(true);
        uploading = true;
        updateMenuTextColor();
        new ImageUploadTask().execute();
    }

    /**
     * Resizing runs off the UI thread in doInBackground, and the request is sent from
     * onPostExecute on the UI thread.
     */
    final class ImageUploadTask extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected final ArrayList<String> doInBackground(Void... params) {
            return collectImagesToUpload();
        }

        @Override
        protected final void onPostExecute(ArrayList<String> images) {
            UploadImageToCdnRequest uploadRequest = new UploadImageToCdnRequest(images,
                    handler, "bar");
            sendRequest(uploadRequest);
        }

        /**
         * Only entries without a URL are prepared. Resized names use the list index, so entry 2
         * becomes resizePhotoDir + "2.jpg". If an entry throws, it is skipped and keeps a null URL
         * while the rest go on.
         */
        private ArrayList<String> collectImagesToUpload() {
            ArrayList<String> images = new ArrayList<String>();
            File resizeFile = new File(resizePhotoDir);
            if (!resizeFile.exists()) {
                resizeFile.mkdirs();
            }
            for (int i = 0; i < coverUploads.size(); i++) {
                BookCoverUpload upload;
                try {
                    upload = coverUploads.get(i);
                    if (upload.getUrl() == null) {
                        if (uploadOrig) {
                            images.add(upload.getOrigLocalPath());
                            // The original path is stored as the resize path so onSuccess can
                            // match the returned field name either way.
                            upload.setResizeLocalPath(upload.getOrigLocalPath());
                        } else {
                            String resizePhotoPath = resizePhotoDir +
                                    i + ".jpg";
                            ImageUtils.revisionImageSize(
                                    upload.getOrigLocalPath(),
                                    resizePhotoPath);
                            upload.setResizeLocalPath(resizePhotoPath);
                            images.add(resizePhotoPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return images;
        }
    }

    /**
     * The counter reads, for example, "2/3" for two images. The scroll runnable is posted so it
     * runs after the data change has been applied.
     */
    void refreshImageViews(boolean scrollToLast) {
        imageAdapter.notifyDataSetChanged();
        if (scrollToLast) {
            imageGrid.post(new RecommendWordsScrollRunnable(this));
        }
        imageCountText.setText(coverUploads.size() + "/3");
    }


    /**
     * Each returned field name is the local file that was sent. The first entry whose resize path
     * equals it gets the URL and an updated mask, and a resized copy is then deleted.
     */
    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("uploadImageToCdn")) {
            ArrayList<UploadInfo> uploads = (ArrayList<UploadInfo>) result.getResult();
            uploading = false;
            updateMenuTextColor();
            for (UploadInfo upload: uploads) {
                for (int i = 0; i < coverUploads.size(); i++) {
                    BookCoverUpload outUpload = coverUploads.get(i);
                    if (outUpload.getResizeLocalPath() != null && outUpload.getResizeLocalPath().equals(upload.getFieldName())) {
                        outUpload.setUrl(upload.getPath());
                        imageAdapter.updateViewMask(i);
                        break;
                    }
                }
                // The resized copy named by fieldName is deleted after matching. An original
                // uploaded as it is lies outside the resize path and stays.
                if (upload.getFieldName().startsWith(resizePhotoDir)) {
                    ImageUtils.deleteFile(upload.getFieldName());
                }
            }
        } 
    }

    /**
     * On an upload failure the error code is shown and the uploading flag is cleared.
     */
    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("uploadImageToCdn")) {
            showToast("上传图片错误" + result.getExpCode().getErrorCode());
            uploading = false;
        }
    }

    /**
     * A draft is saved when the title is non-empty and differs from the book name, the content is
     * non-empty, or any image exists. A title equal to the book name, with empty content and no
     * images, saves nothing.
     */
    @Override
	protected void onDestroyImpl() {
        if (shouldSaveDraft) {
            String newTitle = titleEdit.getText().toString();
            String newContent = contentEdit.getText().toString();
            if ((!StringUtil.isEmpty(newTitle) && !newTitle.equals(strategyBook.getBookName()))
                    || !StringUtil.isEmpty(newContent) || !coverUploads.isEmpty()) {
                StrategyBookCache.saveStrategyBook(newTitle, newContent, coverUploads);
                showToast(R.string.save_article_success);
            }
        }
	}

    /**
     * Does nothing for a null activity or empty barId. A positive requestCode starts the screen
     * for a result, and 0 or a negative code starts it plainly.
     */
    public static void launch(Activity activity, String barId, int requestCode, String mediaId, BarInfo barInfo, StrategyBook strategyBook) {
        if (activity == null || TextUtils.isEmpty(barId)) {
            return;
        }
        Intent intent = new Intent(activity, StrategyBookRecommendWordsActivity.class);
        intent.putExtra("barId", barId);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("barInfo", barInfo);
        intent.putExtra("strategyBook", (Serializable) strategyBook);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * These keys match the ones read back in onCreateImpl.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putString("TakePhotoPath", takePhotoPath);
    	outState.putInt("mTakePhotoCount", takePhotoCount);
    	super.onSaveInstanceState(outState);
    }

    /**
     * An open hardware keyboard hides the image row and a closed one shows it again, as the
     * soft-keyboard states do.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            imageContainer.setVisibility(View.GONE);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only when external storage is mounted. An empty file is created first, and its URI is
     * passed as the camera output, so the result is read from takePhotoPath rather than from the
     * returned intent.
     */
    void takePhoto() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // each capture gets a new numbered file, skipping names already in the list
            do {
                // If the list already holds strategyTakePhoto0.jpg, the loop moves on and picks
                // strategyTakePhoto1.jpg, leaving the counter at 2.
                takePhotoPath = takePhotoDir + takePhotoCount + ".jpg";
                takePhotoCount++;
            } while (isImagePathUsed(takePhotoPath));
            File file = new File(takePhotoPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    printLog("创建文件IO异常");
                }
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(intent, 0);
        } else {
            showToast(R.string.no_sdcard);
        }
    }

    private boolean isImagePathUsed(String path) {
        for (BookCoverUpload upload : coverUploads) {
            if (path.equals(upload.getOrigLocalPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allows up to three images and preselects the current originals, so onActivityResult case 1
     * can treat the result as the full selection. A missing picker shows a toast instead.
     */
    void pickImages() {
        try {
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 3);
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("dialog_message", "确定上传选中的照片?");
            ArrayList<String> selectedPaths = new ArrayList<String>();
            for (BookCoverUpload upload : coverUploads) {
                selectedPaths.add(upload.getOrigLocalPath());
            }
            intent.putStringArrayListExtra("default_list", selectedPaths);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.no_pick);
        }
    }
}
