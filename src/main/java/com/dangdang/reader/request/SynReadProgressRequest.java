/*
 * Uploads the reading progress of one training plan as form fields and hands the server's copy
 * back to a Handler. getPost flattens the TrainingReadInfo into key=value pairs and URL-encodes
 * only readCoverage. On success, readProgressInfo is parsed into a new TrainingReadInfo, three
 * values from the uploaded info are copied onto it, and it is sent with what 101. A missing or
 * unparsable reply, like a failed call, sends the uploaded info with expCode as what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.net.URLEncoder;

public class SynReadProgressRequest extends BaseStringRequest {
	public static final String ACTION = "synReadProgress";

	private TrainingReadInfo info;
	private Handler handler;

	public SynReadProgressRequest(TrainingReadInfo info, Handler handler) {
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

			// Fields are appended in a fixed order. If getLocalReadCoverage returns null,
			// URLEncoder.encode throws, so lastSynDate and trainingStatus are left out because the
			// catch only prints.
			sb.append("&mediaId=" + info.getMediaId());
			sb.append("&trainingId=").append(info.getTrainingId());
			sb.append("&totalFinishRate=").append(info.getTotalFinishRate());
			sb.append("&todayFinishRate=").append(info.getTodayFinishRate());
			sb.append("&daliyReadTime=").append(info.getDailyReadTime());
			sb.append("&chapter=").append(info.getChapter());
			sb.append("&chapterOffSet=").append(info.getChapterOffset());
			sb.append("&chapterStart=").append(info.getChapterStart());
			sb.append("&chapterOffSetStart=").append(
					info.getChapterOffSetStart());
			sb.append("&readCoverage="
					+ URLEncoder.encode(info.getLocalReadCoverage(), "utf-8"));
			sb.append("&lastSynDate=").append(info.getLastSynTime());
			sb.append("&trainingStatus=").append(info.getTrainingStatus());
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
			// The info that was sent, not null, goes back on this path, so the receiver still gets
			// the record it uploaded.
			dealRequestDataFail(this.info);
		} else {
			// Daily read time, the upload flag and today's coverage rate come from the uploaded
			// info, replacing whatever the reply held for them.
			info.setDailyReadTime(this.info.getDailyReadTime());
			info.setIsNeedUpload(this.info.getIsNeedUpload());
			info.setTodayCoverageRate(this.info.getTodayCoverageRate());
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
			// A null packet gives null directly. A missing readProgressInfo makes toString throw,
			// and the catch also maps that to null.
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
			// Both the status and the record go on the same result object, so the receiver reads
			// them together.
			this.result.setExpCode(this.expCode);
			this.result.setResult(info);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
