/*
 * Posts an invoice's title, content, category and phone, together with the settlement's order
 * sequence id and the cart id, then reports the outcome to a Handler. All fields travel in the
 * post body built by getPost, and appendParams adds nothing. Both callbacks ignore the response
 * packet and send the inherited result object as msg.obj, with what 101 on success and 102 on
 * failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.Invoice;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SubmitInvoiceRequest extends BaseStringRequest {

	public static final String ACTION_SUBMIT_INVOICE = "submitInvoice";
	
	private Invoice invoice;
	private SettleAccountsOrder settleAccountsOrder;
	private String cartId;
	private Handler mHandler;
	
	public SubmitInvoiceRequest(String cartId, Invoice invoice, SettleAccountsOrder settleAccountsOrder, Handler mHandler) {
		this.cartId = cartId;
		this.invoice = invoice;
		this.settleAccountsOrder = settleAccountsOrder;
		this.mHandler = mHandler;
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		// Each key starts with '&', so the body begins with a separator. Title and content go
		// through encode, while category, phone and the ids are appended raw.
		StringBuffer param = new StringBuffer();
		try {
			param.append("&invoiceTitle=" + encode(invoice.getInvoice_title()));
			param.append("&invoiceContent=" + encode(invoice.getInvoice_content()));
			param.append("&invoiceCategory=" + invoice.getInvoice_category());
			// A null or empty phone becomes an empty value, so the invoiceTel key is still sent
			// with nothing after '='.
			param.append("&invoiceTel=" + (TextUtils.isEmpty(invoice.getInvoice_tel()) ? "" : invoice.getInvoice_tel()));
			param.append("&order_sequence_id=" + settleAccountsOrder.getOrderSequenceId());
			param.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
			param.append("&cartId=" + cartId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	@Override
	public String getAction() {
		return ACTION_SUBMIT_INVOICE;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject packet) {
		dealRequestSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {
		dealRequestDataFail();
	}

	private void dealRequestDataFail() {
		if (mHandler != null) {
			// No parsed data is attached; the receiver gets only the result object held by the
			// base request.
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
