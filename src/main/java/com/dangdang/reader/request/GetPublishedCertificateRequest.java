/*
 * Asks "getPublishedCertificate" for the shelf book's media id. When a certificate comes back, it
 * stores the certificate in the ShelfBook as its key and saves the book through ShelfBookDao2
 * before telling the handler. The shelf book passed in is modified in place.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The certificate of a published book the user may read (e.g. through a monthly plan), kept with
 * the book on the shelf as its key. The handler gets 4097 once it is kept, or 102 with the exp
 * code.
 */
public class GetPublishedCertificateRequest extends BaseStringRequest {

	public static final String ACTION = "getPublishedCertificate";

	private final Context context;
	private final String refAction;
	private final Handler handler;
	private final ShelfBook shelfBook;

	public GetPublishedCertificateRequest(Context context, String refAction, Handler handler, ShelfBook shelfBook) {
		// Keeps the application context, so the request does not hold on to a screen's context.
		this.context = context.getApplicationContext();
		this.refAction = refAction;
		this.handler = handler;
		this.shelfBook = shelfBook;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// shelfBook must not be null, because its mediaId is read whenever the URL is built.
		// Neither mediaId nor refAction is encoded.
		sb.append("&mediaId=").append(shelfBook.getMediaId());
		if (refAction != null) {
			sb.append("&refAction=").append(refAction);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		String certificate = data == null ? null : data.getString("certificate");
		if (certificate != null) {
			// The key is stored as the certificate's bytes in the platform's default charset.
			shelfBook.setBookKey(certificate.getBytes());
			// The book is saved before the handler is told, so a receiver of 4097 finds the key on
			// the shelf. With no certificate nothing is saved, but 4097 is still sent with a null
			// result.
			ShelfBookDao2.getInstance(context).saveOneBook(shelfBook);
		}
		if (handler != null) {
			result.setResult(certificate);
			handler.sendMessage(handler.obtainMessage(4097, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}
