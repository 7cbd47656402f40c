/*
 * Hosts a bottom-anchored comment composer with a text box, a whole-star rating and an image
 * strip, and keeps an unsent draft across showings through CommentCache. setToobar must be called
 * before the dialog is shown, because onCreateView uses the stored context for the image adapter
 * and the keyboard toggle, and onDismiss calls back into the toolbar. Each onStart restores the
 * cached draft text and images. Each onStop saves the current text and image list back to the
 * cache and empties the text box, while clear() wipes the text, the images and the cached draft
 * together. Picked or captured image paths go through updateCountView, which refreshes the
 * adapter, can scroll to the newest image, and shows the preview strip only while the list is
 * non-empty.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.BarCommentPreviewImageGalleryAdapter;
import com.dangdang.reader.bar.cache.CommentCache;
import com.dangdang.reader.bar.domain.NewArticleBundle;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BarCommentDialogFragment extends DialogFragment
{
    private Context mContext ;
    
    DDEditText mEditContentView ;
    
    private RatingBar mRatingBar ;
    
    private DDTextView mSubmitView ;
    
    View.OnClickListener mClickListener ;
    
    private DDImageView mCameraView ;
    
    private DDImageView mPicView ;
    
    BarCommentPreviewImageGalleryAdapter mImgAdapter ;
    
    private LinearLayout mPreviewLayout ;
    
    private LinearLayout mLayout;
    
    /**
     * Original-image flag from the most recent photo pick; every pick overwrites it, even when all
     * the picked paths were already present.
     */
    private boolean mbOrig ;
    
    ViewPager mImageGrid ;
    
    ReaderToolbar mToolBar ;
    
    /**
     * Must run before the dialog is shown: mContext is read in onCreateView and mToolBar in
     * onDismiss, and both stay null otherwise.
     */
    public void setToobar(ReaderToolbar toolbar, Context context) {
        this.mContext = context ;
        this.mToolBar = toolbar ;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.ReadBarCommentDialog;  
        setStyle(style, theme); 
        
    }
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){  
        View contentView = inflater.inflate(R.layout.view_bar_new_comment, container, false);  
        
        mEditContentView = (DDEditText)contentView.findViewById(R.id.bar_comment_edit);
        mCameraView = (DDImageView)contentView.findViewById(R.id.bar_comment_camera);
        mCameraView.setOnClickListener(mListener);
        mPicView = (DDImageView)contentView.findViewById(R.id.bar_comment_pic);
        mPicView.setOnClickListener(mListener);
        mRatingBar = (RatingBar)contentView.findViewById(R.id.bar_comment_star_rb);
        // Step size 1 keeps the rating on whole stars, so the int cast in getRating loses nothing;
        // a freshly built view starts at five stars.
        mRatingBar.setStepSize(1.0f);
        mRatingBar.setRating(5.0f);
        mSubmitView = (DDTextView)contentView.findViewById(R.id.bar_comment_submit);
        mSubmitView.setOnClickListener(mListener);
        mPreviewLayout = (LinearLayout)contentView.findViewById(R.id.bar_comment_image_preview);
        mLayout = (LinearLayout)contentView.findViewById(R.id.bar_comment_dlgFragment);
        mLayout.setOnClickListener(new BarCommentDismissListener(BarCommentDialogFragment.this));
        mEditContentView.addTextChangedListener(new CommentLengthWatcher(BarCommentDialogFragment.this));
        mImageGrid = (ViewPager)contentView.findViewById(R.id.bar_comment_img_grid);
        
        // The adapter starts with no images, and clicks on its items go to the same listener as
        // the camera, picture and submit views.
        mImgAdapter = new BarCommentPreviewImageGalleryAdapter(mContext, null, mListener) ;
        mImageGrid.setAdapter(mImgAdapter);
        // This toggles rather than forces the keyboard, so if it is already showing, this call
        // hides it.
        autoFocus();
        return contentView;  
    }  
    
    @Override  
    public void onStart() {  
        super.onStart();  
        Dialog dialog = getDialog();  
        // getDialog() is null when the fragment is used as a plain embedded fragment rather than
        // shown as a dialog, hence the check.
        if(dialog!=null) {  
            Window win=dialog.getWindow();  
            win.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            win.setGravity(Gravity.BOTTOM);//dialog在window中的位置  
            dialog.setCanceledOnTouchOutside(true);  
        }  
        // Runs on every start, so a draft saved by onStop reappears the next time the dialog is
        // shown.
        loadHistory();
    }  
    
    @Override
    public void onStop() {
        super.onStop();
        // Text and images are saved before the box is emptied, and loadHistory refills the box
        // from this draft on the next onStart.
        CommentCache.saveComment(mEditContentView.getText().toString(), mImgAdapter.getImageList()) ;
        mEditContentView.setText("");
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // These toolbar calls run on every dismissal, including a cancel by touching outside the
        // content.
        mToolBar.resetShowState();
        mToolBar.hideInputMethodService();
    }
    
    private void autoFocus() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Same toggle call as autoFocus, so whether the keyboard hides or shows depends on its current
     * state.
     */
    protected void autoHide() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when onCreateView hands it to the views and the adapter.
     */
    private View.OnClickListener mListener = new ImageDeleteClickListener(BarCommentDialogFragment.this) ;
    
    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener ;
    }
    
    public DDEditText getEditView(){
        return this.mEditContentView ;
    }
    
    public void clearText(){
        mEditContentView.setText("");
    }
    
    /**
     * Discards the draft everywhere: the text box, the adapter's images and the cached copy, then
     * hides the preview strip without scrolling.
     */
    public void clear(){
        mEditContentView.setText("");
        mImgAdapter.removeAll(mImageGrid);
        CommentCache.clearComment();
        updateCountView(false);
    }
    
    public String getText() {
        return mEditContentView.getText().toString() ;
    }
    
    public int getRating() {
        return (int)mRatingBar.getRating() ;
    }
    
    public ArrayList<String> getImgList() {
        return mImgAdapter.getImageList() ;
    }
    
    public boolean isOrig() {
        return mbOrig ;
    }
    
    /**
     * Adds only paths the adapter does not hold yet; picking [a, b] while a is already shown adds
     * just b.
     */
    public void processPickPhote(List<String> pathList, boolean isorig){
        for(String path : pathList) {
            if(mImgAdapter.getImageList().contains(path)) continue;
            mImgAdapter.addImageView(path);
        }
        this.mbOrig = isorig ;
        updateCountView(true);
    }
    
    public void processTakePhote(String filePath){
        if(!mImgAdapter.getImageList().contains(filePath)){
            // Clears the image loader's whole disk cache, not only the entry for this file, before
            // the new photo is added.
            ImageLoader.getInstance().clearDiskCache();
            mImgAdapter.addImageView(filePath);
            updateCountView(true);
        }
    }
    
    /**
     * Callers pass true only right after adding images; clear and loadHistory pass false, so
     * restoring or wiping never scrolls.
     */
    final void updateCountView(boolean scroll) {
        mImgAdapter.notifyDataSetChanged();
        if(scroll) {
            // Posted so the scroll runs after the pager has handled the data change signalled
            // above.
            mImageGrid.post(new ScrollToLastImageTask(BarCommentDialogFragment.this));
        }
        if(mImgAdapter.getImageList().size() > 0){
            mPreviewLayout.setVisibility(View.VISIBLE);
        } else {
            mPreviewLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Does nothing when no draft is cached; text is restored even when the draft has no image
     * list, and cached images get a non-scrolling refresh.
     */
    private void loadHistory() {
        NewArticleBundle article = CommentCache.load() ;
        if(article != null) {
            mEditContentView.setText(article.getContent());
            if(article.getImageList() != null) {
                mImgAdapter.loadImages(article.getImageList());
                updateCountView(false);
            }
        }
    }
    
}
