/*
 * Deletes an invoice by POSTing its id and relays the outcome to a Handler. Success from the base
 * class becomes message 101 and failure becomes 102, each carrying the inherited result object.
 * The Invoice is kept from construction until getPost reads its id.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.Invoice;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 删除发票
 */
public class DeleteInvoiceRequest extends BaseStringRequest {
	public static final String ACTION_DELETE_INVOICE = "deleteInvoice";

	private Invoice invoice;

	/**
	 * May be null; both callbacks then send nothing.
	 */
	private Handler mHandler;

	public DeleteInvoiceRequest(Invoice invoice, Handler mHandler) {
		this.invoice = invoice;
		this.mHandler = mHandler;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	/**
	 * The invoice must be non-null by the time the body is built, because its id is read here. An
	 * id of 7 yields "&invoiceId=7".
	 */
	@Override
	public String getPost() {
		StringBuffer sb = new StringBuffer();
		sb.append("&invoiceId=" + invoice.getId());
		return sb.toString();
	}

	@Override
	public String getAction() {
		return ACTION_DELETE_INVOICE;
	}

	@Override
	public void appendParams(StringBuilder string) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataFail();
	}

	private void dealRequestDataFail() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(102);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	private void dealRequestSuccess() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(101);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}
}
