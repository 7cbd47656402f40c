/*
 * Asks "getChapterList" for one index range and fills this request's own chapter and volume lists
 * from the answer. It then sends the request itself as the message's obj, so a receiver reads the
 * lists, mediaId, start and the error code through the getters.
 */
package com.dangdang.reader.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.dread.format.part.PartChapterObj;
import com.dangdang.reader.dread.format.part.PartVolumeObj;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the chapters from start to end (by index) of a book read in parts: each chapter's id,
 * index, number shown, title, whether it is free and its size (words, or a comic chapter's pictures) with the size of those before it, with the volumes when the answer has them. The result goes to the handler as MSG_SUCCESS (obj: this request) or MSG_FAILED.
 */
public class GetPartChapterListRequest extends BaseStringRequest {

	public static final int MSG_SUCCESS = 1;
	public static final int MSG_FAILED = 2;

	private final String mediaId;
	private final int start;
	private final int end;
	private final Handler handler;
	/**
	 * Both lists are created with the request and only ever appended to. They are never replaced
	 * or cleared.
	 */
	private final List<PartChapterObj> chapterList = new ArrayList<PartChapterObj>();
	private final List<PartVolumeObj> volumeList = new ArrayList<PartVolumeObj>();

	public GetPartChapterListRequest(String mediaId, int start, int end, Handler handler) {
		this.mediaId = mediaId;
		this.start = start;
		this.end = end;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return "getChapterList";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&mediaId=").append(encode(mediaId));
		// start and end are sent as given; nothing here checks that start <= end.
		sb.append("&start=").append(start);
		sb.append("&end=").append(end);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		// A null data object or a missing key leaves the list empty, and MSG_SUCCESS is still
		// sent.
		JSONArray chapters = data == null ? null : data.getJSONArray("chapterList");
		if (chapters != null) {
			for (int i = 0; i < chapters.size(); i++) {
				JSONObject json = chapters.getJSONObject(i);
				PartChapterObj chapter = new PartChapterObj();
				// getIntValue gives 0 for a missing or null key, so an absent isFree or wordCnt
				// reads as 0.
				chapter.setId(json.getIntValue("id"));
				chapter.setIndex(json.getIntValue("index"));
				chapter.setTitle(json.getString("title"));
				chapter.setIsFree(json.getIntValue("isFree"));
				chapter.setWordCnt(json.getIntValue("wordCnt"));
				chapter.setWordCntTotal(json.getIntValue("wordCntTotal"));
				chapter.setShowIndex(json.getIntValue("showIndex"));
				chapterList.add(chapter);
			}
		}
		JSONArray volumes = data == null ? null : data.getJSONArray("volumeList");
		if (volumes != null) {
			for (int i = 0; i < volumes.size(); i++) {
				JSONObject json = volumes.getJSONObject(i);
				PartVolumeObj volume = new PartVolumeObj();
				// Volume ids are read as strings, while chapter ids are read as ints.
				volume.setId(json.getString("id"));
				volume.setTitle(json.getString("title"));
				volume.setCount(json.getIntValue("count"));
				volumeList.add(volume);
			}
		}
		send(MSG_SUCCESS);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		send(MSG_FAILED);
	}

	private void send(int what) {
		if (handler != null) {
			// obj is this request rather than result, and no exp code is attached; on failure the
			// receiver reads getErrorCode.
			handler.sendMessage(handler.obtainMessage(what, this));
		}
	}

	public String getMediaId() {
		return mediaId;
	}

	public int getStart() {
		return start;
	}

	public List<PartChapterObj> getChapterList() {
		return chapterList;
	}

	public List<PartVolumeObj> getVolumeList() {
		return volumeList;
	}

	public String getErrorCode() {
		// expCode is created in init, but errorCode is filled only by a failed status. It stays
		// null after a success or an answer with no status.
		return expCode == null ? null : expCode.errorCode;
	}
}
