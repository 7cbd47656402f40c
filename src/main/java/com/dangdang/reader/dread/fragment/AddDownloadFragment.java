/*
 * Lets the reader pick comic chapters to download, then buys any unpaid ones and queues them with
 * the shared download controller. The first view creation loads the book's chapters and marks the
 * leading ones as selected. It also registers a broadcast receiver for download events. A tap on
 * the download button either pauses the queue, resumes it, or runs a purchase check. Bought
 * chapters come back through a weak-referenced handler. Each download start then passes a network
 * check, which may ask before using mobile data. The selected count and needed-memory total are
 * kept in fields and rebuilt on each selection change.
 */
package com.dangdang.reader.dread.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dangdang.reader.BulkPurchase.BulkPurchaseComicsConfirmFrag;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.dread.ComicsDownloadManagerActivity;
import com.dangdang.reader.dread.adapter.DownloadChapterAdapter;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.comics.ComicsDownloadManager;
import com.dangdang.reader.dread.format.comics.part.ComicsApp;
import com.dangdang.reader.dread.format.comics.part.ComicsReadInfo;
import com.dangdang.reader.dread.format.part.ChapterListLoader;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartBookManager;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseInfoComicsRequest;
import com.dangdang.reader.request.BuyMediaRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.DownloadComicsTipDialog;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddDownloadFragment extends BaseReaderFragment implements View.OnClickListener {

	DownloadChapterAdapter adapter;
	private View rootView;
	private ShelfGridView gridView;
	private TextView chooseStateBtn;
	RelativeLayout rootLayout;
	private TextView chooseTv;
	private TextView sortBtn;
	TextView downloadBtn, needMemoryTotalTv;
	private TextView leftMemoryTv;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated and wired only once and then cached. Later calls detach it
		// from its old parent, because Android refuses to add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.add_download_fragment, null);
			chooseTv = (TextView) rootView.findViewById(R.id.choose_tv);
			chooseStateBtn = (TextView) rootView.findViewById(R.id.choose_state_btn);
			sortBtn = (TextView) rootView.findViewById(R.id.sort_btn);
			downloadBtn = (TextView) rootView.findViewById(R.id.download_btn);
			downloadBtn.setOnClickListener(this);
			chooseStateBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			chooseStateBtn.getPaint().setAntiAlias(true);
			chooseStateBtn.setOnClickListener(this);
			chooseTv.setOnClickListener(this);
			sortBtn.setOnClickListener(this);

			needMemoryTotalTv = (TextView) rootView.findViewById(R.id.need_memory_total_tv);
			leftMemoryTv = (TextView) rootView.findViewById(R.id.left_memory_tv);
			needMemoryTotalTv.setText(getString(R.string.str_need_memory_total, 0, "0.0"));
			leftMemoryTv.setText(getString(R.string.str_left_memory_total, getAvailableInternalMemorySize()));

			gridView = (ShelfGridView) rootView.findViewById(R.id.grid);
			gridView.setOverScrollMode(ShelfGridView.OVER_SCROLL_NEVER);
			gridView.setHorizontalFadingEdgeEnabled(false);
			gridView.setVerticalFadingEdgeEnabled(false);
			rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);

			// The adapter is built over the chapters list while it is still empty. initChapters
			// fills the list next, and initDownloadState calls notifyDataSetChanged.
			adapter = new DownloadChapterAdapter(getActivity(), chapters);
			gridView.setAdapter(adapter);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setOnItemClickListener(new ChapterItemClickListener(this));
			initChapters();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Must run after the views above exist, because initDownloadState writes to downloadBtn and
	 * the memory labels.
	 */
	final void initChapters() {
		ComicsReadInfo info = ComicsApp.getComicsApp().getReadInfo();
		info.getDefaultPid();
		info.getIndexOrder();
		chapters.addAll(((PartBook) ComicsApp.getComicsApp().getBook()).getChapterList());
		initDownloadState();
		registerDownloadReceiver();
	}

	/**
	 * Shared by initDownloadState, the select-all toggle and startDownload; each one rebuilds or
	 * resets these two together.
	 */
	int selectedCount = 0;
	double needMemory = 0;

	/** Sums of chapter sizes can end a little below zero: the memory needed is then none. */
	final void initDownloadMemoryWhenOver0() {
		needMemory = 0;
	}
	private boolean ascending = true;
	List<Chapter> chapters = new ArrayList<Chapter>();

	/**
	 * Normalises every chapter: stale state-1 and state-5 marks are cleared and then re-derived
	 * from the controller's local check. Next it pre-selects up to 20 of the leading chapters.
	 * Example: with 30 chapters, 3 of them among the first 20 already on disk, 17 chapters become
	 * state 1 and their resource sizes are summed into needMemory.
	 */
	final void initDownloadState() {
		downloadController = ComicsApp.getComicsApp().getController().getPartComicsReaderDownloadController();
		boolean isDownloading = downloadController.isDownloading();
		if (isDownloading) {
			downloadBtn.setText("暂停下载");
		} else {
			downloadBtn.setText("开始下载");
		}
		List<Chapter> hasDownloadList = new ArrayList<Chapter>();

		// 下载状态: 0 未选中, 1 已选中待下载, 2 已加入下载, 5 本地已存在
		for (int i = 0; i < chapters.size(); i++) {
			PartChapter chapter = (PartChapter) chapters.get(i);
			if (chapter.getDownloadState() == 1) {

				chapter.setDownloadState(0);
			}
			if (chapter.getDownloadState() == 5) {

				chapter.setDownloadState(0);
			}
			// Runs after the two resets so that a chapter found on disk always ends in state 5,
			// whatever it held before.
			if (downloadController.checkChapterExist(chapter)) {
				chapter.setDownloadState(5);
				hasDownloadList.add(chapter);
			}
		}

		boolean isexist = false;

		int chapterNum = 20;
		chapterNum = Math.min(chapters.size(), chapterNum);

		for (int i = 0; i < chapterNum; i++) {
			PartChapter chapter = (PartChapter) chapters.get(i);

			if (chapter.getDownloadState() == 0) {
				chapter.setDownloadState(1);
				isexist = true;
				selectedCount++;
				needMemory = needMemory + chapter.getResourceSize();
			}
		}

		// When nothing could be pre-selected, the toggle that clears the default selection has
		// nothing to act on, so both of its views are hidden.
		if (isexist) {

			DecimalFormat df = new DecimalFormat("#0.0");
			needMemoryTotalTv.setText(getString(R.string.str_need_memory_total, selectedCount, df.format(needMemory)));
		} else {
			chooseStateBtn.setVisibility(View.GONE);
			chooseTv.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// The controller's downloaded set is replaced, not merged, so it matches this scan
		// exactly.
		if (hasDownloadList.size() > 0) {
			downloadController.resetHasDownloadData();
			downloadController.addHasDownloadData(hasDownloadList);
		}
		((ComicsDownloadManagerActivity) getActivity()).setIsInitAddDownloadData(true);
		// Tells other listeners that the chapter list and its states are ready.
		getActivity().sendBroadcast(new Intent("android.dang.action.init.comics.chapter.success"));
	}

	ComicsDownloadManager downloadController;

	private BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);

	/**
	 * Registered on the activity, so onDestroyImpl must unregister it.
	 */
	final void registerDownloadReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.dang.action.download.one.chapter.comics.finish");
		filter.addAction("android.dang.action.delete.comics.chapter.success");
		filter.addAction("android.dang.action.update.download.comics.chapter.state");
		filter.addAction("android.dang.action.init.download.comics.chapter.fail");
		getActivity().registerReceiver(downloadReceiver, filter);
	}

	@Override
	public void onReady() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Clears the automatic selection: only state-1 chapters within the first 20 go back to 0.
		// The count and memory are then rebuilt from the state-1 chapters past index 20. Example:
		// 30 chapters, with the user having picked 2 beyond the first 20, gives a count of 2.
		case R.id.choose_tv:
		case R.id.choose_state_btn:
			chooseStateBtn.setVisibility(View.GONE);
			chooseTv.setVisibility(View.GONE);
			selectedCount = 0;
			needMemory = 0;
			int limitNum = 20;
			limitNum = Math.min(chapters.size(), limitNum);
			for (int i = 0; i < limitNum; i++) {
				PartChapter chapter = (PartChapter) chapters.get(i);
				if (chapter.getDownloadState() == 1) {
					chapter.setDownloadState(0);
				}
			}
			if (limitNum < chapters.size()) {
				for (int i = limitNum; i < chapters.size(); i++) {
					PartChapter chapter = (PartChapter) chapters.get(i);
					if (chapter.getDownloadState() == 1) {
						selectedCount++;
						needMemory = needMemory + chapter.getResourceSize();
					}
				}
			}

			DecimalFormat df = new DecimalFormat("#0.0");
			needMemoryTotalTv.setText(getString(R.string.str_need_memory_total, selectedCount, df.format(needMemory)));
			adapter.notifyDataSetChanged();
			break;
		case R.id.sort_btn:
			if (chapters.size() == 0) {
				break;
			}
			// Both branches reverse the list in place, so two taps restore the first order; the
			// flag only decides which label and icon are shown.
			if (ascending) {
				ascending = false;
				sortBtn.setText("升序");
				Drawable dr = getResources().getDrawable(R.drawable.icon_asc);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				sortBtn.setCompoundDrawables(dr, null, null, null);
				Collections.reverse(chapters);
				adapter.notifyDataSetChanged();
			} else {
				ascending = true;
				sortBtn.setText("逆序");
				Drawable dr = getResources().getDrawable(R.drawable.icon_desc);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				sortBtn.setCompoundDrawables(dr, null, null, null);
				Collections.reverse(chapters);
				adapter.notifyDataSetChanged();
			}

			break;
		case R.id.download_btn:
			boolean isDownloading = downloadController.isDownloading();
			if (isDownloading) {// 下载中点击则暂停下载
				downloadController.pauseDownload();
				downloadBtn.setText("开始下载");
				break;
			}
			// With nothing selected, the purchase step is skipped and the network check is run on
			// an empty list, so startDownload takes its resume branch.
			List<Chapter> downloadList = new ArrayList<Chapter>();

			for (Chapter chapter : chapters) {
				if (((PartChapter) chapter).getDownloadState() == 1) {
					downloadList.add(chapter);
				}
			}
			if (downloadList.size() == 0) {
				checkNetworkAndDownload(downloadList);
				return;
			}
			// Chapters are checked for purchase first: the purchase dialog buys them once confirmed;
			// chapters all bought already (12005) download at once.
			bulkPurchaseChapter(downloadList, new BuyChaptersConfirmListener(this, downloadList));
			break;
		}
	}

	/**
	 * Chapters move from state 1 to 2 before the controller receives them, so the grid shows them
	 * as queued. The selection totals are reset because those chapters are no longer selected.
	 */
	final void startDownload(List<Chapter> downloadList) {
		for (Chapter chapter : downloadList) {
			PartChapter part = (PartChapter) chapter;
			if (part.getDownloadState() == 1) {
				part.setDownloadState(2);
			}
		}
		if (downloadList.size() > 0) {
			downloadBtn.setText("暂停下载");
			selectedCount = 0;
			needMemory = 0;
			needMemoryTotalTv.setText(getString(R.string.str_need_memory_total, selectedCount, "" + needMemory));
			adapter.notifyDataSetChanged();
			downloadController.addDownload(downloadList);
		} else {
			// With no new chapters, addDownload(null) is called only while the controller is
			// neither finished nor idle, so there is existing work to carry on.
			if ((downloadController.isDownloadFinish() == false) && (downloadController.isDownloadIdle() == false)) {
				downloadBtn.setText("暂停下载");
				downloadController.addDownload(null);
			}
		}
	}

	/**
	 * Free space on the data partition is available blocks times block size, multiplied as longs,
	 * then turned into a readable size string by Formatter.
	 */
	public String getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return Formatter.formatFileSize(context, availableBlocks * blockSize);
	}

	@Override
	public void onDestroyImpl() {
		// The shared PartBookManager listener is cleared only when it is this fragment's own, so
		// another screen's listener stays in place.
		ChapterListLoader.ChapterListListener listener = PartBookManager.getIntance().getListener();
		if ((listener != null) && listener.equals(downloadListener)) {
			PartBookManager.getIntance().resetListener();
		}
		if (downloadReceiver != null) {
			getActivity().unregisterReceiver(downloadReceiver);
		}
	}

	private ChapterListLoader.ChapterListListener downloadListener = new ChapterLoadCallback(this);

	/**
	 * Holds the fragment weakly, so a purchase reply that arrives after the fragment is gone is
	 * dropped.
	 */
	private static final class DownloadHandler extends Handler {

		private final WeakReference<AddDownloadFragment> fragmentRef;

		DownloadHandler(AddDownloadFragment fragment) {
			fragmentRef = new WeakReference<AddDownloadFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			AddDownloadFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			((ComicsDownloadManagerActivity) fragment.getActivity()).hideGifLoadingByUi();
			super.handleMessage(msg);
			switch (msg.what) {
			case 102: {
				RequestResult requestResult = (RequestResult) msg.obj;
				UiUtil.showToast(fragment.context, requestResult.getExpCode().errorMessage);

			}
				break;
			// Carries on with the chapters that buyChapters stored, so the purchase flow ends in
			// the same network check as a plain resume.
			case 101: {

				fragment.checkNetworkAndDownload(fragment.pendingChapters);

			}
				break;
			}
		}
	}

	/**
	 * Wi-Fi downloads at once. On mobile data, a stored setting either allows the download or
	 * leads to a prompt, or straight to a toast when the prompt has been turned off. With neither
	 * connection present, nothing happens.
	 */
	protected final void checkNetworkAndDownload(List<Chapter> downloadList) {
		if (NetUtils.isWifiConnected(getActivity())) {
			startDownload(downloadList);
		} else if (NetUtils.isMobileConnected(getActivity())) {
			ReadConfig readConfig = ReadConfig.getConfig();
			boolean useMobileDownloadChapter = readConfig.getDownloadComicsUseMobile(getActivity());
			if (useMobileDownloadChapter) {
				startDownload(downloadList);
			} else {
				boolean useMobileForbidTip = readConfig.getDownloadComicsUseMobileForbid(getActivity());
				if (useMobileForbidTip == false) {
					final DownloadComicsTipDialog dialog = new DownloadComicsTipDialog(getActivity(),
							R.style.dialog_commonbg);
					// Declining only closes the dialog and explains that mobile downloads are off;
					// accepting starts the download for this one request.
					dialog.setOnLeftClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Toast.makeText(getActivity(), R.string.download_comics_forbid_mobile, Toast.LENGTH_SHORT)
									.show();
						}
					});

					dialog.setOnRightClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startDownload(downloadList);
						}
					});
					dialog.show();
				} else {
					Toast.makeText(getActivity(), R.string.download_comics_forbid_mobile, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private Handler handler = new DownloadHandler(this);

	/**
	 * Without a logged-in user this opens login and sends no request, so nothing downloads.
	 * Otherwise it gathers the ids of the PartChapter entries, shows loading, and gives the
	 * callback and the full list to the purchase-info listener.
	 */
	public void bulkPurchaseChapter(List<Chapter> downloadList, BulkPurchaseComicsConfirmFrag.BulkPurchaseCallback callback) {

		ShelfManager shelfManager = ShelfManager.getInstance(getActivity());
		if (shelfManager.getCurrentUser() == null) {
			LaunchUtils.launchLogin(getActivity());
		} else {
			List<String> cuidList = new ArrayList<String>();
			for (Chapter chapter : downloadList) {
				if ((chapter != null) && (chapter instanceof PartChapter)) {
					PartChapter partChapter = (PartChapter) chapter;
					String cuid = String.valueOf(partChapter.getId());
					cuidList.add(cuid);
				}
			}
			((ComicsDownloadManagerActivity) getActivity()).showGifLoadingByUi();
			sendRequest(new BulkPurchaseGetPurchaseInfoComicsRequest(cuidList, new PurchaseInfoRequestListener(this,
					callback, downloadList)));
		}
	}

	private List<Chapter> pendingChapters = null;

	/**
	 * Builds a comma-joined id string, for example chapters 11, 12 and 13 give "11,12,13". It then
	 * saves the list as pendingChapters for the handler's success case and sends the buy request.
	 * No request is made when no read info is available.
	 */
	public void buyChapters(List<Chapter> chapters) {

		ComicsReadInfo readInfo = ComicsApp.getComicsApp().getReadInfo();
		if (readInfo != null) {

			String cuids = "";
			int i = 0;
			for (Chapter chapter : chapters) {
				if ((chapter != null) && (chapter instanceof PartChapter)) {
					PartChapter partChapter = (PartChapter) chapter;
					cuids += partChapter.getId();
					if (i != (chapters.size() - 1)) {
						cuids += ",";
					}
				}
				i++;
			}
			pendingChapters = chapters;
			((ComicsDownloadManagerActivity) getActivity()).showGifLoadingByUi();
			sendRequest(new BuyMediaRequest(readInfo.getSaleId(), readInfo.getProductId(), "", cuids, handler));
		}
	}
}
