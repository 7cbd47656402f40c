/*
 * Routes each click in the chat screen to a ChatActivity action, chosen by the clicked view's id.
 * The actions cover navigation, the menu, the contact's profile, text input, expressions, books,
 * resending and clearing history. A click that ImMessageHelper.isFastDoubleClick() flags is
 * dropped before any id is checked.
 */
package com.dangdang.reader.im.activity;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.OtherPersonalActivity;

/** ClassName: ChatClickListener <br/> */
final class ChatClickListener implements View.OnClickListener {
    /**
     * The owning screen; each case reads its state or passes it to its static helpers.
     */
    final ChatActivity activity;

    ChatClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A flagged tap returns here, so it triggers none of the actions below.
        if (ImMessageHelper.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.common_back: // 返回
                activity.onBackPressed();
                break;
            case R.id.common_menu:
                ChatActivity.showMenu(activity);
                break;
            case R.id.popup_chat_menu_inform_tv:
                ChatActivity.reportUser(activity);
                break;
            case R.id.item_message_portrait_iv: // 打开联系人信息界面
                // Opens the profile of the user this chat is with, taken from activity.roster,
                // passing an empty string as the third argument.
                OtherPersonalActivity.launch(activity, activity.roster.getUserId(), "");
                break;
            case R.id.activity_chat_content_et:
                // Scrolls to the last message index, messages.size() - 1, before the input is
                // shown.
                activity.scrollToPosition(activity.messages.size() - 1);
                ChatActivity.showInput(activity);
                break;
            case R.id.activity_chat_send_btn: // 发送图文消息
                ChatActivity.sendInputText(activity);
                break;
            case R.id.activity_chat_expression_btn: // 显示或隐藏表情面板
                ChatActivity.toggleExpression(activity);
                break;
            case R.id.activity_chat_book_btn: // 显示或隐藏图书dialog
                ChatActivity.startPresentBook(activity);
                break;
            case R.id.item_message_failed_iv: // 重发消息
                // The failed icon's tag must hold an Integer; any other tag type throws
                // ClassCastException here.
                ChatActivity.resendMessage(activity, (Integer) v.getTag());
                break;
            case R.id.popup_chat_menu_clear_tv: // 清空聊天记录
                ChatActivity.clearMessages(activity);
                break;
        }
    }
}
