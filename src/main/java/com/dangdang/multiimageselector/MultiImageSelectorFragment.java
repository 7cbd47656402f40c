/*
 * Builds an image grid and folder popup entirely in code, fed by a cursor loader over the external
 * image media store, newest first. The first load also groups images by parent directory into
 * folders. Taps either toggle paths in resultList, under the count limit, and report each change
 * to the activity through Callback, or report one path in single mode. A camera capture writes to
 * a temp file whose path survives recreation through the saved state.
 */
package com.dangdang.multiimageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dangdang.multiimageselector.bean.FolderItem;
import com.dangdang.multiimageselector.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库中选图片的网格：按文件夹筛选，可以拍照，多选时有数量上限
 */
public class MultiImageSelectorFragment extends Fragment {

	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	/**
	 * Loader ids: LOADER_ALL queries every image, and LOADER_CATEGORY filters by a "path"
	 * argument.
	 */
	private static final int LOADER_ALL = 0;
	private static final int LOADER_CATEGORY = 1;
	private static final int REQUEST_CAMERA = 100;
	private static final String KEY_TEMP_FILE = "key_temp_file";

	/** 选图的结果交给所在的 Activity */
	public interface Callback {
		void onSingleImageSelected(String path);

		void onImageSelected(String path);

		void onImageUnselected(String path);

		void onCameraShot(File imageFile);

		void onOriginChecked(boolean origin);
	}

	/**
	 * Paths selected in multi mode. Kept in step with the grid adapter's selection and with the
	 * activity through callbacks.
	 */
	ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Filled on the first load only and then shared with folderAdapter as the same list.
	 */
	private final ArrayList<FolderItem> mResultFolder = new ArrayList<FolderItem>();

	GridView gridView;
	Callback callback;
	ImageGridAdapter imageAdapter;
	FolderAdapter folderAdapter;
	ListPopupWindow folderPopupWindow;
	TextView timeLineText;
	TextView categoryText;
	View originCheckView;
	private View mPopupAnchorView;

	int gridWidth;
	int gridHeight;
	boolean showCamera = false;
	private int mDesireImageCount;
	private int mMode;
	private File mTmpFile;

