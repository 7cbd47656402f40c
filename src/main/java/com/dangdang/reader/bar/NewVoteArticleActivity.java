/*
 * Runs the screen for composing a vote post in a bar: a title, body text, a list of picture or
 * text options, a validity period and two switches. Tapping publish checks the list for the
 * current vote type and builds voteItems from the filled rows. Picture votes are resized by a
 * background task, uploaded to the CDN, matched back to their items by local path, and then
 * published. Text votes are published directly. Each request's result returns through onSuccess or
 * onFail, keyed by action name. Several error codes from the server turn the matching text red.
 * pendingItemView ties the image-picking and delete dialogs back to the row that opened them.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.multiimageselector.MultiImageSelectorActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.cache.ImageUtils;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.fragment.AddImageDialogFragment;
import com.dangdang.reader.domain.BarVoteItem;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.dread.BaseReadActivity;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.request.BarPublishVoteArticleRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.view.AddBookDialog;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.SlipPButton;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 吧 》 发投票帖子
 */
public class NewVoteArticleActivity extends BaseReadActivity implements View.OnClickListener {

	/**
	 * Root folder on external storage for camera captures and resized copies; it is created on
	 * demand before a photo is taken and when a capture result comes back.
	 */
	public final static File IMAGE_DIR = new File(Environment.getExternalStorageDirectory() + "/ddXingkong/Image");
	/**
	 * Used as a file-name prefix rather than a folder. Appending the photo count gives, for count
	 * 0, IMAGE_DIR/votetakePhoto0.jpg, so creating IMAGE_DIR is enough for the camera to write
	 * there.
	 */
	public final static String TAKE_PHOTO_DIR = IMAGE_DIR + File.separator + "votetakePhoto";
	/**
	 * File-name prefix for resized uploads. Item index 2 yields IMAGE_DIR/voteresizePhoto2.jpg.
	 */
	public final static String RESIZE_PHOTO_DIR = IMAGE_DIR + File.separator + "voteresizePhoto";

	EditText titleEdit;
	EditText contentEdit;

	String titleText;
	String contentText;

	private View picVoteTab;
	private View textVoteTab;

	private LinearLayout picVoteContainer;
	private LinearLayout textVoteContainer;


	private View addLayout;


	private AddImageDialogFragment addImageDialog;
	/**
	 * Row view whose add or delete icon was tapped last. Image results and the delete confirmation
	 * act on this row.
	 */
	private View pendingItemView;
	/**
	 * File the camera app writes into. It is kept in the saved state so a capture result can still
	 * be applied after the activity is recreated.
	 */
	protected String takePhotoPath;
    private AddBookDialog validityDialog;

	private CustomDialogHelper customDialogHelper;

	private String barId;
	private BarInfo barInfo;

	private LayoutInflater inflater;
    /**
     * Validity period in milliseconds. Seven days is 7*24*60*60*1000 = 604,800,000, which fits in
     * an int; the 30-day choice needs a long literal.
     */
    long validDuration = 7 * 24 * 60 * 60 * 1000;

    Dialog hasBuyBookDialog;


	// 31: picture vote, 32: text vote
	private int voteType = 31;
	int multipleFlag = 0;
	boolean anonymousFlag = false;
	/**
	 * Rebuilt on every publish tap from the rows that pass validation. It is shared with the
	 * upload task and with onSuccess, which fills in each CDN URL.
	 */
	private ArrayList<BarVoteItem> voteItems = new ArrayList<BarVoteItem>();


	/**
	 * Kept so onDestroyImpl can cancel a resize that is still running.
	 */
	private VoteImageUploadTask uploadTask;

	/**
	 * Grows with each capture so every photo gets a new file name. It is saved and restored with
	 * takePhotoPath.
	 */
	private int takePhotoCount = 0;

