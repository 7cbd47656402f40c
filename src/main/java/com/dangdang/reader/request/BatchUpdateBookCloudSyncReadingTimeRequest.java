/*
 * Sends the reading times and time intervals for shelf books to the server in a single POST. The
 * shelf book list itself is not sent: it is only returned to the handler with message 101 on
 * success. A failure sends message 102 with the shared result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

/**
 * @描述：批量同步服务器书籍 阅读时间
 */
public class BatchUpdateBookCloudSyncReadingTimeRequest extends BaseStringRequest {


	/**
	 * Kept only so it can be handed back on success.
	 */
	private List<ShelfBook> mShelfBookList;
	private String mReadingTimes;
	private String mTimeIntervals;
	private Handler mHandler;

	public static final String ACTION ="batchUpdateBookCloudSyncReadingTime";
	public BatchUpdateBookCloudSyncReadingTimeRequest(String readingTimes,List<ShelfBook> shelfBookList,String timeIntervals,Handler handler){
		this.mReadingTimes = readingTimes;
		this.mTimeIntervals = timeIntervals;
		this.mShelfBookList = shelfBookList;
		this.mHandler = handler;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * Left empty because every parameter goes in the POST body instead.
	 */
	@Override
	public void appendParams(StringBuilder urlBuffer) {
		
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	public String getPost() {
		// The values are appended as given, with no encoding here, so callers must pass strings
		// that are already fit for a form body.
		StringBuilder pararmBuffer = new StringBuilder();
		pararmBuffer.append("&readingTimes=");
		pararmBuffer.append(mReadingTimes);
		pararmBuffer.append("&timeIntervals=");
		pararmBuffer.append(mTimeIntervals);
		return pararmBuffer.toString();
	}
	

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(101);
			// Returns the books that were synced, not server data, so the handler can update its
			// own copies.
			result.setResult(mShelfBookList);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {

		if(mHandler != null){
			// Carries the result without attaching any error code here.
			Message msg = mHandler.obtainMessage(102);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
	}

}
