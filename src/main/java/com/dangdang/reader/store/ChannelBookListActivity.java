/*
 * Shows one book list: its cover, title, description, channel and a paged list of its books, with
 * editing tools when the list belongs to the current user. Startup sends an info request, and
 * every network reply and the delayed reload message arrive in ChannelBookListHandler, which
 * routes each one by its action name. A successful "bookList" reply builds the header views and
 * the adapter, then starts paging, so most UI fields stay null until that reply arrives. Paging
 * state (firstPage, listOffset, totalCount) is shared between the request builder and the reply
 * handler. Changing the cover chains pick or capture, crop, CDN upload and an update request,
 * passing the image through pendingCoverUrl.
 */
package com.dangdang.reader.store;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.SelectDefaultBarImageActivity;
import com.dangdang.reader.bar.SetBarPicActivity;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.request.BookListBookUpdateRequest;
import com.dangdang.reader.request.ChannelBookListUpdateRequest;
import com.dangdang.reader.request.GetChannelBookListInfoRequest;
import com.dangdang.reader.request.GetChannelBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.store.adapter.ChannelListAdapter;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.store.domain.BookListDetail;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.store.view.ChannelCoverEditDialog;
import com.dangdang.reader.store.view.ChannelInfoEditDialog;
import com.dangdang.reader.strategy.StrategyAddBookActivity;
import com.dangdang.reader.strategy.view.AddBookPopupWindow;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.reader.view.pulltozoom.PullToZoomObservableListView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This one activity is the click listener for the top bar, header views, cover picker, add popup
 * and confirm dialog, and it also receives adapter callbacks and load-more events from the list.
 */
