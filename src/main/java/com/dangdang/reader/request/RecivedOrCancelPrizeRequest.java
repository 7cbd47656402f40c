/*
 * Sends the user's choice to claim or give up a prize won by shaking, with the details of the
 * prize in a POST body. The URL holds only the action name, and the parameters come from getPost.
 * setParamater has to be called with the lottery result, operation code and sign before the
 * request is sent. Success posts 101 without a payload; failure posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.domain.LotteryResultHolder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 摇一摇中奖后，点击领取|放弃请求
 */
public class RecivedOrCancelPrizeRequest extends BaseStringRequest {
	/**
	 * Both callbacks use this Handler without a null check, so it must be non-null.
	 */
	Handler messageHandler;
	private String sign;
	private int opCode;
	private LotteryResultHolder shakeHolder;

	public RecivedOrCancelPrizeRequest(Handler handler) {
		super();
		this.messageHandler = handler;
	}

	@Override
	public String getUrl() {
		StringBuilder builder = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
		builder.append("action=");
		builder.append(getAction());

		appendParams(builder);

		setUrl(builder.toString());
		return builder.toString();
	}

	@Override
	public String getAction() {
		return "recivedOrCancelPrize";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	/**
	 * 设置参数
	 * 
	 * @param shakeHolder
	 *            中奖结果
	 * @param opCode
	 *            要做的动作
	 * @param sign
	 *            验证码
	 */
	public void setParamater(LotteryResultHolder shakeHolder, int opCode, String sign) {
		// getPost reads all three fields, so this must run first; without it shakeHolder is null
		// and the body comes out empty.
		this.shakeHolder = shakeHolder;
		this.opCode = opCode;
		this.sign = sign;
	}

	@Override
	public String getPost() {
		StringBuilder builder = new StringBuilder();
		// An exception here keeps whatever was appended before it. A null shakeHolder fails at the
		// first line, so the body is empty.
		try {
			builder.append("&recordId=" + shakeHolder.getRecordId());
			builder.append("&code=" + opCode);
			builder.append("&sign=" + encode(sign));
			builder.append("&timestamp=" + shakeHolder.getTimestamp());
			builder.append("&prizeType=" +shakeHolder.getPrizeType());
			// productId is sent only for e-book prizes, and cId and strategyId only when channel
			// data is present; the other fields are always sent, null values as "null".
			if (shakeHolder.getEbook() != null) {
				builder.append("&productId=" + shakeHolder.getEbook().getProductId());
			}
			builder.append("&couponActivityId=" + shakeHolder.getCouponActivityId());
			builder.append("&couponNo=" + shakeHolder.getCouponNo());
			builder.append("&couponValue=" + shakeHolder.getCouponValue());
			builder.append("&bellValue=" + shakeHolder.getBellValue());
			LotteryResultHolder.ChannelInfo2 channelInfo2 = shakeHolder.getChannel();
			if (channelInfo2 != null) {
				builder.append("&cId=" + channelInfo2.getChannelId());
				builder.append("&strategyId=" + channelInfo2.getStrategyId());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return builder.toString();
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) {
		// Sent whenever the request succeeds, without checking the reply status and without a
		// result value.
		Message msg2 = messageHandler.obtainMessage(101);
		msg2.obj = result;
		messageHandler.sendMessage(msg2);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		Message msg2 = messageHandler.obtainMessage(102);
		result.setExpCode(expCode);
		msg2.obj = result;
		messageHandler.sendMessage(msg2);
	}

}
