/*
 * Serializable contact record holding the user id, IM id and password, nickname, picture and
 * relationship type. It has no logic beyond getters and setters, and DDIMModel returns one as the
 * current user.
 */
package com.dangdang.ddim.domain;

import java.io.Serializable;

/**
 * 联系人：用户 id、即时消息 id、昵称、头像和关系类型（如 "Attention"、"Fans"、"Both"）
 */
public class DDRoster implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String IMId;
	private String IMPwd;
	private String nickName;
	private String userPic;
	/**
	 * The relationship type is a free string; nothing here checks it against the listed values.
	 */
	private String type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIMId() {
		return IMId;
	}

	public void setIMId(String IMId) {
		this.IMId = IMId;
	}

	public String getIMPwd() {
		return IMPwd;
	}

	public void setIMPwd(String IMPwd) {
		this.IMPwd = IMPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