	final LoaderManager.LoaderCallbacks<Cursor> loaderCallback = new ImageLoaderCallbacks();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callback, or the cast throws.
		callback = (Callback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments fall back to the defaults: 9 images, multi mode and no camera.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		mDesireImageCount = args.getInt(EXTRA_SELECT_COUNT, 9);
		mMode = args.getInt(EXTRA_SELECT_MODE, MODE_MULTI);
		showCamera = args.getBoolean(EXTRA_SHOW_CAMERA, false);
		ArrayList<String> defaults = args.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
		// Defaults are adopted only in multi mode and only when they are non-empty.
		if (mMode == MODE_MULTI && defaults != null && defaults.size() > 0) {
			resultList = defaults;
		}

		RelativeLayout root = new RelativeLayout(getActivity());
		root.setBackgroundColor(Color.BLACK);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout footer = new LinearLayout(getActivity());
		footer.setId(View.generateViewId());
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER_VERTICAL);
		footer.setBackgroundColor(0xcc000000);
		int padding = (int) (12 * density);
		footer.setPadding(padding, padding, padding, padding);
		footer.setOnClickListener(new EmptyClickListener(this));
		categoryText = new TextView(getActivity());
		categoryText.setTextColor(Color.WHITE);
		categoryText.setText(R.string.folder_all);
		categoryText.setOnClickListener(new FolderPopupClickListener(this));
		footer.addView(categoryText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView origin = new TextView(getActivity());
		origin.setTextColor(Color.WHITE);
		origin.setText("原图");
		origin.setOnClickListener(new OriginClickListener(this));
		originCheckView = origin;
		footer.addView(origin);
		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(footer, footerParams);
		// The popup is anchored to the footer so it opens against the bottom bar.
		mPopupAnchorView = footer;

		gridView = new GridView(getActivity());
		int space = getResources().getDimensionPixelOffset(R.dimen.space_size);
		// AUTO_FIT works out the column count from the dimen column width and the grid width.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(getResources().getDimensionPixelOffset(R.dimen.image_size));
		gridView.setHorizontalSpacing(space);
		gridView.setVerticalSpacing(space);
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Keeps the grid above the footer instead of behind it.
		gridParams.addRule(RelativeLayout.ABOVE, footer.getId());
		root.addView(gridView, gridParams);

		timeLineText = new TextView(getActivity());
		timeLineText.setTextColor(Color.WHITE);
		timeLineText.setBackgroundColor(0x88000000);
		timeLineText.setPadding(padding, padding / 2, padding, padding / 2);
		// Starts hidden and sits on top of the grid's upper edge, because it is added later with
		// no position rules.
		timeLineText.setVisibility(View.GONE);
		root.addView(timeLineText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapters are created here because the arguments read in onCreateView decide the
		// camera cell and the indicator.
		imageAdapter = new ImageGridAdapter(getActivity(), showCamera);
		// The check overlay appears only in multi mode; single mode returns on the first tap.
		imageAdapter.showSelectIndicator(mMode == MODE_MULTI);
		folderAdapter = new FolderAdapter(getActivity());
		gridView.setAdapter(imageAdapter);
		gridView.setOnScrollListener(new GridScrollListener(this));
		gridView.setOnItemClickListener(new ImageItemClickListener(this, mMode));
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the temp photo path so a camera result arriving after recreation still finds
		// its file.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_TEMP_FILE) != null) {
			mTmpFile = new File(savedInstanceState.getString(KEY_TEMP_FILE));
		}
		// Uses the activity's loader manager, so the query is tied to the activity.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ALL, null, loaderCallback);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTmpFile != null) {
			outState.putString(KEY_TEMP_FILE, mTmpFile.getAbsolutePath());
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Closes an open popup before the layout changes size.
		if (folderPopupWindow != null && folderPopupWindow.isShowing()) {
			folderPopupWindow.dismiss();
		}
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(this));
		super.onConfigurationChanged(newConfig);
	}

	/** 建出文件夹的弹出列表 */
	void createPopupFolderList(int width, int height) {
		folderPopupWindow = new ListPopupWindow(getActivity());
		folderPopupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
		folderPopupWindow.setAdapter(folderAdapter);
		folderPopupWindow.setContentWidth(width);
		folderPopupWindow.setWidth(width);
		// The popup takes five eighths of the given height; for example, 1600 gives 1000.
		folderPopupWindow.setHeight(height * 5 / 8);
		folderPopupWindow.setAnchorView(mPopupAnchorView);
		folderPopupWindow.setModal(true);
		folderPopupWindow.setOnItemClickListener(new FolderItemClickListener(this));
	}

	/** 拍照，照片存到公共图片目录 */
	void showCameraAction() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Checks that a camera app exists before launching, and shows a toast otherwise.
		if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// A timestamped name keeps successive shots from overwriting each other.
			mTmpFile = new File(dir, "multi_image_" + System.currentTimeMillis() + ".jpg");
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(cameraIntent, REQUEST_CAMERA);
		} else {
			Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				// On success the photo file goes to the activity, which adds it and finishes.
				if (mTmpFile != null && callback != null) {
					callback.onCameraShot(mTmpFile);
				}
			} else if (mTmpFile != null && mTmpFile.exists()) {
				// A cancelled or failed capture deletes the file it may have left behind.
				mTmpFile.delete();
			}
		}
	}

	/** 点了一张图片：多选时选中或取消，单选时直接交出 */
	void selectImageFromGrid(View view, ImageItem image, int mode) {
		// A null image is the camera cell, which getItem returns as null, so the tap is ignored
		// here.
		if (image == null) {
			return;
		}
		if (mode == MODE_MULTI) {
			if (resultList.contains(image.path)) {
				resultList.remove(image.path);
				if (callback != null) {
					callback.onImageUnselected(image.path);
				}
			} else {
				// At the limit a new selection is refused with a toast; for example, with 9
				// already chosen, a tenth tap changes nothing. Unselecting is still allowed.
				if (mDesireImageCount == resultList.size()) {
					Toast.makeText(getActivity(), "最多只能选择" + mDesireImageCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				resultList.add(image.path);
				if (callback != null) {
					callback.onImageSelected(image.path);
				}
			}
			// Mirrors the same toggle in the adapter so the overlay matches resultList.
			imageAdapter.select(image);
		} else if (mode == MODE_SINGLE && callback != null) {
			callback.onSingleImageSelected(image.path);
		}
	}

	private final class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		private final String[] IMAGE_PROJECTION = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID };

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The category query matches any image whose path contains the given folder path, for
			// example "%/DCIM/Camera%".
			if (id == LOADER_CATEGORY && args != null) {
				return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
						IMAGE_PROJECTION[0] + " like ?", new String[] { "%" + args.getString("path") + "%" },
						IMAGE_PROJECTION[2] + " DESC");
			}
			// With no filter, every external image is listed, newest DATE_ADDED first.
			return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
					null, null, IMAGE_PROJECTION[2] + " DESC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (data == null) {
				return;
			}
			List<ImageItem> images = new ArrayList<ImageItem>();
			// Folders are built only when none exist yet, so a category load does not replace the
			// full folder list.
			boolean buildFolders = mResultFolder.isEmpty();
			if (data.moveToFirst()) {
				do {
					String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
					String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
					long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
					// Rows without a file path are left out of both the grid and the folders.
					if (path == null) {
						continue;
					}
					ImageItem image = new ImageItem(path, name, dateTime);
					images.add(image);
					if (buildFolders) {
						// An image with no parent directory still appears in the grid but joins no
						// folder.
						File folderFile = new File(path).getParentFile();
						if (folderFile == null) {
							continue;
						}
						FolderItem folder = new FolderItem();
						folder.name = folderFile.getName();
						folder.path = folderFile.getAbsolutePath();
						folder.cover = image;
						// Folders are matched with FolderItem.equals. The first image seen sets a
						// folder's cover, which is its newest image under the descending order.
						int index = mResultFolder.indexOf(folder);
						if (index < 0) {
							folder.images.add(image);
							mResultFolder.add(folder);
						} else {
							mResultFolder.get(index).images.add(image);
						}
					}
				} while (data.moveToNext());
			}
			imageAdapter.setData(images);
			// Applies the selection again, because setData just cleared it; paths not in this load
			// stay unselected.
			if (resultList != null && resultList.size() > 0) {
				imageAdapter.setDefaultSelected(resultList);
			}
			if (buildFolders) {
				folderAdapter.setData(mResultFolder);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	}
}
