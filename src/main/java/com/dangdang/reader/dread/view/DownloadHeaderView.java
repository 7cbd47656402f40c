/*
 * Header of the chapter download list. It inflates a layout holding a "downloading" title, a
 * chapter grid and a "downloaded" title, and drives the grid through an adapter built over its own
 * chapter list. setDataList fills that list and setDownloadProgressInfo pushes live progress. The
 * edit and select methods move every chapter between download states 0, 1 and 2, and each method
 * ends by refreshing the grid. Every entry is cast to PartChapter, so only PartChapter objects may
 * be stored.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.adapter.DownloadChapterAdapter;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.view.CustomGridView;
import com.dangdang.zframework.network.download.IDownloadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// 下载列表的header
public final class DownloadHeaderView extends LinearLayout {
	private CustomGridView gridView;
	private TextView downloadingTitle; // 正在下载的标题
	private TextView downloadedTitle; // 已下载的标题
	/**
	 * Handed to the adapter once in the constructor; setDataList refills this same list instead of
	 * replacing the field.
	 */
	private List<Chapter> dataList = new ArrayList<Chapter>();
	private DownloadChapterAdapter adapter;
	/**
	 * Pattern "#0.0" keeps one decimal and at least one integer digit: 12 becomes "12.0" and 0.5
	 * stays "0.5".
	 */
	private DecimalFormat decimalFormat;
	
	public DownloadHeaderView(Context ctx){
		super(ctx);
		LayoutInflater.from(getContext()).inflate(R.layout.download_header_view, this);
		gridView = (CustomGridView) findViewById(R.id.downloading_grid);
		downloadingTitle = (TextView) findViewById(R.id.downloading_title);
		downloadedTitle = (TextView) findViewById(R.id.downloaded_title);
		adapter = new DownloadChapterAdapter(getContext(), dataList);
		adapter.setCurrentIndex(1);
		// A transparent selector removes the default highlight drawn behind a pressed grid cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		
		decimalFormat = new DecimalFormat("#0.0");
	}

	public CustomGridView getGridView() {
		return gridView;
	}
	public List<Chapter> getDataList() {
		return dataList;
	}
	public DownloadChapterAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置正在下载的进度条信息.
	 */
	public void setDownloadProgressInfo(IDownloadManager.Progress progressInfo){
		adapter.setDownloadProgressInfo(progressInfo);
		adapter.notifyDataSetChanged();
		// Once progress equals total, the adapter's progress info is set back to null after the
		// refresh is requested, so a finished download stops feeding later redraws; a null
		// argument simply leaves it null.
		if(progressInfo != null && progressInfo.progress  == progressInfo.total){
			adapter.setDownloadProgressInfo(null);
		}
	}
	
	// 重置下载列表状态
	public void resetSelectView() {
		for(int i = 0; i < dataList.size(); i++){
			// Only chapters in state 2 return to 0; chapters in any other state keep it.
			PartChapter chapter = (PartChapter) dataList.get(i);
			if(chapter.getMyDownloadState() == 2)
				chapter.setMyDownloadState(0);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void changeEditState(boolean isActive) {
		if(isActive){
			for(int i = 0; i < dataList.size(); i ++){
				((PartChapter)dataList.get(i)).setMyDownloadState(1);
			}
		}else{
			for(int i = 0; i < dataList.size(); i ++){
				((PartChapter)dataList.get(i)).setMyDownloadState(0);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	// 改变全选状态
	public void changeSelectAllState(boolean selectAll) {
		if(selectAll){
			for(int i = 0; i < dataList.size(); i++){
				((PartChapter)dataList.get(i)).setMyDownloadState(2);
			}
		}else{
			for(int i = 0; i < dataList.size(); i++){
				((PartChapter)dataList.get(i)).setMyDownloadState(1);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void setDataList(List<Chapter> dataList) {
		// On null or empty input only the title and grid are hidden; the previous items stay in
		// the list.
		if(dataList == null || dataList.size() <= 0){
			downloadingTitle.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}else{
			downloadingTitle.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			this.dataList.clear();
			this.dataList.addAll(dataList);
			int count = this.dataList.size();
			double resourceSize = 0;
			// Sums getResourceSize over all chapters for the title text, so sizes 1.5 and 2.0 show
			// as "3.5".
			for(int i = 0; i < count; i++){
				resourceSize += ((PartChapter) this.dataList.get(i)).getResourceSize();
			}
			downloadingTitle.setText(getContext().getString(R.string.str_downloading_chapters, count, decimalFormat.format(resourceSize)));
			adapter.notifyDataSetChanged();
		}
	}
	
	// 已下载标题是否可见
	public void setHasDownloadTitleVisible(boolean isVisible) {
		if(isVisible)
			downloadedTitle.setVisibility(View.VISIBLE);
		else
			downloadedTitle.setVisibility(View.GONE);
	}
	
	// 设置已下载标题,章节数目,章节大小
	public void setHasDownloadTitleText(int chapterCount, double resourceSize) {
		downloadedTitle.setText(getContext().getString(R.string.str_has_download_chapters, chapterCount, decimalFormat.format(resourceSize)));
	}
}
