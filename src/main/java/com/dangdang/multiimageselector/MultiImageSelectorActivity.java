/*
 * Hosts the image selector fragment under a bar with cancel, title and submit buttons. It keeps
 * resultList in step with the fragment's callbacks and shows the count on the submit button. The
 * finish methods return the paths and the origin flag either as the activity result or to the
 * activity named by "target".
 */
package com.dangdang.multiimageselector;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图页：选好的图片路径以 "select_result" 交回；给了 "target"（Activity 类名）时改为交给它
 */
public class MultiImageSelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback {

	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_TARGET = "target";
	public static final String EXTRA_ORIGIN = "origin";

	/**
	 * The selected paths, in the order they were picked. In multi mode, the default list from the
	 * intent is used as this list itself.
	 */
	ArrayList<String> resultList = new ArrayList<String>();
	String target;
	private Button mSubmitButton;
	private int mDefaultCount;
	private boolean mOrigin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The selection limit defaults to 9 and is shown on the submit button and passed to the
		// fragment.
		mDefaultCount = intent.getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, 9);
		int mode = intent.getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
		boolean isShow = intent.getBooleanExtra(MultiImageSelectorFragment.EXTRA_SHOW_CAMERA, false);
		target = intent.getStringExtra(EXTRA_TARGET);
		ArrayList<String> defaults = intent.getStringArrayListExtra(MultiImageSelectorFragment.EXTRA_DEFAULT_SELECTED_LIST);
		// Defaults are ignored in single mode, so single mode starts with an empty list.
		if (mode == MultiImageSelectorFragment.MODE_MULTI && defaults != null) {
			resultList = defaults;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xff21282c);
		Button back = new Button(this);
		back.setText("取消");
		back.setOnClickListener(new CancelClickListener(this));
		bar.addView(back);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		title.setText("图片");
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mSubmitButton = new Button(this);
		mSubmitButton.setOnClickListener(new ConfirmClickListener(this));
		bar.addView(mSubmitButton);
		root.addView(bar);
		FrameLayout container = new FrameLayout(this);
		// The container needs an id so the fragment transaction can target it.
		container.setId(View.generateViewId());
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Must run after mSubmitButton is created; it sets the initial label and enabled state.
		updateSubmitButton();

		// On recreation the fragment manager restores the fragment itself, so adding another would
		// create a duplicate.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, mDefaultCount);
			bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_MODE, mode);
			bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_CAMERA, isShow);
			bundle.putStringArrayList(MultiImageSelectorFragment.EXTRA_DEFAULT_SELECTED_LIST, resultList);
			MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
		}
	}

	private void updateSubmitButton() {
		// For example, 2 of 9 selected shows "完成(2/9)", and an empty selection disables the
		// button.
		mSubmitButton.setText("完成(" + resultList.size() + "/" + mDefaultCount + ")");
		mSubmitButton.setEnabled(!resultList.isEmpty());
	}

	/** 把选中的路径交回给调用者 */
	void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, resultList);
		data.putExtra(EXTRA_ORIGIN, mOrigin);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 把选中的路径交给 target 指定的页面 */
	void submitToTarget() {
		try {
			// If the target class cannot be loaded, the paths go back as this activity's result
			// instead.
			Intent intent = new Intent(this, Class.forName(target));
			intent.putStringArrayListExtra(EXTRA_RESULT, resultList);
			intent.putExtra(EXTRA_ORIGIN, mOrigin);
			startActivity(intent);
			// The caller gets RESULT_OK with no data here, because the paths go to the target
			// activity.
			setResult(RESULT_OK);
			finish();
		} catch (ClassNotFoundException e) {
			finishWithResult();
		}
	}

	@Override
	public void onSingleImageSelected(String path) {
		// Single selection replaces whatever was in the list and finishes at once.
		resultList.clear();
		resultList.add(path);
		finishWithResult();
	}

	@Override
	public void onImageSelected(String path) {
		// Prevents a path from being added twice if it is reported twice.
		if (!resultList.contains(path)) {
			resultList.add(path);
		}
		updateSubmitButton();
	}

	@Override
	public void onImageUnselected(String path) {
		resultList.remove(path);
		updateSubmitButton();
	}

	@Override
	public void onCameraShot(File imageFile) {
		if (imageFile != null) {
			// Asks the media scanner to index the new photo so it shows up in later media queries.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
			// A photo is added even when the limit is already reached, and selection finishes
			// immediately.
			resultList.add(imageFile.getAbsolutePath());
			finishWithResult();
		}
	}

	@Override
	public void onOriginChecked(boolean origin) {
		// Only stored here; it goes out with the result under EXTRA_ORIGIN.
		mOrigin = origin;
	}
}
