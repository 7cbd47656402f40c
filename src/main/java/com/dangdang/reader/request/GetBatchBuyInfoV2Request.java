/*
 * Asks the server by GET what buying a run of chapters as a batch would cost and reports the
 * answer to a listener. Chapter id, channel id and chapter count go in the query string. The
 * success JSON is mapped by field name onto RequestResult, and a failure carries the server's
 * "status" parsed into ServerStatus. The listener is held weakly, so a listener that has been
 * collected gets no callback.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 获取打包购买信息
 */
public class GetBatchBuyInfoV2Request extends BaseStringRequest {

	private long mChapterId;
	private long mMediaChannelId;
	private int mChapterCount;
	
	/**
	 * Weak so this pending request does not keep the listener reachable; both callbacks re-read it
	 * and skip delivery when it is gone.
	 */
	private WeakReference<IRequestListener<RequestResult>> mRequestListener;

	public GetBatchBuyInfoV2Request(long chapterId,long mediaChannelId,int chapterCount,IRequestListener<RequestResult> listener) {
		super(500);
		mChapterId = chapterId;
		mMediaChannelId = mediaChannelId;
		mChapterCount = chapterCount;
		mRequestListener = new WeakReference<IRequestListener<RequestResult>>(listener);
		init();
	}

	private void init() {
		setToMainThread(true);
	}

	@Override
	public String getAction() {
		return "getBatchBuyInfoV2";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.GET;
	}

	@Override
	public void appendParams(StringBuilder url) {
		// For example, chapterId 42, mediaChannelId 7 and chapterCount 10 append
		// "&chapterId=42&mediaChannelId=7&chapterCount=10".
		url.append("&chapterId=").append(mChapterId);
		url.append("&mediaChannelId=").append(mMediaChannelId);
		url.append("&chapterCount=").append(mChapterCount);
	}

	private RequestResult parseResult(JSONObject json) {
		// The round trip through text maps keys onto RequestResult's public fields by name; keys
		// absent from the reply leave 0 or null.
		return JSON.parseObject(json.toJSONString(), RequestResult.class);
	}
	
	/**
	 * Plain value object filled only by parseResult, through fields whose names match the reply's
	 * keys.
	 */
	public static class RequestResult implements Serializable {

		public int	masterAccountMoney;		// 主账户余额
		public int	attachAccountMoney;		// 获赠账户余额
		public int	freeChapterCount;		// 免费的章节数量
		public int	needPay;				// 实际支付金额
		public int	originalPrice;			// 所需要的总金额
		public String	discount;			// 打包购买的折扣
		public int	needBuyChapterCount;	// 需要购买的章节数量
		public int	startIndex;				// 本次支付从第startIndex章开始
		public int	endIndex;				// 到endIndex结束
		public long	startChapterId;			// 本次支付起始章节id
		public long	endChapterId;			// 本次支付结束章节id
		public String startChapterTitle;	// 起始章节标题
		public String endChapterTitle;		// 结束章节标题
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
		IRequestListener<RequestResult> listener = mRequestListener.get();
		if (listener != null) {
			listener.onRequestSuccess(netResult, parseResult(result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject errorResult) {
		IRequestListener<RequestResult> listener = mRequestListener.get();
		if (listener != null) {
			IRequestListener.ServerStatus status = null;
			try {
				if (errorResult != null) {
					// The "status" entry is read as a string and parsed again into ServerStatus; a
					// null errorResult leaves the status null.
					status = JSON.parseObject(errorResult.getString("status"), IRequestListener.ServerStatus.class);
				}
			} catch (Exception e) {
				// unparsable status is reported as null
			}
			listener.onRequestFailed(netResult, status);
		}
	}
}
