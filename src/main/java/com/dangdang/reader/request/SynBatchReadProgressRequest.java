/*
 * Uploads progress for several training plans in one POST and reports which of them the server
 * accepted. convertTrainingListToJson turns the list into a URL-encoded JSON array of single-key
 * objects, each keyed by training id. On success, parse reads the synResult map and sends the ids
 * whose value is 1 to the Handler with what 101. When no id has value 1, no message is sent.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SynBatchReadProgressRequest extends BaseStringRequest {
	public static final String ACTION = "synReadProgressMulti";

	private List<TrainingReadInfo> infoList;
	private Handler handler;

	public SynBatchReadProgressRequest(List<TrainingReadInfo> list,
			Handler handler) {
		infoList = list;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		// The converter has already URL-encoded the array string, so it is appended without
		// further encoding.
		sb.append("&readProgressJson=").append(
				convertTrainingListToJson(infoList));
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
		parse(packet);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {

	}

	/**
	 * The list holds only the accepted training ids, not the progress objects.
	 */
	private void dealRequestDataSuccess(List<String> list) {
		if (handler != null) {
			Message msg = handler
					.obtainMessage(101);
			this.result.setResult(list);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail(String errorInfo) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(this.expCode);
			this.result.setResult(errorInfo);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private void parse(JSONObject packet) {
		JSONObject info = packet.getJSONObject("synResult");
		if (info != null) {
			// Example: synResult {"t1":1,"t2":0} gives successList [t1]. Any value other than 1
			// leaves that id out.
			Iterator<String> it = info.keySet().iterator();
			List<String> successList = new ArrayList<String>();
			while (it.hasNext()) {
				String key = it.next();
				int value = info.getInteger(key);
				if (value == 1) {
					successList.add(key);
				}
			}
			if (!successList.isEmpty()) {
				dealRequestDataSuccess(successList);
			}
		}
	}

	private String convertTrainingListToJson(List<TrainingReadInfo> list) {
		JSONArray jsonList = new JSONArray();

		// An exception while building one item skips only that item; the remaining items are still
		// added.
		for (TrainingReadInfo trainingInfo : list) {
			try {
				JSONObject jsonTraining = new JSONObject();
				jsonTraining.put("mediaId", trainingInfo.getMediaId());
				jsonTraining.put("totalFinishRate",
						trainingInfo.getTotalFinishRate());
				jsonTraining.put("todayFinishRate",
						trainingInfo.getTodayFinishRate());
				// The key is spelled daliyReadTime, the same parameter name the single sync uses,
				// while the value comes from getDailyReadTime.
				jsonTraining.put("daliyReadTime",
						trainingInfo.getDailyReadTime());
				jsonTraining.put("chapter", trainingInfo.getChapter());
				jsonTraining.put("chapterOffSet",
						trainingInfo.getChapterOffset());
				jsonTraining.put("chapterStart",
						trainingInfo.getChapterStart());
				jsonTraining.put("chapterOffSetStart",
						trainingInfo.getChapterOffSetStart());
				jsonTraining.put("readCoverage",
						trainingInfo.getLocalReadCoverage());
				jsonTraining.put("lastSynDate", trainingInfo.getLastSynTime());
				jsonTraining.put("trainingStatus",
						trainingInfo.getTrainingStatus());

				JSONObject jsonItem = new JSONObject();
				// Each element has the form {trainingId: {...}}, e.g. [{"t1":{"mediaId":...}}], so
				// the training id is the key rather than a field inside the object.
				jsonItem.put(trainingInfo.getTrainingId(), jsonTraining);
				jsonList.add(jsonItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If encoding fails, the empty string is returned and readProgressJson is sent with no
		// value.
		String result = "";
		try {
			result = URLEncoder.encode(jsonList.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
