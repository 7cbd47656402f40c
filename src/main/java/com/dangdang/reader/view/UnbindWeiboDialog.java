/*
 * Confirmation dialog for unbinding a Weibo account. It shows the nickname that ShareHelper
 * reports and closes on an outside tap. The left and right setters look up the cancel and unbind
 * buttons on each call, so they work only after onCreateD has set the content.
 */
package com.dangdang.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.ddsharesdk.sinaapi.ShareHelper;

public final class UnbindWeiboDialog extends BaseDialog{

    public UnbindWeiboDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UnbindWeiboDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UnbindWeiboDialog(Context context) {
        super(context);
    }
    
    @Override
    public final void onCreateD() {
        View add = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unbind_weibo, null);
        TextView nickNameTv = (TextView) add.findViewById(R.id.weibo_nick_name_tv);
        // The dialog's context is cast to Activity, so this dialog must be created with an
        // Activity context.
        ShareHelper shareHelper = new ShareHelper((Activity)context);
        // The name is filled in before the view becomes the content, using the inflated view
        // directly.
        nickNameTv.setText(shareHelper.getNickName());
        setContentView(add);
        setCanceledOnTouchOutside(true);
    }

    public final void setOnLeftClickListener(View.OnClickListener listener) {
        // No field is kept, so each call looks the button up again in the current content.
        findViewById(R.id.cancle_btn).setOnClickListener(listener);
    }

    public final void setOnRightClickListener(View.OnClickListener listener) {
        findViewById(R.id.unbind_btn).setOnClickListener(listener);
    }
}
