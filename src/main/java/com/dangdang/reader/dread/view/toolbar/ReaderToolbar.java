/*
 * Holds the menu's bars, found once inflated, and switches which of them are visible. The bottom
 * and detail bars get an internal ToolbarListener that forwards each request to the public method
 * of the same name, so bar code and reader code drive the same steps. The comment dialog is a
 * fragment shown at most once at a time, guarded by mCommentShowing until resetShowState runs. The
 * font hint popup is kept so that hiding the menu can dismiss it.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.view.FontDownloadDialog;

/**
 * The menu of the reading screen: the top bar, the bottom bar, the detail settings that take the
 * bottom bar's place, the chapter preview shown while dragging the progress, and the comment
 * dialog. The bars ask it through ToolbarListener to switch what is shown.
 */
public class ReaderToolbar extends FrameLayout {

    /** What the bars of the menu ask of the menu. */
    public interface ToolbarListener {
        void showBarCommentView();

        void showDetailSettingBar();

        void showDirPreviewBar(int progress);

        void scrollDirPreviewBar(int progress);

        void hideDirPreviewBar();

        void switchToolbarShowing(boolean show);
    }

    Context mContext;
    View.OnClickListener mClickListener;
    PopupWindow mFontHintPopup;
    FontDownloadDialog mFontDialog;
    private TopToolbar mTopToolbar;
    private BottomToolbar mBottomToolbar;
    private DetailSettingToolbar mDetailSettingToolbar;
    private TextView mDirPreview;
    private BarCommentDialogFragment mCommentFragment;
    private boolean mCommentShowing;
    /**
     * The bars are handed only this interface.
     */
    private final ToolbarListener mToolbarListener = new ToolbarListener() {
        @Override
        public void showBarCommentView() {
            ReaderToolbar.this.showBarCommentView();
        }

        @Override
        public void showDetailSettingBar() {
            ReaderToolbar.this.showDetailSettingBar();
        }

        @Override
        public void showDirPreviewBar(int progress) {
            ReaderToolbar.this.showDirPreviewBar(progress);
        }

        @Override
        public void scrollDirPreviewBar(int progress) {
            ReaderToolbar.this.scrollDirPreviewBar(progress);
        }

        @Override
        public void hideDirPreviewBar() {
            ReaderToolbar.this.hideDirPreviewBar();
        }

        @Override
        public void switchToolbarShowing(boolean show) {
            ReaderToolbar.this.switchToolbarShowing(show);
        }
    };

    public ReaderToolbar(Context context) {
        super(context);
        mContext = context;
    }

    public ReaderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopToolbar = (TopToolbar) findViewById(R.id.read_menu_top);
        mBottomToolbar = (BottomToolbar) findViewById(R.id.read_menu_bottom);
        mDetailSettingToolbar = (DetailSettingToolbar) findViewById(R.id.read_menu_detail_setting);
        mDirPreview = (TextView) findViewById(R.id.read_dir_preview);
        // The top bar gets no ToolbarListener; only the bottom and detail bars ask to switch
        // views.
        mBottomToolbar.setToolbarListener(mToolbarListener);
        mDetailSettingToolbar.setToolbarListener(mToolbarListener);
    }

    /** The reader's button listener, for the buttons of all bars. */
    public void setButtonClickListener(View.OnClickListener listener) {
        // Also kept for the comment dialog; the detail bar does not get it. Call this only after
        // inflation, since the bars are looked up in onFinishInflate.
        mClickListener = listener;
        mTopToolbar.setButtonClickListener(listener);
        mBottomToolbar.setButtonClickListener(listener);
    }

    public TopToolbar getTopToolbar() {
        return mTopToolbar;
    }

    public BottomToolbar getBottomToolbar() {
        return mBottomToolbar;
    }

    public DetailSettingToolbar getDetailSettingToolbar() {
        return mDetailSettingToolbar;
    }

    public boolean isShowing() {
        // The bottom bar is not tested: the top and bottom bars are shown and hidden together, and
        // the detail bar replaces only the bottom one.
        return mTopToolbar.getVisibility() == View.VISIBLE
                || mDetailSettingToolbar.getVisibility() == View.VISIBLE;
    }

    public void showBarCommentView() {
        // The fragment manager needs a FragmentActivity, and the flag stops a second dialog from
        // opening while one is up.
        if (!(mContext instanceof FragmentActivity) || mCommentShowing) {
            return;
        }
        switchToolbarShowing(false);
        mCommentFragment = new BarCommentDialogFragment();
        mCommentFragment.setToobar(this, mContext);
        mCommentFragment.setOnClickListener(mClickListener);
        mCommentFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "bar_comment");
        // Set only after show; it stays true until resetShowState is called.
        mCommentShowing = true;
    }

    public BarCommentDialogFragment getCommentView() {
        return mCommentFragment;
    }

    /** The comment dialog went. */
    final void resetShowState() {
        mCommentShowing = false;
    }

    final void hideInputMethodService() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void showDetailSettingBar() {
        mBottomToolbar.setVisibility(View.GONE);
        // Refreshed from the config just before it shows, so it starts from the current settings.
        mDetailSettingToolbar.updateSettings();
        mDetailSettingToolbar.setVisibility(View.VISIBLE);
    }

    public void showDirPreviewBar(int progress) {
        scrollDirPreviewBar(progress);
        mDirPreview.setVisibility(View.VISIBLE);
    }

    public void scrollDirPreviewBar(int progress) {
        // E.g. progress 120 with a seek bar max of 500 fills the preview string with 120 and 500.
        // The max is read straight from the bottom bar's field.
        mDirPreview.setText(mContext.getString(R.string.read_ui_progress_preview, progress,
                mBottomToolbar.mSeekProgressBar.getMax()));
    }

    public void hideDirPreviewBar() {
        mDirPreview.setVisibility(View.GONE);
    }

    /** Shows the top and bottom bars, or hides every bar of the menu. */
    public void switchToolbarShowing(boolean show) {
        mTopToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        // In both directions the detail bar and chapter preview are hidden, so showing the menu
        // always starts from the top and bottom bars.
        mDetailSettingToolbar.setVisibility(View.GONE);
        mDirPreview.setVisibility(View.GONE);
        if (show) {
            // The day/night button is refreshed on every show, so it follows a mode change made
            // while the menu was hidden.
            mBottomToolbar.updateNightMode();
        } else if (mFontHintPopup != null && mFontHintPopup.isShowing()) {
            mFontHintPopup.dismiss();
        }
    }

    /** Offers the free fonts once, over the anchor. */
    public void showFontHint(View anchor) {
        View content = View.inflate(mContext, R.layout.read_font_hint, null);
        content.setOnClickListener(new FontHintClickListener(this));
        // A new popup is made on each call and replaces the one kept in the field, which is the
        // only one switchToolbarShowing can dismiss.
        mFontHintPopup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mFontHintPopup.setOutsideTouchable(true);
        mFontHintPopup.showAsDropDown(anchor);
    }
}
