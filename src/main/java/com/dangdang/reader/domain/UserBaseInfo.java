/*
 * A Serializable bean of a user's public profile. It is filled field by field, by JSON mapping
 * through its setters, or from the logged-in DangUserInfo through valueOf.
 */
package com.dangdang.reader.domain;

import com.dangdang.login.DangUserInfo;

/**
 * A user as shown beside posts, comments and members: public id, names, picture, gender and owner levels.
 */
public class UserBaseInfo implements java.io.Serializable {

	private String pubCustId;
	private String displayId;
	private String nickName;
	private String nickNameAll;
	private String custImg;
	private int gender;
	private int barOwnerLevel;
	/**
	 * channelOwner is an int that can be set from an int or from text.
	 */
	private int channelOwner;

	public String getPubCustId() {
		return pubCustId;
	}

	public void setPubCustId(String pubCustId) {
		this.pubCustId = pubCustId;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickNameAll() {
		return nickNameAll;
	}

	public void setNickNameAll(String nickNameAll) {
		this.nickNameAll = nickNameAll;
	}

	public String getCustImg() {
		return custImg;
	}

	public void setCustImg(String custImg) {
		this.custImg = custImg;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getBarOwnerLevel() {
		return barOwnerLevel;
	}

	public void setBarOwnerLevel(int barOwnerLevel) {
		this.barOwnerLevel = barOwnerLevel;
	}

	public int getChannelOwner() {
		return channelOwner;
	}

	public void setChannelOwner(int channelOwner) {
		this.channelOwner = channelOwner;
	}

	/**
	 * For the String overload, a value that Integer.parseInt rejects, such as null or "abc",
	 * stores 0, while "1" stores 1.
	 */
	public void setChannelOwner(String channelOwner) {
		try {
			this.channelOwner = Integer.parseInt(channelOwner);
		} catch (Exception e) {
			this.channelOwner = 0;
		}
	}

	/**
	 * The logged-in user as a UserBaseInfo.
	 */
	public static UserBaseInfo valueOf(DangUserInfo userInfo) {
		// A null userInfo still gives a non-null result, with null strings and zero numbers.
		UserBaseInfo info = new UserBaseInfo();
		if (userInfo != null) {
			// Fields map by role, not by name: id becomes pubCustId, ddAccount becomes displayId,
			// name becomes nickName, nameAll becomes nickNameAll, head becomes custImg and sex
			// becomes gender.
			info.pubCustId = userInfo.id;
			info.displayId = userInfo.ddAccount;
			info.nickName = userInfo.name;
			info.nickNameAll = userInfo.nameAll;
			info.custImg = userInfo.head;
			info.gender = userInfo.sex;
			info.barOwnerLevel = userInfo.barOwnerLevel;
			info.channelOwner = userInfo.channelOwner;
		}
		return info;
	}

}
