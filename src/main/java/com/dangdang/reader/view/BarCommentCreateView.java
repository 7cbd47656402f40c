/*
 * Comment-entry panel that, once inflated, finds its text box, camera and picture buttons, star
 * rating bar, submit button and image pager, and hands one internal click listener to the buttons
 * and to the gallery adapter. Callers read back the typed text, the whole-number rating, the
 * adapter's image list and the original-image flag. Picked or captured photo URIs go through
 * processPickPhote or processTakePhote, which add new URIs to the adapter and then refresh the
 * preview strip. Every view field is null until onFinishInflate has run, so no getter or process
 * method may be called before inflation finishes.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.BarCommentPreviewImageGalleryAdapter;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论Container
 */
public class BarCommentCreateView extends LinearLayout {
    /**
     * Kept because the gallery adapter is built in onFinishInflate and needs it.
     */
    private Context context;
    //评分
    private RatingBar ratingBar;
    //是否原图
    private boolean orig;
    //文本输入框
	DDEditText editView;
	//图片相册预览
	ViewPager imagePager; 
	//相册adapter
	BarCommentPreviewImageGalleryAdapter imageAdapter;
	//图片预览Container
	private LinearLayout imagePreview;
	//发布
	private DDTextView submitButton;
	//拍照
	private DDImageView cameraButton;
	//预览
	private DDImageView picButton;
	
	View.OnClickListener clickListener;
	//内部事件处理
	private View.OnClickListener internalClickListener = new BarCommentClickListener(this);

	public BarCommentCreateView(Context context) {
		super(context);
		this.context = context;
	}

	public BarCommentCreateView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate(); 
		editView = (DDEditText) findViewById(R.id.bar_comment_edit);
		cameraButton = (DDImageView) findViewById(R.id.bar_comment_camera);
		cameraButton.setOnClickListener(internalClickListener);
		picButton = (DDImageView) findViewById(R.id.bar_comment_pic);
		picButton.setOnClickListener(internalClickListener);
		ratingBar = (RatingBar) findViewById(R.id.bar_comment_star_rb);
		// Whole-star steps with a default of five, so getRating's int cast loses nothing (5.0
		// becomes 5).
		ratingBar.setStepSize(1);
		ratingBar.setRating(5);
		
		submitButton = (DDTextView) findViewById(R.id.bar_comment_submit);
		submitButton.setOnClickListener(internalClickListener);
		imagePager = (ViewPager) findViewById(R.id.bar_comment_img_grid);
		// Starts with no image data and shares the internal listener, so clicks inside the gallery
		// reach the same handler as the buttons.
		imageAdapter = new BarCommentPreviewImageGalleryAdapter(context,
				null,internalClickListener);
		imagePager.setAdapter(imageAdapter); 
		imagePreview = (LinearLayout) findViewById(R.id.bar_comment_image_preview);
		editView.addTextChangedListener(new BarCommentTextWatcher(this));
	}
	 
	/***
	 * 扩展按钮
	 * @param clickListener
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public DDEditText getEditView() {
		return editView;
	}

	public void clearText(){
		editView.setText("");
	}
	
	public String getText(){
		return editView.getText().toString();
	}
	
	public int getRating(){
		return (int) ratingBar.getRating();
	}
	
	public ArrayList<String> getImgList(){
		return imageAdapter.getImageList();
	}
	
	public boolean isOrig() {
		return orig;
	}

	/**
	 * URIs already in the adapter are skipped and the rest are appended in the given order; the
	 * flag is overwritten and the preview refreshed even when the list is empty.
	 */
	public void processPickPhote(List<String> uris, boolean isOrig){
		for(String uri : uris){
			if(!imageAdapter.getImageList().contains(uri)){
				imageAdapter.addImageView(uri);
			}
		}
		orig = isOrig;
		updateImagePreview(true);
	}
	
	/**
	 * A URI already present does nothing; otherwise the global ImageLoader disk cache is cleared
	 * before the image is added.
	 */
	public void processTakePhote(String Uri){
		if(!imageAdapter.getImageList().contains(Uri)){
			ImageLoader.getInstance().clearDiskCache();
			imageAdapter.addImageView(Uri);
			updateImagePreview(true);
		}
	}
	
	/**
	 * The scroll runnable is posted so it runs after the pager handles the data change; the strip
	 * is hidden when the list is empty and shown otherwise.
	 */
	final void updateImagePreview(boolean hasImage) {
		imageAdapter.notifyDataSetChanged();
		if (hasImage) {
			imagePager.post(new BarCommentScrollRunnable(this));
		}
		if (imageAdapter.getImageList().size()>0) {
			imagePreview.setVisibility(VISIBLE);
		}else {
			imagePreview.setVisibility(GONE);
		}
	}
}
