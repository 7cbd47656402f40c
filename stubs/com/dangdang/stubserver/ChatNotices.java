// Part of the stand-in for the app's HTTP API server (see StubApiServer): the notices the server
// sends through the chat service when another user replies to or praises a user's bar article.
// Each is a chat message to the user's chat account (the pubId, see getImUser) with a "Custom"
// body under the "ddim" attribute, whose content is the notice: its type, a title, the comment or
// praise, the article and the send time. The chat stand-in (EMChatManager, in this JVM) hands it
// to the user's app when that user is logged in to chat.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

final class ChatNotices {

    /** The chat account the service's notices come from. */
    private static final String SENDER = "admin";

    private ChatNotices() {
    }

    /** A comment in the shape of CommentInfo, with its author's name and picture. */
    private static JSONObject commentVo(Call call, JSONObject c, State.User author) {
        JSONObject vo = c.clone();
        vo.put("nickName1", author.nickName);
        vo.put("commentImg", author.baseInfo(call.baseUrl).getString("custImg"));
        vo.put("channelowner", "0");
        return vo;
    }

    private static void send(State.User to, String type, String title, JSONObject notice) {
        notice.put("type", type);
        notice.put("content", title);
        notice.put("sendTime", System.currentTimeMillis());
        JSONObject body = new JSONObject(true);
        body.put("type", "Custom");
        body.put("userId", SENDER);
        body.put("content", notice.toJSONString());
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(to.pubId);
        message.addBody(new TextMessageBody(title));
        message.setAttribute("ddim", body.toJSONString());
        EMChatManager.getInstance().deliver(SENDER, message);
    }

    /**
     * A reply in a bar article: a reply to a comment tells that comment's author
     * (bar_post_comment_reply), else the article's author is told (bar_post_comment); nobody is
     * told of their own reply.
     */
    static void commented(Call call, State.User from, JSONObject c) {
        JSONObject article = call.state.articles.get(c.getString("targetId"));
        if (article == null) {
            return;
        }
        String repliedId = "0".equals(c.getString("replyCommentId")) ? c.getString("commentParentId")
                : c.getString("replyCommentId");
        JSONObject replied = null;
        if (!"0".equals(repliedId)) {
            for (JSONObject r : call.state.comments.get(c.getString("targetId"))) {
                if (repliedId.equals(r.getString("commentId"))) {
                    replied = r;
                }
            }
        }
        State.User to = call.state.userByPubId(replied != null ? replied.getString("userId")
                : article.getString("authorPubId"));
        if (to == null || to == from) {
            return;
        }
        JSONObject notice = new JSONObject(true);
        notice.put("commentVo", commentVo(call, c, from));
        notice.put("articleVo", article);
        if (replied != null) {
            notice.put("replyCommentVo", replied);
            send(to, "bar_post_comment_reply", from.nickName + " replied to your reply", notice);
        } else {
            send(to, "bar_post_comment", from.nickName + " replied to your article", notice);
        }
    }

    /** A praise of a bar article tells its author (bar_post_prize), unless they praised it. */
    static void praised(Call call, State.User from, String targetId) {
        JSONObject article = call.state.articles.get(targetId);
        State.User to = article == null ? null : call.state.userByPubId(article.getString("authorPubId"));
        if (to == null || to == from) {
            return;
        }
        JSONObject praise = new JSONObject(true);
        praise.put("praiseInfoId", targetId + ":" + from.pubId);
        praise.put("encyptUserId", from.pubId);
        praise.put("targetId", targetId);
        praise.put("targetSource", "1000");
        JSONObject praiser = new JSONObject(true);
        praiser.put("userId", from.pubId);
        praiser.put("nickName1", from.nickName);
        praiser.put("commentImg", from.baseInfo(call.baseUrl).getString("custImg"));
        praiser.put("channelowner", "0");
        JSONObject notice = new JSONObject(true);
        notice.put("praiseVo", praise);
        notice.put("commentVo", praiser);
        notice.put("articleVo", article);
        send(to, "bar_post_prize", from.nickName + " praised your article", notice);
    }
}
