/*
 * Loads one page of comments for a target and delivers them to a Handler grouped into floors.
 * appendParams sends the target id, the source and an anchor comment id. pageNum is always 0, so
 * paging relies on the anchor id. onRequestSuccess turns each inner array of commentList into a
 * CommentFloor and posts message 101 with topCount in arg1. A failed request copies expCode into
 * the result and posts message 102, and neither callback does anything without a Handler.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取评论信息
 *
 */
public class GetCommentListRequest extends BaseStringRequest {
    /**
     * 评论列表
     */
    public static final String ACTION_GET_COMMENT_LIST_V2 = "getCommentListV2";

    public static final int PAGE_SIZE = 10;

    private String targetId;
    /**
     * Keeps this default of 1000 when the three-argument constructor is used, because that
     * constructor never assigns it.
     */
    private int targetSource = 1000;
    /**
     * 锚定Id
     */
    private String commentId;

    private Handler handler;

    /**
     * 获取评论回调信息
     *
     * @param targetId     圈子＝圈子id，静态文章=文章id，动态文章=系列id
     * @param targetSource 静态文章＝1000，动态文章＝2000
     * @param commentId    锚定Id(首次为0),上一页第一条数据Id
     * @param handler      获取评论回调
     */
    public GetCommentListRequest(String targetId,
                                 int targetSource,
                                 String commentId,
                                 Handler handler) {
        this.targetId = targetId;
        this.targetSource = targetSource;
        this.commentId = commentId;
        this.handler = handler;
    }

    public GetCommentListRequest(String targetId,
                                 String commentId,
                                 Handler handler) {
        this.targetId = targetId;
        this.commentId = commentId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_GET_COMMENT_LIST_V2;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&targetId=").append(targetId);
        sb.append("&targetSource=").append(targetSource);
        sb.append("&pageNum=").append(0);
        // A null or empty anchor becomes "0", the first-page value per the constructor doc. This
        // writes into the field, so later calls also send "0".
        if (StringUtil.isEmpty(commentId)) {
            commentId = "0";
        }
        sb.append("&commentId=").append(commentId);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd,
                                    JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // Each element of commentList is itself an array of comments, and each such array
            // becomes one floor. For example, [[a,b],[c]] yields two floors holding 2 and 1
            // CommentInfo.
            JSONArray commentArray = json.getJSONArray("commentList");
            // fastjson's getIntValue yields 0 when topCount is absent.
            int topCount = json.getIntValue("topCount");

            List<CommentFloor> commentFloorList = new ArrayList<CommentFloor>();

            for (int i = 0; i < commentArray.size(); i++) {
                JSONArray jsonCommentInfo = commentArray.getJSONArray(i);

                CommentFloor commentFloor = new CommentFloor();
                List<CommentInfo> commentInfos = JSON.parseArray(jsonCommentInfo.toJSONString(), CommentInfo.class);
                commentFloor.setCommentInfos(commentInfos);
                commentFloorList.add(commentFloor);
            }
            // Floors keep the server's order.
            result.setResult(commentFloorList);
            msg.obj = this.result;
            msg.arg1 = topCount;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Copies the inherited expCode into the result so the receiver can read the error code
            // from msg.obj.
            result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }

    }
}
