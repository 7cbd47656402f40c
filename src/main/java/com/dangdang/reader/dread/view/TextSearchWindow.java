/*
 * Builds the step bar once from its layout, wiring all four buttons to one shared click listener
 * and the popup's dismissal to SearchWindowDismissListener. show places the bar near the bottom
 * center of the screen. hide dismisses it and resets the current SearchHolder result. The buttons
 * do nothing until setReaderTextSearchOperation supplies an operation, because both listeners
 * ignore events while it is null.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.DictionaryPopup;
import com.dangdang.reader.dread.holder.SearchHolder;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.SafePopupWindow;

/**
 * A small bar shown while stepping through search results. It has previous, next, result list and
 * close buttons, and forwards each action to the attached PanelListener.
 */
public final class TextSearchWindow
{
    final View.OnClickListener clickListener = new SearchWindowClickListener(this);
    private Context context;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Package-visible so both listeners can read it; it is null until setReaderTextSearchOperation
     * is called.
     */
    DictionaryPopup.PanelListener operation;

    public TextSearchWindow(Context context, View anchorView)
    {
        super();
        this.context = context;
        this.anchorView = anchorView;

        contentView = View.inflate(this.context, R.layout.read_textsearchwindow, null);
        contentView.findViewById(R.id.reader_text_search_pre_imageview).setOnClickListener(clickListener);
        contentView.findViewById(R.id.reader_text_search_next_imageview).setOnClickListener(clickListener);
        contentView.findViewById(R.id.reader_text_search_imageview).setOnClickListener(clickListener);
        contentView.findViewById(R.id.reader_text_search_close_imageview).setOnClickListener(clickListener);

        // Width is fixed at 180 dp converted to pixels for this screen; height follows the
        // content.
        popupWindow = new SafePopupWindow(contentView, Utils.dip2px(this.context, 180), LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new SearchWindowDismissListener(this));
    }

    public final void show()
    {
        // With bottom gravity, the 50 dp y offset lifts the bar 50 dp above the bottom edge.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER, 0, Utils.dip2px(context, 50));
    }

    public final void hide(boolean isAutoClear)
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            if (operation != null)
                operation.hide(isAutoClear);
        }
        // The current search result is reset even when the popup was not showing.
        SearchHolder.getHolder().resetCurrent();
    }

    public final boolean isShowing()
    {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void setReaderTextSearchOperation(DictionaryPopup.PanelListener textSearchOperation)
    {
        operation = textSearchOperation;
    }

}
