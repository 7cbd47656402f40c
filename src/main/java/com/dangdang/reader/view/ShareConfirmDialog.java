/*
 * Shows a centered confirmation dialog for sharing to the bar, with a title, content, a cover
 * image and an optional message box. The dialog and its views are built once and reused until
 * dismiss drops them. The caller's listener handles both the cancel and send buttons, and getWord
 * reads the typed message afterwards.
 */
package com.dangdang.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.login.activity.BitmapThumbnailUtil;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.Share2BarData;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ShareConfirmDialog {

	public void showConfirmDialog(Activity activity, Share2BarData data, View.OnClickListener listener) {
		// The dialog is rebuilt when none exists or when its owner activity is missing or
		// finishing, so views from a closed activity are not reused.
		if (dialog == null || dialog.getOwnerActivity() == null || dialog.getOwnerActivity().isFinishing()) {
			dialog = new Dialog(activity, R.style.deleteDialog);
			dialog.setContentView(R.layout.share_2_bar_dlg);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams params = window.getAttributes();
			// With centered gravity, a y offset of -50 lifts the window 50 pixels above the
			// middle.
			params.y = -50;
			window.setAttributes(params);

			cancelView = (TextView) dialog.findViewById(R.id.activity_ddshare_cancel_tv);
			sendView = (TextView) dialog.findViewById(R.id.activity_ddshare_send_tv);
			sendView.setText(R.string.shelf_share);
			titleView = (TextView) dialog.findViewById(R.id.activity_ddshare_title_tv);
			contentView = (EllipsisTextView) dialog.findViewById(R.id.activity_ddshare_content_tv);
			contentView.setMaxLines(3);
			messageEdit = (EditText) dialog.findViewById(R.id.activity_ddshare_message_et);
			messageEdit.setHint(R.string.share2bar_book_et_hint);
			coverView = (ImageView) dialog.findViewById(R.id.activity_ddshare_cover_iv);
			dialog.findViewById(R.id.client_source).setVisibility(View.GONE);
		}

		// A call made while the dialog is showing changes nothing, not even the listeners or the
		// text.
		if (dialog.isShowing()) {
			return;
		}

		cancelView.setOnClickListener(listener);
		sendView.setOnClickListener(listener);

		titleView.setText(data.title);
		contentView.setText(data.content);
		Bitmap bitmap = null;
		// An empty image gets a default remote address for ImageLoader. Any other value not
		// starting with http is read as a local file and thumbnailed to a 50dp square. If that
		// thumbnail is null, the path still goes to ImageLoader.
		if (TextUtils.isEmpty(data.image)) {
			data.image = "http://images.example/app/icon.png";
		} else if (!data.image.startsWith("http")) {
			bitmap = BitmapThumbnailUtil.extractThumbNail(data.image,
					UiUtil.dip2px(activity, 50), UiUtil.dip2px(activity, 50),
					true);
		}
		if (bitmap != null) {
			coverView.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage(data.image, coverView, new ShareCoverLoadingListener(this));
		}
		// Types 1 and 2 hide the message box. Any other type shows it, cleared of the previous
		// text.
		if (data.type == 2) {
			messageEdit.setVisibility(View.GONE);
		} else if(data.type == 1){
			messageEdit.setVisibility(View.GONE);
		}else {
			messageEdit.setVisibility(View.VISIBLE);
			messageEdit.setText("");
		}
		dialog.show();
	}

	public void dismiss(){
		// The listeners are detached and the dialog is nulled, so the next showConfirmDialog
		// builds fresh views.
		if(dialog != null && dialog.isShowing()){
			cancelView.setOnClickListener(null);
			sendView.setOnClickListener(null);
			dialog.dismiss();
			dialog = null;
		}
	}

	public String getWord(){
		// Returns an empty string before the first show. After dismiss it still reads the trimmed
		// text of the last message box.
		return messageEdit == null ? "":messageEdit.getText().toString().trim();
	}

	private Dialog			dialog;
	private TextView cancelView;
	private TextView sendView;
	private TextView titleView;
	private EllipsisTextView contentView;
	private EditText messageEdit;
	private ImageView coverView;
}
