/*
 * Carries one participating user's public profile for the check-in feature: avatar and nicknames,
 * intro text, role codes for a topic and a channel, public and display ids, experience, level,
 * gender and points. It is a serializable bean with no logic; each getter returns what its setter
 * last stored, with 0, false or null before that.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;

/**
 * 打卡参与用户对象
 */
public class TrainingJoinUser implements Serializable {

	/** custImg*/
	private String custImg;
	/**nickName(string):昵称 */
	private String  nickName;
	/**nickNameAll(string):昵称(所有字母大写) */
	private String nickNameAll;
	/**introduct(string):用户简介 */
	private String introduct;
	/**isCreaterBar(int):    是否话题创建者， 1: 是， 0:否 */
	private boolean createBar;
	/**barOwnerLevel(int):   用户在话题内级别，1：房主，2：普通书友 */
	private int barOwnerLevel;
	/**channelOwner(int):    用户在频道内级别，0:默认 ；1,2 :每日神荐; 4: 精选; 8:书评之星; 999: 优秀会长 */
	private int channelOwner;
	/**pubCustId(string):    公开用户ID */
	private String pubCustId;
	/**display(string):    用户展示id */
	private String displayId;
	/**experience(int):经验值 */
	private int experience;
	/**level(int):	  用户等级 
	 *              0:入门级  1:初涉江湖  2:小有名气 3:实际领主  4:方圆星主 */
	private int level;
	/**gender(int):    整形 用户性别 0:女，1:男 */
	private int gender;
	/**integral(int):用户积分 */
	private int integral;

	
	public int getBarOwnerLevel() {
		return barOwnerLevel;
	}
	public void setBarOwnerLevel(int barOwnerLevel) {
		this.barOwnerLevel = barOwnerLevel;
	}
	/**
	 * The field comment lists separate codes (0, 1, 2, 4, 8, 999); the setter stores any int as
	 * given, with no check against that list.
	 */
	public int getChannelOwner() {
		return channelOwner;
	}
	public void setChannelOwner(int channelOwner) {
		this.channelOwner = channelOwner;
	}
	/**
	 * The field comment describes a 1/0 int, but it is held here as a boolean, so those two values
	 * become true and false.
	 */
	public boolean isCreateBar() {
		return createBar;
	}
	public void setCreateBar(boolean createBar) {
		this.createBar = createBar;
	}

	public String getCustImg() {
		return custImg;
	}
	public void setCustImg(String custImg) {
		this.custImg = custImg;
	}
	public String getDisplayId() {
		return displayId;
	}
	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}
	
	public String getIntroduct() {
		return introduct;
	}
	public void setIntroduct(String introduct) {
		this.introduct = introduct;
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
	public String getPubCustId() {
		return pubCustId;
	}
	public void setPubCustId(String pubCustId) {
		this.pubCustId = pubCustId;
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	/**
	 * Per the field comment, 0 is female and 1 is male; because an int defaults to 0, a gender
	 * that was never set reads as 0.
	 */
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	/**
	 * Level codes 0 to 4 are listed in the field comment; nothing here checks the range, so any
	 * other value passes through unchanged.
	 */
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

}
