/*
 * Asks "getCertificate" for one book, optionally narrowed to some chapters, and hands the
 * certificate string to the handler. Only the string is kept; the rest of the answer's data is
 * dropped.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The certificate of a part-bought book (its chapters), with which the reader makes the book key. The handler gets 4097 with the certificate text, or 4098 with the exp code.
 */
public class GetCertificateRequest extends BaseStringRequest {

	public static final String ACTION = "getCertificate";

	private final Handler handler;
	private final String mediaId;
	private final String chapterIds;

	public GetCertificateRequest(String mediaId, String chapterIds, Handler handler) {
		this.mediaId = mediaId;
		this.chapterIds = chapterIds;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// mediaId is appended raw and must already be URL-safe. chapterIds is optional and
		// encoded; when it is null the parameter is left out.
		sb.append("&mediaId=").append(mediaId);
		if (chapterIds != null) {
			sb.append("&chapterIds=").append(encode(chapterIds));
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			// A missing data object or a missing "certificate" key gives null, which is still
			// reported with the success code.
			result.setResult(data == null ? null : data.getString("certificate"));
			handler.sendMessage(handler.obtainMessage(4097, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(4098, result));
		}
	}
}