public class ChannelBookListActivity extends BaseReaderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ChannelListAdapter.ChannelListListener,
		MoreJazzyListView.OnLoadListener {

	private RelativeLayout rootLayout;

	private View topLayout; 
	PullToZoomObservableListView listView;

	/**
	 * ChannelBookListHandler; requests reply to it, and message 1 is sent to it with a delay to
	 * reload the first page.
	 */
	private Handler handler;

	/**
	 * Null until the "bookList" reply arrives; several onClick branches read it without a null
	 * check, so those views only become clickable after the header is built.
	 */
	BookListDetail bookListDetail;
	private ChannelInfo channelInfo;

	private ChannelListAdapter adapter;

	private String booklistId;

	private String referSource;

	/**
	 * Cover URL waiting to be saved: either picked from the default images or returned by the CDN
	 * upload. It is copied into bookListDetail once the update succeeds.
	 */
	private String pendingCoverUrl;

	/**
	 * Start index of the next page after the first one; it grows by 10 for each non-empty page.
	 */
	private int listOffset = 0;

	/**
	 * When true, loadBookList starts at index 0 and the next non-empty page clears the adapter
	 * before adding rows.
	 */
	private boolean firstPage = true;

	private ShareManager shareHelper;

	/**
	 * Cover source picker created in showCoverDialog; pickImageSource dismisses it, so it must
	 * have been shown first.
	 */
	ChannelCoverEditDialog loadingDialog;
	private CustomDialogHelper confirmDialog;
	/**
	 * Book the user asked to remove; the confirm_tv branch sends it to the server and the reply
	 * removes it from the adapter list.
	 */
	private StoreBaseBook selectedBook;

	/**
	 * Server-reported number of books; lowered by one per delete, and dealDeleteBook refuses a
	 * delete when it is 1.
	 */
	private int totalCount;

	private AddBookPopupWindow addBookPopup;

	private View topBar;

	/**
	 * Status bar height in pixels, added as top padding because the window is translucent on
	 * KitKat and later.
	 */
	private int statusBarHeight;
	
	/**
	 * Title text view inside headerView, found lazily by bindTitle and handed to the list as its
	 * floating view.
	 */
	private TextView floatTitleView;

	private View headerBottomView;

	private View headerView;

	private View headerBgView;
	
	@Override
	protected void onCreateImpl(Bundle b) {
		// A translucent status bar lets content draw behind it, and adjustTopBarPadding then
		// pushes the bars down by statusBarHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		statusBarHeight = DeviceUtil.getInstance(this).getStatusHeight();
		setContentView(R.layout.activity_channel_booklist);
		// The handler must exist before loadBookListInfo, because the request keeps it for its
		// reply.
		handler = new ChannelBookListHandler(this);
		
		booklistId = getIntent().getStringExtra("booklistid");
		referSource = getIntent().getStringExtra("refer");

		rootLayout = (RelativeLayout) findViewById(R.id.root);
        topLayout = findViewById(R.id.top_layout);
		listView = (PullToZoomObservableListView) findViewById(R.id.pullToZoomListView);

		// bookListDetail is still null here, so the bar gets a solid background and the add button
		// stays hidden until the info reply calls this again.
		initTopBar();

		loadBookListInfo();
	}

	/**
	 * Request codes: 1 gallery pick and 0 camera both lead to cropping; 3 is the crop result,
	 * which is uploaded to the CDN; 2 returns a default image URL that is saved directly; 100
	 * means books were added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled gallery pick returns no data and is ignored.
		if (requestCode == 1) {
			if (data != null && data.getData() != null)
				startPhotoZoom(data.getData());
		} else if (requestCode == 0) {
			if (resultCode == RESULT_CANCELED)
				return;
			if (!SetBarPicActivity.IMAGE_DIR.exists()) {
				SetBarPicActivity.IMAGE_DIR.mkdirs();
			}

			startPhotoZoom(Uri.fromFile(new File(SetBarPicActivity.TAKE_PHOTO_PATH)));

		} else if (requestCode == 3
				&& resultCode == RESULT_OK) {
			File f = new File(SetBarPicActivity.CROP_PHOTO_PATH);
			boolean isFileExist = f.exists();
			long fileSize = f.length();
			// The cropped file must exist and be larger than 50 × 1024 = 51200 bytes; a 40 KB
			// crop, for example, only shows the too-small toast.
			if (!isFileExist || fileSize <= 50 * 1024) {
				showToast(R.string.bar_pic_too_small);
				return;
			}

			showGifLoadingByUi(rootLayout, -1);

			// The "uploadImageToCdn" reply in the handler carries on to uploadCover with the
			// uploaded path.
			sendRequest(new UploadImageToCdnRequest(java.util.Collections.singletonList(SetBarPicActivity.CROP_PHOTO_PATH), handler, "booklist"));

		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					pendingCoverUrl = data.getStringExtra("url");
					uploadCover();
				}
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				showToast("书籍成功添加至书单");
				// After 500 ms, message 1 sets firstPage and reloads, so the new books appear from
				// index 0.
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Runs twice: once at creation with no data, and again after the info reply, when the bar
	 * turns transparent and gains the touch listener.
	 */
	private void initTopBar() {
		adjustTitleBar(R.id.top_layout);
		if (bookListDetail == null) {
			topLayout.setBackgroundResource(R.color.title_bg);
		} else {
			topLayout.setBackgroundResource(R.color.transparent);
			topLayout.setOnTouchListener(new ChannelListTouchListener(this));
		}

        ImageView back_button = (ImageView)topLayout.findViewById(R.id.common_back);
        back_button.setImageDrawable(getResources().getDrawable(R.drawable.pindao_back));
        back_button.setOnClickListener(this);

		ImageView shareBtn = (ImageView) topLayout.findViewById(R.id.common_menu_btn);
		shareBtn.setImageDrawable(getResources().getDrawable(R.drawable.share));
		shareBtn.setOnClickListener(this);

        ImageView addBtn = (ImageView) topLayout.findViewById(R.id.common_menu_btn2);
		// The add button appears only when getIsMine() is 1.
		if (bookListDetail != null && bookListDetail.getIsMine() == 1) {
			addBtn.setVisibility(View.VISIBLE);
			addBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_channel_book_list_add));
			addBtn.setOnClickListener(this);
		} else {
			addBtn.setVisibility(View.GONE);
		}
		
		adjustTopBarPadding();
	}
	

	/**
	 * Needs headerView already inflated and bookListDetail set; the handler calls it right after
	 * inflating the header.
	 */
	final void bindTitle() {
		if (floatTitleView == null) {
			floatTitleView = (TextView) headerView
					.findViewById(R.id.channnel_booklist_title);
		}
		// For the owner, an edit icon is shown and a tap goes to onClick, which opens the title
		// editor (type 2).
		if (bookListDetail.getIsMine() == 1) {
			floatTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_channel_detail_edit, 0);
			floatTitleView.setOnClickListener(this);
		} else {
			floatTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		floatTitleView.setText(bookListDetail.getName());

	}

	/**
	 * Loads the cover into the list's zoom view; the handler calls it again after a cover update
	 * so the new URL is shown.
	 */
	private void loadCover() {
		ImageView imageView = (ImageView) listView.getZoomView();
		// Only the owner gets a click listener on the cover.
		if (bookListDetail.getIsMine() == 1) {
			imageView.setOnClickListener(new ChannelBookListClickListener(this));
		}
		// RGB_565 uses 2 bytes per pixel instead of 4, and an empty or failed URL shows the
		// default book list cover.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnFail(R.drawable.default_cover_booklist)
				.showImageForEmptyUri(R.drawable.default_cover_booklist)
				.build();
		ImageManager.getInstance().dislayImage(
				bookListDetail.getImageUrl(), imageView, displayImageOptions);
	}

	/**
	 * Needs headerBottomView inflated; for the owner, a tap on the description row opens the
	 * description editor (type 3).
	 */
	final void bindDescription() {
		TextView descriptionView = (TextView) headerBottomView
				.findViewById(R.id.channel_booklist_description);
		descriptionView.setText(bookListDetail.getDescription());
		View editDesc = headerBottomView
				.findViewById(R.id.book_list_description_edit);
		if (bookListDetail.getIsMine() == 1) {
			editDesc.setVisibility(View.VISIBLE);
			headerBottomView.findViewById(R.id.book_list_desc_rl)
					.setOnClickListener(this);
		} else {
			editDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the total as "共N本"; a negative count, for example after decrementing from 0, is shown
	 * as 0.
	 */
	private void updateBookCount() {
		TextView booklist_count = (TextView) headerBottomView
				.findViewById(R.id.booklist_count);
		if (totalCount <= 0)
			totalCount = 0;
		booklist_count.setText("共" + totalCount + "本");
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any branch runs.
		if (ClickUtil.checkFastClick())
			return;

		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.common_menu_btn: // 分享
			{
				// Records the share time before sharing.
				com.dangdang.reader.database.DDStatisticsService.getDDStatisticsService(this).addData("booklistShare", "operateTime", System.currentTimeMillis() + "");
				DDShareData data = new DDShareData();
				// Sharing does nothing until the book list has loaded; the picture uses the
				// 168X240 cover size, and the params carry the channel and book list ids as JSON.
				if (bookListDetail != null) {
					data.setBookName(bookListDetail.getName());
					data.setDesc(bookListDetail.getDescription());
					data.setPicUrl(ImageConfig.getBookCoverBySize(bookListDetail.getImageUrl(), "168X240"));
					data.setShareType(6);
					data.setWxType(2);
					data.setTargetUrl(DDShareData.DDREADER_BOOKLIST_LINK);
					DDShareParams params = new DDShareParams();
					params.setChannelId(bookListDetail.getChannelId());
					params.setBooklistId(bookListDetail.getBooklistId());
					data.setParams(JSON.toJSONString(params));
					if (shareHelper == null) {
						shareHelper = new ShareManager(this);
					}
					shareHelper.share(data, null, null);
				}
			}
			break;
		case R.id.common_menu_btn2:
			if (bookListDetail != null) {
				// 新增
				if (addBookPopup == null) {
					addBookPopup = new AddBookPopupWindow(context, this);
				}
				// The popup's three buttons come back to this method as the add_from_* cases.
				addBookPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
	    case R.id.channnel_booklist_title:
			showEditDialog(2,
					bookListDetail.getName());
			break;
		case R.id.book_list_desc_rl:
			showEditDialog(3,
					bookListDetail.getDescription());
			break;
		case R.id.channel_title:
			ChannelDetailActivity.launcherChannelDetailActivityForClearTop(ChannelBookListActivity.this, 
					bookListDetail.getChannelId(), "store");
			break;	
		case R.id.channel_booklist:
			showToast(R.string.button_channel_detail_booklist);
			break;
		case R.id.from_gallery_btn:
			pickImageSource(0);
			break;
		case R.id.take_photo_btn:
			pickImageSource(1);
			break;
		case R.id.from_default_btn:
			pickImageSource(2);
			break;
		case R.id.confirm_tv: {
			// Sends the delete as "mediaType,id,id". Paper books (type 3) use the product id in
			// both slots; other books use mediaId then saleId, so type 1 with mediaId 11 and
			// saleId 22 gives "1,11,22". The reply action is "bookListBookUpdate".
			if (selectedBook != null) {
				showGifLoadingByUi(rootLayout, -1);
				String booklistId = bookListDetail.getBooklistId();
				StringBuilder param = new StringBuilder();
				param.append(selectedBook.getMediaType()).append(",");
				if (selectedBook.getMediaType() == 3) {
					param.append(selectedBook.getProductId());
				} else {
					param.append(selectedBook.getMediaId());
				}
				param.append(",");
				if (selectedBook.getMediaType() == 3) {
					param.append(selectedBook.getProductId());
				} else {
					param.append(selectedBook.getSaleId());
				}
				sendRequest(new BookListBookUpdateRequest(booklistId, param.toString(), 0, handler));
			}
		}
			break;
		// The three add sources differ only in the third argument (1000, 1001, 1002). Each
		// dismisses the popup first, so it is not left open behind the next screen.
		case R.id.add_from_store_btn:
			addBookPopup.dismiss();
			StrategyAddBookActivity.launchForResult(this,
					1004,
					1000, new ArrayList<>(), bookListDetail.getBooklistId(), 100);
			break;
		case R.id.add_from_shelf_btn:
			addBookPopup.dismiss();
			StrategyAddBookActivity.launchForResult(this,
					1004,
					1001, new ArrayList<>(), bookListDetail.getBooklistId(), 100);
			break;
		case R.id.add_from_collect_btn:
			addBookPopup.dismiss();
			StrategyAddBookActivity.launchForResult(this,
					1004,
					1002, new ArrayList<>(), bookListDetail.getBooklistId(), 100);
			break;
		default:
			break;
		}
	}

	/**
	 * editType 2 is used for the title and 3 for the description; the booklist id goes into the
	 * dialog's channelId field, and ChannelBookListEditCallback receives the result.
	 */
	private void showEditDialog(int editType, String text) {
		ChannelInfoEditDialog.EditInfo editInfo = new ChannelInfoEditDialog.EditInfo();
		editInfo.editType = editType;
		editInfo.text = text;
		editInfo.channelId = bookListDetail.getBooklistId();
		new ChannelInfoEditDialog(this, editInfo,
				new ChannelBookListEditCallback(this)).showDialog();
	}

	/**
	 * Full reload entry point, used at creation and by the retry button; the loading view covers
	 * rootLayout until the handler hides it.
	 */
	private void loadBookListInfo() {
		showGifLoadingByUi(rootLayout, 0);

		sendRequest(new GetChannelBookListInfoRequest(handler, booklistId, referSource));
	}

	/**
	 * Pages are 10 rows with an inclusive end index: the first request is 0–9, and after one page
	 * listOffset is 10, giving 10–19.
	 */
	private void loadBookList() {
		int startIndex = firstPage ? 0 : listOffset;
		int endIndex = startIndex + 10 - 1;
		sendRequest(new GetChannelBookListRequest(handler, startIndex, endIndex,
				booklistId));
	}

	/**
	 * Refuses to remove the last book; otherwise it remembers the book and opens the confirm
	 * dialog with this activity as its listener.
	 */
	public void dealDeleteBook(StoreBaseBook book) {
		if(totalCount == 1) {
			showToast("书单中至少需要有一本书");
		} else if (book != null) {
			selectedBook = book;
			if (confirmDialog == null) {
				confirmDialog = new CustomDialogHelper(this);
			}
			confirmDialog.showCustomDialog("确定要从书单移除该本书吗？", "删除", "取消",
					this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is the header row, not a book.
		if (position == 0) {
			return;
		}

		// Same routing as toBookDetail. Any failure while reading or opening the item, such as a
		// failed cast, is caught and only refreshes the adapter.
		try {
			StoreBaseBook storeBook = (StoreBaseBook) parent.getAdapter()
					.getItem(position);
			switch (storeBook.getMediaType()) {
			case 3: // 纸质书
			{
				String channelId = "";
				if (bookListDetail != null) {
					channelId = bookListDetail.getChannelId();
				}
				BuyBookStatisticsUtil.getInstance().setShowType("channel");
				BuyBookStatisticsUtil.getInstance().setShowTypeId(channelId);

				StorePaperBookDetailActivity.launch(ChannelBookListActivity.this, 
						storeBook.getProductId(), channelId);
				break;
			}
			default: // 电子书
			{
				String channelId = "";
				if (bookListDetail != null) {
					channelId = bookListDetail.getChannelId();
				}
				BuyBookStatisticsUtil.getInstance().setShowType("channel");
				BuyBookStatisticsUtil.getInstance().setShowTypeId(channelId);

				StoreEBookDetailActivity.launch(ChannelBookListActivity.this, 
						storeBook.getSaleId(), storeBook.getMediaId(), channelId, "bookList");
				break;
			}
			}
		} catch (Throwable throwable) {
			if (parent != null && parent.getAdapter() instanceof BaseAdapter) {
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		}

	}

	/**
	 * Left empty: request results are handled in ChannelBookListHandler instead.
	 */
	@Override
	public void onSuccess(Message msg) {

	}

	@Override
	public void onFail(Message msg) {

	}

	/**
	 * A new picker is built on each call with this activity as listener; its buttons reach onClick
	 * as from_gallery_btn, take_photo_btn and from_default_btn.
	 */
	void showCoverDialog() {
		loadingDialog = new ChannelCoverEditDialog(this, this, true);
		loadingDialog.show();
	}

	/**
	 * 0 opens the gallery (result code 1), 1 opens the camera (code 0), and 2 opens the default
	 * image chooser (code 2).
	 */
	private void pickImageSource(int requestType) {
		loadingDialog.dismiss();
		switch (requestType) {
		case 0:
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				showToast(R.string.no_pick);
			}
			break;
		case 1:
			// The camera writes to TAKE_PHOTO_PATH, so it only starts when external storage is
			// mounted, and the directory and file are created first.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

				if (!SetBarPicActivity.IMAGE_DIR.exists()) {
					SetBarPicActivity.IMAGE_DIR.mkdirs();
				}

				File file = new File(SetBarPicActivity.TAKE_PHOTO_PATH);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						printLog("创建文件IO异常");
					}
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 0); // 去拍照，拍照的结果在onActivityResult　里面处理
			} else {
				showToast(R.string.no_sdcard);
			}

			break;
		case 2:
			SelectDefaultBarImageActivity.launch(
					ChannelBookListActivity.this, "from_booklist", 2);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the system crop screen for a square 750 × 750 JPEG. return-data false makes it write
	 * to CROP_PHOTO_PATH instead of returning the bitmap, and that file is checked under code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");//打开剪图界面
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 750);
		intent.putExtra("aspectY", 750);
		intent.putExtra("outputX", 750);
		intent.putExtra("outputY", 750);
		intent.putExtra("scale", true).putExtra(
				"scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());

		if (!SetBarPicActivity.IMAGE_DIR.exists()) {
			SetBarPicActivity.IMAGE_DIR.mkdirs();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(SetBarPicActivity.CROP_PHOTO_PATH)));
		
		startActivityForResult(intent, 3);
	}

	/**
	 * Does nothing when no URL is pending; the reply is handled as "channelBookListUpdate".
	 */
	private void uploadCover() {
		if (!StringUtil.isEmpty(pendingCoverUrl)) {
			showGifLoadingByUi(rootLayout, -1);		
			sendRequest(new ChannelBookListUpdateRequest(1,
					bookListDetail.getBooklistId(), "", "", pendingCoverUrl, handler));
		}
	}

	/**
	 * True once a page request returns no books.
	 */
	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	protected void onRetryClick() {
		loadBookListInfo();
	}
	

	@Override
	public void onLoad() {
		loadBookList();
	}

	private boolean finished;

	
	@Override
	public boolean isAutoHideLoading() {
		return false;
	}

	private void hideLoading() {
		hideGifLoadingByUi(rootLayout);
	}

	/**
	 * Holds the activity weakly, so a reply arriving after the activity has been collected is
	 * dropped instead of touching dead views.
	 */
	private static final class ChannelBookListHandler extends Handler {
		private final WeakReference<ChannelBookListActivity> activityRef;

		ChannelBookListHandler(ChannelBookListActivity activity) {
			activityRef = new WeakReference<ChannelBookListActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			ChannelBookListActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			try {
				// Hiding first covers every reply, success or failure; branches that start another
				// request show the loading view again.
				activity.hideLoading();

				switch (msg.what) {
				// Sent with a delay after books are added; it restarts paging from index 0.
				case 1: {
					activity.firstPage = true;
					activity.loadBookList();
				}
				break;
				case MSG_REQUEST_SUCCESS: {
					// Successes and failures are both routed by the request's action name.
					if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
						break;
					}
					RequestResult requestResult = (RequestResult) msg.obj;
					if (requestResult != null) {
						final String action = requestResult.getAction();
						// Builds the whole screen, and the order matters. The data is set before
						// initTopBar so the owner buttons appear, each header is inflated before
						// the bind calls that read it, padding is adjusted once topBar and
						// floatTitleView exist, and paging starts last, after the adapter is set.
						if ("bookList".equals(action)) {

							BookListHolder bookListHolder = (BookListHolder) requestResult.getResult();
							activity.hideErrorView(activity.rootLayout);
							activity.bookListDetail = bookListHolder.getBookList();
							activity.channelInfo = bookListHolder.getChannel();
							activity.initTopBar();
	
							activity.topBar = activity.findViewById(R.id.top);
							activity.topBar.setBackgroundColor(activity.getResources().getColor(R.color.title_bg));
							TextView title = (TextView) activity.topBar.findViewById(R.id.common_title);
							title.setText(activity.bookListDetail.getName());

                            ImageView addBtn = (ImageView) activity.topBar.findViewById(R.id.common_menu_btn2);
							if (activity.bookListDetail.getIsMine() == 1) {
								addBtn.setVisibility(View.VISIBLE);
								addBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_channel_book_list_add));
							} else {
								addBtn.setVisibility(View.VISIBLE);
							}
							activity.listView.setVisibility(View.VISIBLE);
							activity.listView.setOnItemClickListener(activity);

							ImageView imageView = (ImageView) activity.listView.getZoomView();
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

							activity.headerView = LayoutInflater.from(activity).inflate(
									R.layout.activity_channel_booklist_header, null);
							activity.headerBgView = activity.headerView.findViewById(R.id.bg_view);
							// An alpha of 150 out of 255 makes the header background about 59%
							// opaque.
							activity.headerBgView.getBackground().setAlpha(150);

							activity.bindTitle();
							activity.loadCover();

							activity.headerBottomView = LayoutInflater.from(activity).inflate(
									R.layout.activity_channel_booklist_headerbottom, null);
							activity.bindDescription();
							TextView channelTitleView = (TextView) activity.headerBottomView.findViewById(R.id.channel_title);
							channelTitleView.setOnClickListener(activity);
							if (activity.channelInfo != null) {
								channelTitleView.setText(activity.channelInfo.getTitle());
							}
							activity.updateBookCount();

							activity.listView.setHeaderView(activity.headerView);
							activity.listView.setHeaderOtherView(activity.headerBottomView);
							activity.listView.setFloatView(activity.floatTitleView, activity.topBar);
							activity.listView.setHorizontalFadingEdgeEnabled(false);
							activity.listView.setZoomEnabled(true);
							
							((MoreJazzyListView) activity.listView.getPullRootView()).setSelector(R.color.transparent);
							((MoreJazzyListView) activity.listView.getPullRootView()).setCacheColorHint(activity.getResources().getColor(R.color.transparent));
							((MoreJazzyListView) activity.listView.getPullRootView()).setOnLoadListener(activity);
							((MoreJazzyListView) activity.listView.getPullRootView()).setTransitionEffect(0);
							((MoreJazzyListView) activity.listView.getPullRootView()).setDivider(null);
							((MoreJazzyListView) activity.listView.getPullRootView()).setVerticalScrollBarEnabled(false);
							((MoreJazzyListView) activity.listView.getPullRootView())
									.setBottomViewBackgroundColor(activity.getResources().getColor(R.color.white));
							
							// The zoomable header spans the display width and is 225 dp tall.
							activity.listView.setHeaderViewSize(DeviceUtil.getInstance(activity).getDisplayWidth(),
									UiUtil.dip2px(activity, 225));

							activity.adapter = new ChannelListAdapter(activity, activity.logTag, null);
							activity.adapter.setIsArticle(false);
							activity.adapter.setBookListDetail(activity.bookListDetail);

							activity.listView.setAdapter(activity.adapter);
							activity.adjustTopBarPadding();
							activity.loadBookList();

						} else if ("bookListDetail".equals(action)) {
							BookListHolder bookListHolder = (BookListHolder) requestResult.getResult();
							if (bookListHolder.getMediaList() == null
									|| bookListHolder.getMediaList().size() == 0) {
								activity.finished = true;
								((MoreJazzyListView) activity.listView.getPullRootView()).onLoadComplete();
								if (activity.firstPage) {
									activity.firstPage = false;
									activity.adapter
											.setErrorStatus(1);
								}

							} else {
								if (activity.firstPage) {
									activity.firstPage = false;
									activity.listOffset = 10;
									activity.adapter.clear();
								} else {
									activity.listOffset += 10;
								}
								activity.totalCount = bookListHolder.getTotal();
								activity.updateBookCount();
								int size = bookListHolder.getMediaList()
										.size();

								activity.adapter.setErrorStatus(0);
								activity.adapter.setData(bookListHolder.getMediaList());
							}
						} else if ("bookListBookUpdate".equals(requestResult.getAction())) {
							activity.hideLoading();
							ArrayList<StoreBaseBook> list = activity.adapter.getMediaList();
							if (list != null) {
								list.remove(activity.selectedBook);
							}
							activity.totalCount--;
							activity.updateBookCount();
							activity.adapter.notifyDataSetChanged();
							if(list.size() == 0) {
								activity.firstPage = true;
								activity.loadBookList();
							}
						} else if ("uploadImageToCdn".equals(action)) {

							ArrayList<UploadInfo> list = (ArrayList<UploadInfo>) requestResult
									.getResult();
							activity.
							showToast(R.string.upload_image_success);
							if (list != null && list.size() > 0) {
								activity.pendingCoverUrl = list.get(0).getPath();
								activity.uploadCover();
							}

						} else if ("channelBookListUpdate".equals(requestResult.getAction())) {
							// The pending URL is copied only after the server confirms the change,
							// then the cover is redisplayed.
							activity.bookListDetail.setImageUrl(activity.pendingCoverUrl);
							activity.
							loadCover();
						} 

					}
				}
				break;

				case MSG_REQUEST_FAIL: {
					if (msg.obj == null || !(msg.obj instanceof RequestResult)) {
						break;
					}
					RequestResult requestResult = (RequestResult) msg.obj;
					if (requestResult != null) {
						String action = requestResult.getAction();
						// A failed info request replaces the screen with the error view, whose
						// retry calls onRetryClick.
						if ("bookList".equals(action)) {
							activity.showErrorView(activity.rootLayout, requestResult);
						} else if ("bookListDetail".equals(action)) {
							// A failed page shows error status 2 only when the adapter has no rows
							// yet, so rows already loaded stay on screen.
							activity.firstPage = false;
							if (activity.adapter.getCount() <= 0) {
								activity.adapter
										.setErrorStatus(2);
							}
						} else if ("bookListBookUpdate".equals(requestResult.getAction())) {
							
							// The server's error message is preferred, with a default text when it
							// is missing.
							String errorMsg = "删除失败";
							if(requestResult.getExpCode()!= null && !TextUtils.isEmpty(requestResult.getExpCode().errorMessage)) {
								errorMsg = requestResult.getExpCode().errorMessage;
							}
							activity.showToast(errorMsg);
						} else if ("uploadImageToCdn".equals(requestResult.getAction())) {
							activity.showToast(R.string.upload_image_fail);
						} else if ("channelBookListUpdate".equals(requestResult.getAction())) {
							activity.showToast("封面修改失败");
						} 

						return;
					}
				}
				break;

				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isTransparentSystemBar() {
		return false;
	}
	@Override
	protected final int getStatusBarColor() {
		return R.color.transparent;
	}
	
	/**
	 * Pushes each bar down by statusBarHeight and grows its height to match. For example, 44 dp at
	 * 88 px plus a 50 px status bar gives 138 px. The null checks matter because topBar,
	 * floatTitleView and headerBgView exist only after the info reply.
	 */
	@TargetApi(19)
	private void adjustTopBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			topLayout.setPadding(0, statusBarHeight, 0, 0);
			ViewGroup.LayoutParams params = topLayout.getLayoutParams();
			params.height = UiUtil.dip2px(this, 44) + statusBarHeight;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			topLayout.setLayoutParams(params);
			
			if (topBar != null) {
				topBar.setPadding(0, statusBarHeight, 0, 0);
				ViewGroup.LayoutParams params1 = topBar.getLayoutParams();
				params1.height = UiUtil.dip2px(this, 44) + statusBarHeight;
				params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
				topBar.setLayoutParams(params1);
			}
			if (floatTitleView != null) {
				floatTitleView.setPadding(0, statusBarHeight, 0, 0);
				ViewGroup.LayoutParams params2 = floatTitleView.getLayoutParams();
				params2.height = UiUtil.dip2px(this, 46) + statusBarHeight;
				params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				floatTitleView.setLayoutParams(params2);
			} 
			if (headerBgView != null) {
				headerBgView.setPadding(0, statusBarHeight, 0, 0);
				ViewGroup.LayoutParams params3 = headerBgView.getLayoutParams();
				params3.height = UiUtil.dip2px(this, 46) + statusBarHeight;
				params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
				headerBgView.setLayoutParams(params3);
			}
		}
	}

	/**
	 * Extra keys must match the ones read in onCreateImpl.
	 */
	public static void launcherChannelBookListActivity(Context context, String booklistId, String refer) {
		Intent start = new Intent(context, ChannelBookListActivity.class);
		start.putExtra("booklistid", booklistId);
		start.putExtra("refer", refer);
		context.startActivity(start);
	}

	/**
	 * Adapter callback. Paper books (type 3) open by product id and other books open by sale and
	 * media id. Both record the "channel" source with the channel id, or "" before the list has
	 * loaded.
	 */
	@Override
	public void toBookDetail(StoreBaseBook storeBook) {
		switch (storeBook.getMediaType()) {
		case 3: // 纸质书
		{
			String channelId = "";
			if (bookListDetail != null) {
				channelId = bookListDetail.getChannelId();
			}
			BuyBookStatisticsUtil.getInstance().setShowType("channel");
			BuyBookStatisticsUtil.getInstance().setShowTypeId(channelId);

			StorePaperBookDetailActivity.launch(ChannelBookListActivity.this,
					storeBook.getProductId(), channelId);
			break;
		}
		default: // 电子书
		{
			String channelId = "";
			if (bookListDetail != null) {
				channelId = bookListDetail.getChannelId();
			}
			BuyBookStatisticsUtil.getInstance().setShowType("channel");
			BuyBookStatisticsUtil.getInstance().setShowTypeId(channelId);
			
			StoreEBookDetailActivity.launch(ChannelBookListActivity.this,
					storeBook.getSaleId(), storeBook.getMediaId(), channelId, "bookList");
			break;
		}
		}
	}

	@Override
	public void toArticle(int position, int sourceType, boolean border) {
	}

	@Override
	public void onPraise(Article article) {
	}

	@Override
	public void reGetList() {
		loadBookList();
	}

	@Override
	protected void onDestroyImpl() {
		if (shareHelper != null) {
			shareHelper.clear();
			shareHelper = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
	
}
