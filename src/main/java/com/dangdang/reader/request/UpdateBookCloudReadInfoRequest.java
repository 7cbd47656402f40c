/*
 * Posts a book's notes, and optionally its marks and progress, to the cloud and passes the answer
 * data on. The short constructor chains to the long one with null marks and progress, and getPost
 * then leaves both out of the body. This request takes no handler of its own. It reports to
 * defaultHandler, a field inherited from the base class.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * Sends a book's notes (JSON) changed at noteModifyTime to the cloud, with its marks and reading
 * progress (JSON) where given. The answer's data holds the book's marks, notes and progress in the
 * cloud. The sending screen's handler gets 101 with the answer's data, or 102.
 */
public class UpdateBookCloudReadInfoRequest extends BaseStringRequest {

	public static final String ACTION = "updateBookCloudReadInfo";

	private final String custId;
	private final String bookId;
	private final String notes;
	private final String marks;
	private final String progress;
	private final long noteModifyTime;
	private final String fromPage;

	public UpdateBookCloudReadInfoRequest(String custId, String bookId, String notes, long noteModifyTime, String fromPage) {
		// The long constructor takes marks before notes, so the chained call passes null first and
		// notes second.
		this(custId, bookId, null, notes, null, noteModifyTime, fromPage);
	}

	public UpdateBookCloudReadInfoRequest(String custId, String bookId, String marks, String notes, String progress,
			long noteModifyTime, String fromPage) {
		this.custId = custId;
		this.bookId = bookId;
		this.marks = marks;
		this.notes = notes;
		this.progress = progress;
		this.noteModifyTime = noteModifyTime;
		this.fromPage = fromPage;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&custId=").append(encode(custId));
		sb.append("&productId=").append(bookId);
		// notes is always sent, even when it is null. marks and progress are sent only when they
		// are non-null, so a caller can update the notes alone.
		sb.append("&notes=").append(encode(notes));
		if (marks != null) {
			sb.append("&marks=").append(encode(marks));
		}
		if (progress != null) {
			sb.append("&progress=").append(encode(progress));
		}
		// noteModifyTime goes in as a plain number, exactly as the caller passed it.
		sb.append("&noteModifyTime=").append(noteModifyTime);
		// fromPage is appended as given, without encoding.
		sb.append("&fromPage=").append(fromPage);
		return sb.toString();
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		// With no defaultHandler set, both outcomes are dropped.
		if (defaultHandler != null) {
			result.setResult(data);
			defaultHandler.sendMessage(defaultHandler.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (defaultHandler != null) {
			result.setExpCode(expCode);
			defaultHandler.sendMessage(defaultHandler.obtainMessage(102, result));
		}
	}
}
