/*
 * Uploads one or more local pictures as a multipart request built on BaseUploadRequest. The
 * constructors register each path with appendFile, using the path as the form field name too, so
 * the answer's keys can be matched back to local files. Only type goes into the query. The success
 * callback turns the answer's key-value pairs into UploadInfo objects.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads pictures to the picture server. Each file goes up under its own path as the form field;
 * the answer's data maps each field to the address the picture got. The handler gets 101 with the
 * list of UploadInfo (field = local path, path = address), or 102 with the exp code.
 */
public class UploadImageToCdnRequest extends BaseUploadRequest {

	public static final String ACTION = "uploadImageToCdn";

	private final Handler handler;
	private final String type;

	public UploadImageToCdnRequest(String path, Handler handler, String type) {
		// A single path is wrapped in a one-element list, so both constructors share the same
		// loop.
		this(java.util.Collections.singletonList(path), handler, type);
	}

	public UploadImageToCdnRequest(List<String> paths, Handler handler, String type) {
		this.handler = handler;
		this.type = type;
		for (String path : paths) {
			appendFile(path, path);
		}
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder urlBuffer) {
		urlBuffer.append("&type=").append(encode(type));
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jsonObject) {
		ArrayList<UploadInfo> infos = new ArrayList<UploadInfo>();
		// With no data the handler gets an empty list, never null.
		if (jsonObject != null) {
			for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
				// systemDate is part of the answer but is not an upload, and a null value carries
				// no address, so both are skipped. The list follows the JSONObject's own ordering,
				// not the order of paths.
				if ("systemDate".equals(entry.getKey()) || entry.getValue() == null) {
					continue;
				}
				UploadInfo info = new UploadInfo();
				info.setFieldName(entry.getKey());
				info.setPath(entry.getValue().toString());
				infos.add(info);
			}
		}
		if (handler != null) {
			result.setResult(infos);
			Message msg = handler.obtainMessage(101, result);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult) {
		if (handler != null) {
			result.setExpCode(expCode);
			Message msg = handler.obtainMessage(102, result);
			handler.sendMessage(msg);
		}
	}
}
