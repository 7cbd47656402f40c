/*
 * Bottom-anchored dialog for writing a comment on an article or a reply to another comment; only
 * top-level comments can carry images. The draft text is read from CommentCache2 when the view is
 * built and written back on dismiss, and images picked through onActivityResult appear as
 * thumbnails. ImageUploadTask resizes the selected images off the main thread and uploads them
 * with uiHandler as the target; MessageHandler then calls submitComment with the uploaded paths.
 * submitComment sends an AddCommentRequest whose result goes to the handler given to setHandler,
 * keeps a local CommentInfo copy of the comment, and notifies a dismiss listener.
 */
package com.dangdang.reader.bar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.cache.CommentCache2;
import com.dangdang.reader.bar.cache.ImageUtils;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.AddCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.plugin.BasePluginActivity;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.ryg.dynamicload.DLProxyFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 添加评论、回复评论时弹出的对话框
 *
 */
public class WriteCommentDialogFragment extends DialogFragment {
	/**
	 * Image directory on external storage; RESIZE_PHOTO_ROOT and the compressed upload files are
	 * built under it.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/ddXingkong/Image");
	/** 压缩后图片名称 */
	public static final String RESIZE_PHOTO_FILENAME = "resizePhoto";
	/** 调整压缩后的图片存放路径 */
	public static final String RESIZE_PHOTO_ROOT = PHOTO_DIR + File.separator + RESIZE_PHOTO_FILENAME;
	public static final String TAKE_PHOTO_EXT_NAME = ".jpg";// 保存图片的扩展名
	/**
	 * onCreateView restores a cached draft only when it is shorter than this many characters, so a
	 * draft of exactly 200 characters is dropped.
	 */
	public static final int MAX_COMMENT_COUNT = 200;
	/**
	 * Request code that onActivityResult checks for the image picker's result.
	 */
	public static final int REQUEST_CODE_PICK_PIC = 1000;
	
	/**
	 * Taken from the picker's upload_orig extra. When true, resizeImages sends the original files,
	 * and MessageHandler does not delete anything after the upload.
	 */
	private boolean uploadOrig = false;

