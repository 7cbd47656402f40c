/*
 * Reports where a training plan's reading starts and returns the server's progress record to a
 * Handler. getPost sends the ids, the chapter positions and the two finish rates, without the
 * daily time, coverage, sync date or status sent by the full sync. The reply's readProgressInfo is
 * parsed into a new TrainingReadInfo. On success, the daily read time and upload flag are carried
 * over from the sent info and the record goes out as what 101. A bad reply or a failed call sends
 * the sent info as what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SynReadProgressStartRequest extends BaseStringRequest {
	public static final String ACTION = "synReadProgressStart";

	private TrainingReadInfo info;
	private Handler handler;

	public SynReadProgressStartRequest(TrainingReadInfo info, Handler handler) {
		this.info = info;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		try {
			// No value here is URL-encoded, and an exception, for example from a null info, leaves
			// only the fields appended before it.
			sb.append("&mediaId=" + info.getMediaId());
			sb.append("&trainingId=").append(info.getTrainingId());
			sb.append("&chapter=").append(info.getChapter());
			sb.append("&chapterOffSet=").append(info.getChapterOffset());
			sb.append("&chapterStart=").append(info.getChapterStart());
			sb.append("&chapterOffSetStart=").append(
					info.getChapterOffSetStart());
			sb.append("&totalFinishRate=").append(info.getTotalFinishRate());
			sb.append("&todayFinishRate=").append(info.getTodayFinishRate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject packet) {
		TrainingReadInfo info = parse(packet);
		if (info == null) {
			dealRequestDataFail(this.info);
		} else {
			// Only these two values are carried over; unlike the full sync, today's coverage rate
			// keeps the reply's value.
			info.setDailyReadTime(this.info.getDailyReadTime());
			info.setIsNeedUpload(this.info.getIsNeedUpload());

			dealRequestDataSuccess(info);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {
		dealRequestDataFail(info);
	}

	private TrainingReadInfo parse(JSONObject packet) {
		TrainingReadInfo info = null;
		try {
			// Example: a packet without readProgressInfo makes getJSONObject return null and
			// toString throw, so parse returns null and the failure message is sent.
			info = packet == null ? null : JSON.parseObject(packet
					.getJSONObject("readProgressInfo").toString(),
					TrainingReadInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	private void dealRequestDataSuccess(TrainingReadInfo info) {
		if (handler != null) {
			Message msg = handler
					.obtainMessage(101);
			this.result.setResult(info);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail(TrainingReadInfo info) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(this.expCode);
			// The failure result holds the info that was sent, so the receiver can tell which
			// record the status belongs to.
			this.result.setResult(info);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
