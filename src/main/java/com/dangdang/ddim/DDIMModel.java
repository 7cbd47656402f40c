/*
 * Gives the chat module the signed-in account, its IM credentials and the app's chat settings.
 * IMManager reads the process name during init and the IM id and password at login, and MessageDao
 * picks its database file by the IM id.
 */
package com.dangdang.ddim;

import com.dangdang.ddim.domain.DDRoster;

/**
 * 应用给即时消息模块的账号和设置
 */
public interface DDIMModel {

	DDRoster getCurrentUser();

	boolean isDebugMode();

	boolean isSandboxMode();

	boolean getUseHXRoster();

	/** 应用主进程的名字，只在这个进程中初始化 */
	String getAppProcessName();

	boolean getAcceptInvitationAlways();

	boolean getRequireReadAck();

	boolean getRequireDeliveryAck();

	String getIMId();

	String getIMPwd();

	boolean getSettingMsgNotification();

	boolean getSettingMsgSound();

	boolean getSettingMsgVibrate();

	boolean getSettingMsgSpeaker();

	boolean getShowNotificationInBackgroud();
}