	/**
	 * Set by setListener and cleared in onDismiss; submitComment notifies it only when the host
	 * activity is not itself a dismiss listener.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	String draftText;
	String commentContent;
	boolean contentDirty;
	public EditText mCommentEt;
	RelativeLayout loadingView;
	private TextView addImageView;
	/**
	 * Local paths of the chosen images; each OK picker result replaces them, and ImageUploadTask
	 * reads them.
	 */
	ArrayList<String> selectedImages = new ArrayList<String>();
	LinearLayout imagesContainer;
	private String mediaDigestId;
	private String replyUserId;
	private String replyUserName;
	private String commentParentId;
	private String replyCommentId;
	private int targetSource;
	private BarInfo barInfo;
	private CommentInfo commentInfo;
	/**
	 * The handler set here is passed to each AddCommentRequest so the caller receives the send
	 * result; it needs to be set before a comment is submitted.
	 */
	public void setHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}
	private Handler resultHandler;
	private Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here, before the dialog is created, for the WriteCommentDialog
		// theme to apply.
		setStyle(STYLE_NORMAL, R.style.WriteCommentDialog);
		
		// Runs ShowKeyboardTask once, 300 ms later, on the Timer's own background thread.
		Timer timer = new Timer();  
		timer.schedule(new ShowKeyboardTask(this), 300);
		
		uiHandler = new MessageHandler(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    LayoutInflater theInflater = LayoutInflater.from(getActivity().getApplicationContext());
	    // Arguments must be set before the dialog is shown: a null Bundle throws here, while
	    // missing keys give null strings and 0 for targetSource.
	    mediaDigestId = getArguments().getString("mediaDigestId");
	    replyUserId = getArguments().getString("replyUserId");
	    replyUserName = getArguments().getString("replyUserName");
	    commentParentId = getArguments().getString("commentParentId");
	    replyCommentId = getArguments().getString("replyCommentId");
	    targetSource = getArguments().getInt("targetSource");
	    barInfo = (BarInfo)getArguments().getSerializable("barInfo");
	    View v = theInflater.inflate(R.layout.fragment_write_comment, container, false);
	    loadingView = (RelativeLayout)v.findViewById(R.id.loading);
	    imagesContainer = (LinearLayout)v.findViewById(R.id.images_ll);
	    mCommentEt = (EditText)v.findViewById(R.id.write_comment_et);
	    addImageView = (TextView)v.findViewById(R.id.write_comment_img);
	    // For a reply the hint is the reply string, two spaces and replyUserName; otherwise it is
	    // the plain write-comment hint.
	    if (StringUtil.isEmpty(replyUserName)) {
	    	mCommentEt.setHint(getActivity().getApplicationContext().getString(R.string.write_comment));
	    } else {
	    	mCommentEt.setHint(getActivity().getApplicationContext().getString(R.string.reply) + "  " + replyUserName);
	    }	    
	    // The add-image button appears only for top-level comments, which have no commentParentId.
	    if (commentParentId == null) {
	    	addImageView.setVisibility(View.VISIBLE);
	    } else {
	    	addImageView.setVisibility(View.GONE);
	    }
	    // Restores the draft cached in CommentCache2 and puts the cursor at its end.
	    String savedComment = CommentCache2.load();
	    if(savedComment != null && savedComment.length() < MAX_COMMENT_COUNT) {
	    	mCommentEt.setText(savedComment);
	    	mCommentEt.setSelection(savedComment.length());
	    }
	    
	    mCommentEt.addTextChangedListener(new CommentTextWatcher(this) );
	    v.findViewById(R.id.write_comment_send).setOnClickListener(new SubmitClickListener(this));
	    addImageView.setOnClickListener(new ImageSelectClickListener(this));

	    return v;
	}
	/**
	 * Sends the comment and keeps a local CommentInfo copy of it; result holds the uploaded image
	 * paths and may be null or empty.
	 */
	final void submitComment(ArrayList<String> result) {
		commentInfo = new CommentInfo();
		commentInfo.setTargetId(mediaDigestId);
		commentInfo.setContent(commentContent);
		commentInfo.setTargetSource(String.valueOf(targetSource));
		commentInfo.setCreateDate(System.currentTimeMillis());
		
		String imagesUrlStr = "";
		// Joins the paths with ';' and cuts the final one: [a, b] gives "a;b;" and then "a;b".
		// With no images, imagesUrlStr stays "" and no image URLs are set on the copy.
		if (result != null && result.size() > 0) {
			String imageUrls = "";
			for (String url : result) {
				imageUrls += url + ";";
			}
			imagesUrlStr = imageUrls.substring(0, imageUrls.length() - 1);//去除最后一个;
			commentInfo.setImagesUrls(imagesUrlStr);
		}
		
		// Author fields on the copy are filled only when ShelfManager reports a current user.
		DangUserInfo userInfo = ShelfManager.getInstance(getActivity()).getCurrentUser();
		if (userInfo != null) {
			commentInfo.setCommentImg(userInfo.head);//评论的头像
			commentInfo.setNickName1(userInfo.name);//评论的昵称
			commentInfo.setUserId(userInfo.id);
			UserBaseInfo baseInfo = new UserBaseInfo();//UserBaseInfo对象中有关于用户的基本信息
			baseInfo.setNickName(userInfo.name);
			baseInfo.setPubCustId(userInfo.id);
			baseInfo.setBarOwnerLevel(userInfo.barOwnerLevel);
			baseInfo.setChannelOwner(userInfo.channelOwner);
			commentInfo.setUserBaseInfo(baseInfo);
		}
		if(commentParentId != null){//如果存在父评论,说明此评论是回复评论
			AddCommentRequest addCommentRequest = new AddCommentRequest(mediaDigestId,
					commentContent, replyCommentId, replyUserId, commentParentId,
					targetSource, 0, imagesUrlStr, resultHandler);
			AppUtil.getInstance(getActivity()).getRequestQueueManager().sendRequest(addCommentRequest, "AddCommentRequest");
			commentInfo.setCommentParentId(commentParentId);
			commentInfo.setReplyId(replyUserId);
			commentInfo.setNickName2(replyUserName);
			commentInfo.setReplyCommentId(replyCommentId);
		}
		else{//否则的话就是文章的评论
			AddCommentRequest addCommentRequest = new AddCommentRequest(mediaDigestId,
					commentContent, null, null, null,
					targetSource, 0, imagesUrlStr, resultHandler);
			AppUtil.getInstance(getActivity()).getRequestQueueManager().sendRequest(addCommentRequest, "AddCommentRequest");
			// A top-level comment records parent id "0" in the local copy, while the request sends
			// null for every reply field.
			commentInfo.setCommentParentId("0");
		}
		
		// Reports completion through onDismiss without closing the dialog. The host activity takes
		// precedence over dismissListener.
		if (getActivity() instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener)getActivity()).onDismiss(getDialog());
		} else if (dismissListener != null) {
			dismissListener.onDismiss(getDialog());
		}
		
		// When a BarInfo argument was given, the comment text is also passed to ImMessageHelper.
		if(barInfo != null) {
			ImMessageHelper.onBarMessage(getActivity(), barInfo, commentContent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
		case REQUEST_CODE_PICK_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// result must be non-null for an OK result; upload_orig defaults to false.
				List<String> arrayList = result.getStringArrayListExtra("select_result");
				uploadOrig = result.getBooleanExtra("upload_orig", false);
				selectedImages.clear();
				imagesContainer.removeAllViews();
				// An empty list hides the container and leaves nothing selected. A null list
				// leaves the container's visibility unchanged and also leaves nothing selected.
				if (arrayList != null) {
					if (arrayList.size() == 0) {
						imagesContainer.setVisibility(View.GONE);
						break;
					} else {
						imagesContainer.setVisibility(View.VISIBLE);
					}
					selectedImages.addAll(arrayList);
				}

				for (String selectPic : selectedImages) {
					View imageLayout = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_image_comment, null, false);
					ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img);
					String localImageUrl = "file://" + selectPic;
					ImageManager.getInstance().dislayImage(localImageUrl, imageView, R.drawable.default_cover150);
					ImageView deleteView = (ImageView) imageLayout.findViewById(R.id.delete);
					// The delete button's listener receives the thumbnail layout and its path.
					deleteView.setOnClickListener(new RemoveImageClickListener(this, imageLayout, selectPic));
					imagesContainer.addView(imageLayout);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();

		if (dialog != null) {
	          Window window = dialog.getWindow();
	          window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); 
	          window.setGravity(Gravity.BOTTOM);
		      dialog.setCanceledOnTouchOutside(true);
		      contentDirty = true;
		}
	}
	
	/**
	 * Stores only the dismiss listener, which lasts until the next onDismiss, so this has to be
	 * called again before each show.
	 */
	public void setListener(AccountManager accountManager, DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}
	/**
	 * Empties the editor, the image selection and the cached new comment; the view must already
	 * exist.
	 */
	public void clearInput() {
		mCommentEt.setText("");
		selectedImages.clear();
		CommentCache2.clearNewComment();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		CommentCache2.saveNewComment(mCommentEt.getText().toString());
		dismissListener = null;
	}
	/**
	 * Returns the copy built by the last submitComment, or null if nothing has been submitted.
	 */
	public CommentInfo getMockCommentInfo() {
		return commentInfo;
	}
	/**
	 * Replaces the editor text, keeping any spans, and sets contentDirty.
	 */
	public void setText(SpannableString spannableString) {
		mCommentEt.setText(spannableString);
		contentDirty = true;
	}
	/**
	 * Resizes the selected images on a background thread, then sends an UploadImageToCdnRequest on
	 * the main thread with uiHandler as its handler; MessageHandler acts on results whose action
	 * is uploadImageToCdn.
	 */
	final class ImageUploadTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			 return resizeImages();
		}

		@Override
		protected final void onPostExecute(Object result) {
			ArrayList<String> resizePhotoPaths = (ArrayList<String>) result;
			UploadImageToCdnRequest request = new UploadImageToCdnRequest(resizePhotoPaths,uiHandler,"bar");
			AppUtil.getInstance(getActivity()).getRequestQueueManager().sendRequest(request, "uploadImageToCdn");
		}
		
		/**
		 * Builds the upload list in selection order. With uploadOrig set, the original paths are
		 * used; otherwise image i is compressed to RESIZE_PHOTO_ROOT + i + ".jpg", for example
		 * .../Image/resizePhoto0.jpg for the first image, overwriting any earlier file of that
		 * name.
		 */
		private ArrayList<String> resizeImages() {
			ArrayList<String> resizePhotoPaths = new ArrayList<String>();
			File resizePhotoRootDir = new File(RESIZE_PHOTO_ROOT);
			if(!resizePhotoRootDir.exists()){
				resizePhotoRootDir.mkdirs();
			}
			for(int i = 0; i < selectedImages.size(); i++) {
				String selectPhotoPath = selectedImages.get(i);
				if(uploadOrig) {
					resizePhotoPaths.add(selectPhotoPath);
				} else {
					try {
						String resizePhotoPath = RESIZE_PHOTO_ROOT + i + TAKE_PHOTO_EXT_NAME;
						ImageUtils.revisionImageSize(selectPhotoPath,resizePhotoPath);
						resizePhotoPaths.add(resizePhotoPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return resizePhotoPaths;
		}
	}

	/**
	 * Static handler that holds the fragment only weakly, so queued messages do not keep a closed
	 * dialog alive; a message that arrives after the fragment is collected is dropped.
	 */
	private static final class MessageHandler extends Handler {

		private final WeakReference<WriteCommentDialogFragment> fragmentRef;

		MessageHandler(WriteCommentDialogFragment fragment) {
			this.fragmentRef = new WeakReference<WriteCommentDialogFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			WriteCommentDialogFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			super.handleMessage(msg);
			try {
				switch (msg.what) {
	    		// Message 101 hides the loading view through whichever host activity type is
	    		// present, then for an upload result submits the comment with the uploaded paths.
	    		case 101:
	    			RequestResult result = (RequestResult)msg.obj;
	    			if(fragment.getActivity() instanceof BaseActivity){
	    				((BaseActivity)fragment.getActivity()).hideGifLoadingByUi(fragment.loadingView);
	    		    }else if(fragment.getActivity() instanceof DLProxyFragmentActivity){
	    		    	((BasePluginActivity)((DLProxyFragmentActivity)fragment.getActivity()).getPluginActivity()).hideGifLoadingByUi(fragment.loadingView);
	    		    }
	    			if (result.getAction().equals("uploadImageToCdn")){
	    				@SuppressWarnings("unchecked")
						ArrayList<UploadInfo> uploadInfos = (ArrayList<UploadInfo>)result.getResult();
	    				ArrayList<String> imagesPaths = new ArrayList<String>();
	    				for(UploadInfo uploadInfo : uploadInfos) {
	    					imagesPaths.add(uploadInfo.getPath());
	    					// When the images were compressed, the field name carries the compressed
	    					// file's path, so the temporary copy is deleted once it has been uploaded.
	    					if (!fragment.uploadOrig) {
	    						ImageUtils.deleteFile(uploadInfo.getFieldName());//删除fieldname对应的压缩图片（我们的接口里fieldname是压缩图片路径）
	    					}
	    				}
	    				fragment.submitComment(imagesPaths);
	    			}
	    			break;
	    		// Message 102 hides the loading view, shows a toast with the error code for an
	    		// upload result, and sets contentDirty.
	    		case 102:
	    			result = (RequestResult)msg.obj;
	    			if(fragment.getActivity() instanceof BaseActivity){
	    				((BaseActivity)fragment.getActivity()).hideGifLoadingByUi(fragment.loadingView);
	    		    }else if(fragment.getActivity() instanceof DLProxyFragmentActivity){
	    		    	((BasePluginActivity)((DLProxyFragmentActivity)fragment.getActivity()).getPluginActivity()).hideGifLoadingByUi(fragment.loadingView);
	    		    }
	    			if (result.getAction().equals("uploadImageToCdn")){
	    				UiUtil.showToast(fragment.getActivity(), "上传图片错误"+result.getExpCode().getErrorCode());
	    			}
	    			fragment.contentDirty = true;
	    			break;
				}
			} catch (Exception e) {
			}
		}
	}
}
