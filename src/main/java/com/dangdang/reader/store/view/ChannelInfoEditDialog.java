/*
 * Builds and shows a small centered dialog for editing one channel or book-list text chosen by
 * info.editType, with a title, a length hint and an input limit taken from parallel arrays.
 * ChannelInfoEditClickListener sends the update, and ChannelInfoEditHandler receives the result on
 * handler. On success it writes the trimmed text to info.text and passes info to
 * callback.onSuccess. The dialog and its views are built once and reused until the owner activity
 * is missing or finishing.
 */
package com.dangdang.reader.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

public final class ChannelInfoEditDialog {
    /**
     * Receives the EditInfo after a successful update, with text replaced by the saved value.
     */
    public interface InfoEditCallback {
        void onSuccess(EditInfo editInfo);
    }
    /**
     * editType indexes titles, hints, errors and maxLengths, so it must lie in 0 to 3; text is the
     * starting value shown in the edit box.
     */
    public static final class EditInfo {
        public int editType;
        public String channelId;
        public String text;
    }
    Context context;
    private Dialog dialog;
    private View contentView;
    EditInfo info;
    EditText editText;
    private static final String titles[] = {"编辑频道名称", "编辑频道简介", "编辑书单名称", "编辑书单简介"};
    private static final String hints[] = {"(2-12个字)", "(2-50个字)", "(2-10个字)", "(2-50个字)"};
    static final String errors[] = {"频道名称至少要两个字呢", "频道简介至少要两个字呢", "书单名称至少要两个字呢", "书单简介至少要两个字呢"};
    /**
     * Input limits per editType; e.g. editType 1 allows 50 characters and editType 2 allows 10.
     */
    private static final int[] maxLengths  = {12, 50, 10, 50};
    InfoEditCallback callback;
    private View.OnClickListener clickListener = new ChannelInfoEditClickListener(this);
    Handler handler = new ChannelInfoEditHandler(this);
    public ChannelInfoEditDialog(Context context, EditInfo info, InfoEditCallback callback) {
        this.context = context;
        this.info = info;
        this.callback = callback;
    }

    public final void showDialog() {
        // Nothing is shown without a context, an EditInfo and a non-empty starting text.
        if(context == null || info == null || TextUtils.isEmpty(info.text)) {
            return;
        }
        // A dialog is rebuilt when none exists or its owner activity is missing or finishing;
        // otherwise the existing one is shown again with its earlier text.
        boolean dialogNeedInit = false;
        if(dialog == null) {
            dialogNeedInit = true;
        } else  {
            if(dialog.getOwnerActivity() == null) {
                dialogNeedInit = true;
            } else if(dialog.getOwnerActivity().isFinishing()) {
                dialogNeedInit = true;
            }
        }
        if(dialogNeedInit) {
            dialog = new Dialog(context, R.style.deleteDialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.channel_info_edit_dialog, null);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(true);
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = UiUtil.dip2px(context, 253);
            lp.y = -2;
            dialogWindow.setAttributes(lp);
            TextView nameView = (TextView) contentView.findViewById(R.id.title_tv);
            // An editType beyond titles falls back to a generic title; the hint below falls back
            // to its first entry.
            if (titles.length > info.editType) {
                nameView.setText(titles[info.editType]);
            } else {
                nameView.setText("编辑");
            }
            editText = (EditText) contentView.findViewById(R.id.info_et);
            // maxLengths is indexed without a bounds check, so editType must be 0 to 3 by this
            // point.
            int maxLength = maxLengths[info.editType];
            InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
            editText.setFilters(filters);
            editText.setText(info.text);
            // The length filter also trims text passed to setText, so the cursor is capped at
            // maxLength: a 15-character name with editType 0 is cut to 12 and the cursor goes to
            // 12.
            editText.setSelection( (info.text.length() <= maxLength) ? info.text.length() : maxLength);
            UiUtil.showSoftInput(editText);
            TextView editLimitTv = (TextView)contentView.findViewById(R.id.edit_limit_tv);
            if (hints.length > info.editType) {
                editLimitTv.setText(hints[info.editType]);
            } else {
                editLimitTv.setText(hints[0]);
            }
            contentView.findViewById(R.id.left_btn).setOnClickListener(clickListener);
            contentView.findViewById(R.id.right_btn).setOnClickListener(clickListener);
        }
        dialog.show();
    }

    public final void hideDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public final boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }
}
