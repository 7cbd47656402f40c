/*
 * Sends addComment with the target, the content and optional reply ids, and returns the server's
 * counters. On success with a true status, commentId, commentNum, experience and integral go into
 * a Bundle set on result, sent as what 101. On failure what 102 carries result with the expCode,
 * plus the isIllegalWords value for error 40003.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

/**评论
 * 
 *
 */
public class AddCommentRequest extends BaseStringRequest{
	private String targetId;// 评论目标ID
	private String content;// 评论内容 编码URLEncode
	private String replyCommentId;// 可选 回复评论ID
	private String replyId;// 可选 被回复ID 编码URLEncode
	private String commentParentId;// 可选 父评论ID
	private int targetSource;// 来源
	private int isAnonymous;// 是否匿名
	private String images;// 图片链接
	private Handler handler;
	
	public AddCommentRequest(String targetId, String content, String replyCommentId, String replyId,
			String commentParentId, int targetSource, int isAnonymous, String images, Handler handler) {
		this.targetId = targetId;
		this.content = content;
		this.replyCommentId = replyCommentId;
		this.replyId = replyId;
		this.commentParentId = commentParentId;
		this.targetSource = targetSource;
		this.isAnonymous = isAnonymous;
		this.images = images;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return "addComment";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&targetId=").append(targetId);
		// Only content and replyId are encoded. targetId, the other ids and images are appended
		// raw.
		sb.append("&content=").append(encode(content));
		// Empty optional ids are sent as 0 rather than blank. The fields themselves are
		// overwritten, so a later call already sees 0.
		if(StringUtil.isEmpty(replyCommentId)){
			replyCommentId = "0";
		}
		sb.append("&replyCommentId=").append(replyCommentId);//可以为空
		if(StringUtil.isEmpty(replyId)){
			replyId = "0";
		}
		sb.append("&replyId=").append(encode(replyId));//可以为空
		if(StringUtil.isEmpty(commentParentId)){
			commentParentId = "0";
		}
		sb.append("&commentParentId=").append(commentParentId);
		sb.append("&targetSource=").append(targetSource);
		sb.append("&isAnonymous=").append(isAnonymous);
		sb.append("&images=").append(images);		
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		// The success callback can still report a false status. In that case no message reaches
		// the handler.
		if(expCode.getResultStatus()){
			String commentId = data.getString("commentId");
			int commentNum = data.getIntValue("commentNum");
			int experience = data.getIntValue("experience");
			int integral = data.getIntValue("integral");
			
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				Bundle bundle = new Bundle();
				bundle.putString("commentId", commentId);
				bundle.putInt("commentNum", commentNum);
				bundle.putInt("experience", experience);
				bundle.putInt("integral", integral);
				this.result.setResult(bundle);
				msg.obj = this.result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode);
			// For error 40003, data holds a JSON string under the key data. That string is parsed
			// again to read isIllegalWords, which becomes the result payload.
			if(expCode.getErrorCode().equals("40003") && data != null) {
				String isIllegalWords = JSON.parseObject(data.getString("data")).getString("isIllegalWords");
				this.result.setResult(isIllegalWords);
			}
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}