	/**
	 * Wires the title bar, the tabs, the add button, the validity picker and both switches, reads
	 * the bar id and info from the launch intent, then seeds two rows in each option list.
	 */
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bar_new_vote_article);
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));

		inflater = LayoutInflater.from(this);

		((TextView)findViewById(R.id.common_title)).setText(R.string.new_vote_title);
		findViewById(R.id.common_back).setOnClickListener(this);
		TextView publishTv = (TextView)findViewById(R.id.common_menu_tv);
		publishTv.setText(R.string.new_article_publish);
		publishTv.setOnClickListener(this);

		// 标题
		titleEdit = (EditText)findViewById(R.id.title_et);
		// 内容
		contentEdit = (EditText)findViewById(R.id.content_et);
		titleEdit.addTextChangedListener(new NewVoteTitleWatcher(this));
		contentEdit.addTextChangedListener(new NewVoteContentWatcher(this));

		picVoteContainer = (LinearLayout)findViewById(R.id.pic_vote_root);
		textVoteContainer = (LinearLayout)findViewById(R.id.text_vote_root);

		picVoteTab = findViewById(R.id.pic_vote_tv);
		textVoteTab = findViewById(R.id.text_vote_tv);
		picVoteTab.setOnClickListener(this);
		textVoteTab.setOnClickListener(this);
		// Matches the default voteType of picture vote, so the picture list and tab start active.
		picVoteTab.setSelected(true);


		addLayout = findViewById(R.id.add_layout);
		addLayout.setOnClickListener(this);

		settingValidateDay = ((TextView)findViewById(R.id.setting_validate_day));
		settingValidateDay.setOnClickListener(this);
		findViewById(R.id.setting_validate_layout).setOnClickListener(this);


		SlipPButton multipleSlipBtn = (SlipPButton)findViewById(R.id.setting_multiple_btn);
		SlipPButton anonymousSlipBtn = (SlipPButton)findViewById(R.id.setting_anonymous_btn);
		// Both switches start off, matching the field defaults multipleFlag 0 and anonymousFlag
		// false.
		anonymousSlipBtn.setChecked(false);
		multipleSlipBtn.setChecked(false);
		multipleSlipBtn.SetOnChangedListener(slipChangeListener);
		anonymousSlipBtn.SetOnChangedListener(slipChangeListener);

		barId = getIntent().getStringExtra("EXTRA_BAR_ID");
		barInfo = (BarInfo)getIntent().getSerializableExtra("EXTRA_BAR_INFO");

		// Two rows per list is the smallest count the publish checks accept. Both lists are filled
		// so switching tabs keeps the rows typed in each.
		addPicVoteItem();
		addPicVoteItem();
		addTextVoteItem();
		addTextVoteItem();

		// Restored after the rows are built, so only the camera bookkeeping comes back here.
		if(savedInstanceState != null){
			takePhotoPath = savedInstanceState.getString("TakePhotoPath");
			takePhotoCount = savedInstanceState.getInt("mTakePhotoCount");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onCreateImpl.
		outState.putString("TakePhotoPath", takePhotoPath);
		outState.putInt("mTakePhotoCount", takePhotoCount);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Inflates one picture-option row and appends it to the picture list. If the new item already
	 * reports a local image, the row shows that image instead of the add icon.
	 */
	private void addPicVoteItem(){
		View itemView = inflater.inflate(R.layout.item_bar_new_pic_vote_article_item, null);

		ImageView addIv = (ImageView)itemView.findViewById(R.id.item_add_iv);
		ImageView picIv = (ImageView)itemView.findViewById(R.id.item_pic_iv);
		ImageView deleteIv = (ImageView)itemView.findViewById(R.id.item_delete_iv);

		// Both icons carry their row as a tag so onClick can set pendingItemView from the clicked
		// view alone.
		addIv.setOnClickListener(this);
		addIv.setTag(itemView);

		deleteIv.setOnClickListener(this);
		deleteIv.setTag(itemView);

		BarVoteItem item = new BarVoteItem();
		if(!TextUtils.isEmpty(item.getLocalImageUrl())){
			picIv.setVisibility(View.VISIBLE);
			addIv.setVisibility(View.GONE);

			ImageLoader.getInstance().clearMemoryCache();
			ImageManager.getInstance().dislayImage("file://" + item.getLocalImageUrl(), picIv, 0);
		}
		// The row's tag is its BarVoteItem; publish validation, image results and error
		// highlighting all read the item back from the row this way.
		itemView.setTag(item);

		picVoteContainer.addView(itemView);
	}

	/**
	 * Appends a text-option row whose delete icon is tagged with the row, and whose row is tagged
	 * with a new BarVoteItem.
	 */
	private void addTextVoteItem(){
		View itemView = inflater.inflate(R.layout.item_bar_new_text_vote_article_item, null);
		ImageView deleteIv = (ImageView)itemView.findViewById(R.id.item_delete_iv);
		deleteIv.setOnClickListener(this);
		deleteIv.setTag(itemView);

		BarVoteItem item = new BarVoteItem();
		itemView.setTag(item);

		textVoteContainer.addView(itemView);
	}

	/**
	 * Hides the add button once the active list reaches 10 rows. For example, the 2 default rows
	 * plus 8 adds gives 10 and hides it; deleting one shows it again.
	 */
	private void updateAddButton(){
		if(voteType == 31){
			if(picVoteContainer.getChildCount() >= 10){
				addLayout.setVisibility(View.GONE);
			}else{
				addLayout.setVisibility(View.VISIBLE);
			}
		}else{
			if(textVoteContainer.getChildCount() >= 10){
				addLayout.setVisibility(View.GONE);
			}else{
				addLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Single click dispatcher for this screen's views and for the validity, custom-duration,
	 * delete-confirm and add-image dialogs, all of which report clicks here by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pic_vote_tv:
				voteType = 31;
				picVoteContainer.setVisibility(View.VISIBLE);
				textVoteContainer.setVisibility(View.GONE);
				picVoteTab.setSelected(true);
				textVoteTab.setSelected(false);
				updateAddButton();
				break;
			case R.id.text_vote_tv:
				voteType = 32;
				picVoteContainer.setVisibility(View.GONE);
				textVoteContainer.setVisibility(View.VISIBLE);
				picVoteTab.setSelected(false);
				textVoteTab.setSelected(true);
				updateAddButton();
				break;
			case R.id.add_layout:
				if(voteType == 31){
					addPicVoteItem();
				}else{
					addTextVoteItem();
				}
				updateAddButton();
				break;
            // Seven-day choice in the validity dialog: closes it, updates the label and resets the
            // duration.
            case R.id.to_bookstore:
                validityDialog.dismiss();
                settingValidateDay.setText(getString(R.string.seven_day));
                validDuration = 7 * 24 * 60 * 60 * 1000;
                break;
			case R.id.setting_validate_layout:
            case R.id.setting_validate_day:
                // The validity dialog is built once on first use. Later taps toggle it open or
                // closed.
                if(validityDialog == null){
                    validityDialog = new AddBookDialog(this, R.style.dialog_transbg);
                    validityDialog.setText(getString(R.string.seven_day), getString(R.string.thirty_day), getString(R.string.tip_custom_define));
                    validityDialog.setOnBtnClickListener(this);
                }
                if(validityDialog.isShowing()){
                    validityDialog.dismiss();
                }else{
                    validityDialog.show();
                }
                break;
            case R.id.local_import:
                validityDialog.dismiss();
                settingValidateDay.setText(R.string.thirty_day);
                // 30 days is 2,592,000,000 ms, more than the int maximum of 2,147,483,647, so the
                // long literal avoids overflow.
                validDuration = 30L * 24 * 60 * 60 * 1000;
                break;
            // Custom-duration choice: closes the validity dialog and opens a number-entry dialog,
            // built once. Its confirm button hands the entered text to
            // VoteDurationConfirmListener.
            case R.id.add_has_buy_book_btn:
                validityDialog.dismiss();
                if(hasBuyBookDialog==null){
                    hasBuyBookDialog = new Dialog(this, R.style.deleteDialog);
                    hasBuyBookDialog.setContentView(R.layout.bookshelf_confirm_dialog);
                    TextView bookshelf_book_name = (TextView)hasBuyBookDialog.findViewById(R.id.bookshelf_book_name);
                    bookshelf_book_name.setText(R.string.tip_custom_day);

                    final EditText pdf_mark_edit = (EditText)hasBuyBookDialog.findViewById(R.id.pdf_mark_edit);
                    pdf_mark_edit.setHint(R.string.tip_custom_day_limit);
                    pdf_mark_edit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    Button left = (Button)hasBuyBookDialog.findViewById(R.id.left_btn);
                    left.setOnClickListener(new NewVoteDialogCloseListener(this));

                    Button right = (Button)hasBuyBookDialog.findViewById(R.id.right_btn);
                    right.setText(getString(R.string.Ensure));
                    right.setOnClickListener(new VoteDurationConfirmListener(this, pdf_mark_edit));


                    hasBuyBookDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    hasBuyBookDialog.setCanceledOnTouchOutside(true);
                    Window window = hasBuyBookDialog.getWindow();
            		window.setGravity(Gravity.CENTER);
            		WindowManager.LayoutParams lp = window.getAttributes();
            		// The dialog spans 80% of the display width; on a 1080-pixel screen that is
            		// 864 pixels. A y offset of -50 moves it off center.
            		lp.width = (int) (DeviceUtil.getInstance(this).getDisplayWidth() * 0.8);
                    lp.y = -50;
            		window.setAttributes(lp);

                }
                if(hasBuyBookDialog.isShowing()){
                    hasBuyBookDialog.dismiss();
                }else{
                    // Asks for the keyboard so the number field is ready for typing as soon as the
                    // dialog opens.
                    hasBuyBookDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    hasBuyBookDialog.show();
                }
                break;
			case R.id.common_back:
				confirmExit();
				break;
			case R.id.common_menu_tv:{
				// The list is rebuilt from scratch so rows changed since a failed attempt don't
				// linger.
				voteItems.clear();
				String title = titleEdit.getText().toString().trim();
				String content = contentEdit.getText().toString().trim();
				boolean titleEmpty = TextUtils.isEmpty(title);
				boolean contentEmpty = TextUtils.isEmpty(content);

				int picChildCount = picVoteContainer.getChildCount();
				int textChildCount = textVoteContainer.getChildCount();
				if(voteType == 31){
					int itemWithPicCount = 0;
					int itemWithDescCount = 0;
					int tempCount = 0;
					// With no body text, every row that has a picture also needs a description.
					// For example, two pictured rows with only one described gives
					// itemWithPicCount 2 and tempCount 1, which shows the incomplete-description
					// tip.
					if(contentEmpty){
						for(int i=0; i<picChildCount; i++){
							View childView = picVoteContainer.getChildAt(i);
							BarVoteItem item = (BarVoteItem)childView.getTag();
							boolean hasLocalImage = !TextUtils.isEmpty(item.getLocalImageUrl());
							boolean hasDesc = false;

							if(hasLocalImage){
								itemWithPicCount++;
							}

							EditText descEdit = (EditText)childView.findViewById(R.id.item_desc_et);
							String desc = descEdit.getText().toString().trim();
							if(!TextUtils.isEmpty(desc)){
								hasDesc = true;
								itemWithDescCount++;
							}

							if(hasLocalImage && hasDesc){
								item.setItemDesc(desc);
								voteItems.add(item);
								tempCount++;
							}
						}

						// The checks run in order: nothing entered at all, then no pictures, then
						// fewer than two pictures, then a pictured row without a description. Only
						// if all pass do the upload and publish start.
						if(titleEmpty && (itemWithPicCount == 0) && (itemWithDescCount == 0)){
							UiUtil.showToast(this, getString(R.string.tip_input_content));
						}else if(itemWithPicCount == 0){
							UiUtil.showToast(this, getString(R.string.tip_add_pic));
						}else if(itemWithPicCount < 2){
							UiUtil.showToast(this, getString(R.string.tip_input_more_two_item));
						}else if(itemWithPicCount != (tempCount)){
							UiUtil.showToast(this, getString(R.string.tip_desc_imperfect));
						}else{
							uploadImagesThenPublish();
						}
					}else{
						// With body text, descriptions are optional. Every pictured row is
						// collected, and a blank description leaves the item's description
						// unchanged.
						for(int i=0; i<picChildCount; i++){
							View childView = picVoteContainer.getChildAt(i);
							BarVoteItem item = (BarVoteItem)childView.getTag();
							boolean hasLocalImage = !TextUtils.isEmpty(item.getLocalImageUrl());
							if(!hasLocalImage){
								continue;
							}

							itemWithPicCount++;

							EditText descEdit = (EditText)childView.findViewById(R.id.item_desc_et);
							String desc = descEdit.getText().toString().trim();
							if(!TextUtils.isEmpty(desc)){
								item.setItemDesc(desc);
							}
							voteItems.add(item);
						}
						if(itemWithPicCount == 0){
							UiUtil.showToast(this, getString(R.string.tip_add_pic));
						}else if(itemWithPicCount < 2){
							UiUtil.showToast(this, getString(R.string.tip_input_more_two_item));
						}else{
							uploadImagesThenPublish();
						}

					}
				}else{
					// Text votes keep only rows with a non-blank description, and at least two are
					// required.
					int itemWithDescCount = 0;
					for(int i=0; i<textChildCount; i++){
						View childView = textVoteContainer.getChildAt(i);
						BarVoteItem item = (BarVoteItem)childView.getTag();

						EditText descEdit = (EditText)childView.findViewById(R.id.item_desc_et);
						String desc = descEdit.getText().toString().trim();
						if(!TextUtils.isEmpty(desc)){
							item.setItemDesc(desc);
							voteItems.add(item);
							itemWithDescCount++;
						}
					}

					if(titleEmpty && contentEmpty && (itemWithDescCount == 0)){
						UiUtil.showToast(this, getString(R.string.tip_input_content));
					}else if(itemWithDescCount < 2){
						UiUtil.showToast(this, getString(R.string.tip_input_more_two_item));
					}else{
						// Text votes have no images, so the request is sent without the upload
						// step.
						showGifLoadingByUi();
						publishVote();
					}
				}
			}
			break;
			// Confirm button of the delete dialog: removes the tagged row from the list of the
			// current vote type, then re-checks the 10-row limit.
			case R.id.confirm_tv:
				if(voteType == 31){
					picVoteContainer.removeView(pendingItemView);
				}else{
					textVoteContainer.removeView(pendingItemView);
				}
				updateAddButton();
				break;
			case R.id.add_image_take_photo:
				addImageDialog.dismiss();
				// The capture needs mounted external storage because the photo file lives under
				// IMAGE_DIR.
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					if(!IMAGE_DIR.exists())
						IMAGE_DIR.mkdirs();

					// The path is fixed before the camera starts, and the count then advances.
					// Count 3 gives TAKE_PHOTO_DIR3.jpg, and the next photo uses 4.
					takePhotoPath = TAKE_PHOTO_DIR + takePhotoCount + ".jpg";
					takePhotoCount++;
					File file = new File(takePhotoPath);
					if(!file.exists()){
						try {
							file.createNewFile();
						} catch (IOException e) {
							printLog("创建文件IO异常");
						}
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera app write the full image to this file. Request
					// code 0 selects the camera branch in onActivityResult.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 0);
				} else {
					showToast(R.string.no_sdcard);
				}
				break;
			case R.id.add_image_select:
				addImageDialog.dismiss();
                try {
                    // Opens the in-app picker without its own camera entry. Request code 1 selects
                    // the gallery branch of onActivityResult.
                    Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        			intent.putExtra("show_camera", false);
        			// Only one image may be picked, since each row holds a single picture.
        			intent.putExtra("max_select_count", 1);
        			intent.putExtra("select_count_mode", 1);
        			startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException anfe) {
                    showToast(R.string.no_pick);
                }
				break;
			case R.id.item_add_iv:
				// Records which row gets the image before the source-choice dialog appears.
				pendingItemView = (View)v.getTag();
				if(addImageDialog == null){
					addImageDialog = new AddImageDialogFragment();
					addImageDialog.setOnClickListener(this);
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(addImageDialog, "AddImageDialog");
				// commitAllowingStateLoss lets the dialog be added even if the activity's state
				// has already been saved, where commit would throw.
				ft.commitAllowingStateLoss();
				break;
			case R.id.item_delete_iv:
				pendingItemView = (View)v.getTag();
				if(customDialogHelper == null){
					customDialogHelper = new CustomDialogHelper(this);
				}
				String str = getString(R.string.delete_vote_item_tip);
				// The dialog's buttons call back into onClick; its confirm button arrives as
				// confirm_tv and removes pendingItemView.
				customDialogHelper.showCustomDialog(str, getString(R.string.Ensure), getString(R.string.Cancel), this);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the camera capture and request 1 the gallery pick, matching the codes
		// passed to startActivityForResult in onClick.
		switch(requestCode){
            case 0:
            {
                try {
                    // The item is left unchanged when the user backs out of the camera.
                    if (resultCode == RESULT_CANCELED) {
                        return;
                    }
                    if(!IMAGE_DIR.exists())
                        IMAGE_DIR.mkdirs();
                    // Without a target row or a known output file there is nothing to show, so the
                    // result is dropped.
                    if(pendingItemView == null || TextUtils.isEmpty(takePhotoPath))
                        return;
                    printLog("TakePhotoPath: " + takePhotoPath);
                    ImageView imageItem = (ImageView) pendingItemView.findViewById(R.id.item_pic_iv);
                    ImageView add = (ImageView) pendingItemView.findViewById(R.id.item_add_iv);
                    imageItem.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    BarVoteItem item = (BarVoteItem) pendingItemView.getTag();
                    item.setLocalImageUrl(takePhotoPath);
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    ImageManager.getInstance().dislayImage("file://" + takePhotoPath, imageItem, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1:
                if (resultCode == RESULT_OK) {
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    data.getBooleanExtra("upload_orig", false);
                    // Only the first selected path is used, which matches the one-image limit set
                    // when the picker was opened.
                    if (pendingItemView != null && paths != null && paths.size() != 0) {
                        ImageView imageItem = (ImageView) pendingItemView.findViewById(R.id.item_pic_iv);
                        ImageView add = (ImageView) pendingItemView.findViewById(R.id.item_add_iv);
                        imageItem.setVisibility(View.VISIBLE);
                        add.setVisibility(View.GONE);
                        String path = paths.get(0);
                        BarVoteItem item = (BarVoteItem) pendingItemView.getTag();
                        item.setLocalImageUrl(path);
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageManager.getInstance().dislayImage("file://" + path, imageItem, 0);
                    }
                }
                break;

		}

	}

	/**
	 * Shows the loading indicator, then resizes off the main thread. The task's completion sends
	 * the CDN upload, and that upload's success triggers publishVote.
	 */
	private void uploadImagesThenPublish(){
		showGifLoadingByUi();
		uploadTask = new VoteImageUploadTask();
		uploadTask.execute();
	}

	/**
	 * Re-reads the title and body at send time, trimmed, and sends them with the collected items,
	 * flags, vote type and duration. The outcome arrives in onSuccess or onFail under the action
	 * name publishVoteArticle.
	 */
	private void publishVote(){
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();

		// When anonymousFlag is set the weight equals the number of options; for example, 4 items
		// gives 4. Otherwise it is 1.
		int replyWeight = anonymousFlag ? voteItems.size() : 1;
		sendRequest(new BarPublishVoteArticleRequest(handler, barId, title, content, multipleFlag, voteType, replyWeight, validDuration, voteItems));
	}

	@Override
	public void onSuccess(Message msg) {
		RequestResult rr = (RequestResult) msg.obj;
		if(rr.getAction().equals("uploadImageToCdn")){
			@SuppressWarnings("unchecked")
            ArrayList<UploadInfo> uploadInfos = (ArrayList<UploadInfo>)rr.getResult();
			// Each upload result is matched to an item by comparing its field name with the item's
			// local path. At this point that path is the resized copy set by the upload task, so
			// items are paired by file rather than by position.
			for(UploadInfo ui : uploadInfos){
				for(BarVoteItem item : voteItems){
					if(item.getLocalImageUrl().equals(ui.getFieldName())){
						item.setImageUrl(ui.getPath());
					}
				}
			}
			publishVote();
		}else if(rr.getAction().equals("publishVoteArticle")){
			Bundle bundle = (Bundle)rr.getResult();
			hideGifLoadingByUi();
			int exp = bundle.getInt("experience");
			int score = bundle.getInt("integral");
			// A toast appears only when the post earned points or experience; 0 + 0 skips it.
			if(score + exp != 0)
				showToast(getString(R.string.new_article_success, score, exp));
			setResult(RESULT_OK);

			// Builds a short summary for the bar message. The full title is used if present;
			// otherwise the body, cut to 20 characters, so a 25-character body sends its first 20.
			// If both are empty, a fixed label is used.
			String content = "";
			if (!StringUtil.isEmpty(titleEdit.getText().toString())) {
				content = titleEdit.getText().toString();
			} else if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
				content = contentEdit.getText().toString();
				if (content.length() > 20) {
					content = content.substring(0, 20);
				}
			}else{
				content = "投票帖子";
			}

			ImMessageHelper.onBarMessage(this, barInfo, content);
			finish();
		}
	}

	@Override
	public void onFail(Message msg) {
		hideGifLoadingByUi();
		RequestResult rr = (RequestResult) msg.obj;
		if(rr.getAction().equals("uploadImageToCdn")){
			showToast("上传图片错误" + rr.getExpCode().getErrorCode());
		}else if(rr.getAction().equals("publishVoteArticle")){
            // These status codes send the result string to the title, the body, or the option
            // descriptions respectively, before the server's message is shown.
            if("25038".equals(rr.getExpCode().getStatusCode())){
                highlightMatches((String)rr.getResult(), titleEdit);
            }else if("25039".equals(rr.getExpCode().getStatusCode())){
                highlightMatches((String)rr.getResult(), contentEdit);
            }else if("25056".equals(rr.getExpCode().getStatusCode())){
            	highlightItemErrors((String)rr.getResult());
            }
			showToast(rr.getExpCode().getErrorMessage());
		}
	}

	/**
	 * Splits the string on semicolons and compiles each part as a regular expression. Every match
	 * in the field's text gets a red span, so "ab;cd" marks all occurrences of both. A null string
	 * leaves the field untouched.
	 */
	private static void highlightMatches(String regexs, EditText et){
        if(regexs != null){
            String [] items = regexs.split(";");
            SpannableString ss = new SpannableString(et.getText().toString());
            for(String regex : items){
            	Matcher matcher = Pattern.compile(regex).matcher(ss);
            	while(matcher.find()){
            		int start = matcher.start();
            		int end = matcher.end();
            		ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            	}
            }
            // Replacing the text with the spanned copy is what makes the red marks visible.
            et.setText(ss);
		}
	}

	/**
	 * Applies the same semicolon-separated patterns to every non-blank option description in the
	 * active list. An empty or null string changes nothing.
	 */
	private void highlightItemErrors(String regexs){
        if(!TextUtils.isEmpty(regexs)){
        	String [] items = regexs.split(";");
    		if(voteType == 31){
    			int picChildCount = picVoteContainer.getChildCount();
    			for(int i=0; i<picChildCount; i++){
    				View childView = picVoteContainer.getChildAt(i);
    				BarVoteItem item = (BarVoteItem)childView.getTag();
    				boolean hasLocalImage = !TextUtils.isEmpty(item.getLocalImageUrl());

    				EditText descEdit = (EditText)childView.findViewById(R.id.item_desc_et);
    				String desc = descEdit.getText().toString().trim();
    				if(!TextUtils.isEmpty(desc)){
    					SpannableString ss = new SpannableString(desc);
                        for(String regex : items){
                        	Matcher matcher = Pattern.compile(regex).matcher(ss);
                        	while(matcher.find()){
                        		int start = matcher.start();
                        		int end = matcher.end();
                        		ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        	}
                        }
                        // The field is rewritten with the trimmed description, so leading and
                        // trailing spaces are dropped along with the highlighting.
                        descEdit.setText(ss);
    				}
    			}
        	}else{
        		int itemWithDescCount = textVoteContainer.getChildCount();
        		for(int i=0; i<itemWithDescCount; i++){
        			View childView = textVoteContainer.getChildAt(i);
        			EditText descEdit = (EditText)childView.findViewById(R.id.item_desc_et);
        			String desc = descEdit.getText().toString().trim();
        			if(!TextUtils.isEmpty(desc)){
        				SpannableString ss = new SpannableString(desc);
                        for(String regex : items){
                        	Matcher matcher = Pattern.compile(regex).matcher(ss);
                        	while(matcher.find()){
                        		int start = matcher.start();
                        		int end = matcher.end();
                        		ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        	}
                        }
                        descEdit.setText(ss);
        			}
        		}
        	}
        }
	}

	@Override
	protected void onDestroyImpl() {
		if(uploadTask != null){
			uploadTask.cancel(false);
		}
	}

	/**
	 * Opens the screen for a result under the caller's request code. The context must be an
	 * Activity for the cast to work. An empty bar id launches nothing.
	 */
	public static void launch(Context context, BarInfo barInfo, String barId, int requestCode){
		if(!TextUtils.isEmpty(barId)){
			Intent intent = new Intent(context, NewVoteArticleActivity.class);
			intent.putExtra("EXTRA_BAR_ID", barId);
			intent.putExtra("EXTRA_BAR_INFO", barInfo);
			((Activity)context).startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Same as the other launch method but with no result expected, so any Context works.
	 */
	public static void launch(Context context, BarInfo barInfo, String barId){
		if(!TextUtils.isEmpty(barId)){
			Intent intent = new Intent(context, NewVoteArticleActivity.class);
			intent.putExtra("EXTRA_BAR_ID", barId);
			intent.putExtra("EXTRA_BAR_INFO", barInfo);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	/**
	 * Leaves at once only when the title and body are blank and both option lists have no rows.
	 * With the four default rows that happens only after every row has been deleted; otherwise the
	 * user is asked to confirm.
	 */
	private void confirmExit(){
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		boolean titleEmpty = TextUtils.isEmpty(title);
		boolean contentEmpty = TextUtils.isEmpty(content);

		int picChildCount = picVoteContainer.getChildCount();
		int textChildCount = textVoteContainer.getChildCount();

		if (titleEmpty && contentEmpty && (picChildCount==0) && (textChildCount==0)) {
			finish();
		} else {
			ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog_commonbg);
			dialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
			dialog.setCancelable(true); // 可以按返回取消

			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			dialog.onWindowAttributesChanged(lp);
			dialog.setTitleInfo(context.getString(R.string.string_dialog_download_tip));
			dialog.setInfo("确定要退出吗？");
			dialog.setRightButtonText(context.getString(R.string.string_dialog_ok));
			dialog.setLeftButtonText(context.getString(R.string.string_dialog_cancel));
			// The right button confirms leaving and the left one only closes the dialog; both
			// listeners receive the dialog so they can dismiss it.
			dialog.setOnRightClickListener(new NewVoteConfirmExitClickListener(this, dialog));
			dialog.setOnLeftClickListener(new NewVoteDialogDismissListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * Resizes the chosen images on a worker thread, then starts the CDN upload on the main thread.
	 */
	final class VoteImageUploadTask extends AsyncTask<Void, Void, ArrayList<String>>{

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			return collectResizedImages();
		}

		/**
		 * Writes a resized copy of each item's image, named by its position in voteItems. Because
		 * the names are reused, each publish attempt overwrites the previous copies.
		 */
		private ArrayList<String> collectResizedImages(){
			ArrayList<String> resizedImageUrls = new ArrayList<String>();
			File file = new File(RESIZE_PHOTO_DIR);
			if(!file.exists())
				file.mkdirs();

			int count = voteItems.size();
			for(int i=0; i<count; i++){
				BarVoteItem item = voteItems.get(i);
				String rawImage = item.getLocalImageUrl();
				try {
					String resizeImagePath = RESIZE_PHOTO_DIR + i + ".jpg";
					ImageUtils.revisionImageSize(rawImage, resizeImagePath);

					// Pointing the item at the resized copy is what lets onSuccess match the CDN
					// result, whose field name is this path.
					item.setLocalImageUrl(resizeImagePath);
					resizedImageUrls.add(resizeImagePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return resizedImageUrls;
		}


		@Override
		protected void onPostExecute(ArrayList<String> imagePaths) {
			UploadImageToCdnRequest request = new UploadImageToCdnRequest(imagePaths, handler, "bar");
			sendRequest(request);
		}
	}

    /**
     * Holds a reference to this activity. Both switches in onCreateImpl report changes to it.
     */
    private SlipPButton.OnChangedListener slipChangeListener = new NewVoteSwitchChangedListener(this);

    TextView settingValidateDay;

}
