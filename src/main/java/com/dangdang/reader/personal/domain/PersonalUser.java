/*
 * Serializable snapshot of a user profile and account: login token and ids, contact fields, two
 * int balances, first-login gift fields, monthly-payment settings, sex, lotTimes and avatar data.
 * Every getter and setter stores and returns its value unchanged, so no field is validated or
 * derived from another.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

/**
 * 用户信息类
 */
public class PersonalUser implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The token is stored and returned as given; this class neither checks nor expires it.
	 */
	private String token;
	private String displayId;
	private String userId;
	private String nickname;
	private String email;
	/** 手机号 */
	private String phone;
	/**
	 * loginType is free text; no allowed values are defined here.
	 */
	private String loginType;
	/** 主账户余额 */
	private int mainBalance;
	/** 支援账户余额 */
	private int subBalance;
	/**
	 * firstLoginGivingDays (int) and firstLoginGiving (String) are separate fields; setting one
	 * does not update the other.
	 */
	private int firstLoginGivingDays;
	private String firstLoginGiving;
	/**
	 * Starts at 1, not 0, so an object that never had this set still reports 1.
	 */
	private int monthlyPaymentType = 1;// 是否自动续订包月
	private long monthlyEndTime;// 包月结束时间（毫秒）
	/** 1 男 2 女 3未知 */
    private String sex; 
    private int lotTimes;
	/**
	 * custId and userId are separate Strings with separate setters; nothing keeps them equal.
	 */
	private String custId;// 用户Id

	private String username;// 用户名

	private String userImgUrl;// 用户头像Url

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public int getLotTimes() {
		return lotTimes;
	}
	public void setLotTimes(int lotTimes) {
		this.lotTimes = lotTimes;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getDisplayId() {
		return displayId;
	}
	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public int getMainBalance() {
		return mainBalance;
	}
	public void setMainBalance(int mainBalance) {
		this.mainBalance = mainBalance;
	}
	public int getSubBalance() {
		return subBalance;
	}
	public void setSubBalance(int subBalance) {
		this.subBalance = subBalance;
	}
	public int getFirstLoginGivingDays() {
		return firstLoginGivingDays;
	}
	public void setFirstLoginGivingDays(int firstLoginGivingDays) {
		this.firstLoginGivingDays = firstLoginGivingDays;
	}
	public String getFirstLoginGiving() {
		return firstLoginGiving;
	}
	public void setFirstLoginGiving(String firstLoginGiving) {
		this.firstLoginGiving = firstLoginGiving;
	}
	
	public int getMonthlyPaymentType() {
		return monthlyPaymentType;
	}
	public void setMonthlyPaymentType(int monthlyPaymentType) {
		this.monthlyPaymentType = monthlyPaymentType;
	}
	public long getMonthlyEndTime() {
		return monthlyEndTime;
	}
	public void setMonthlyEndTime(long monthlyEndTime) {
		this.monthlyEndTime = monthlyEndTime;
	}
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The text includes token and most fields but omits firstLoginGivingDays, lotTimes, custId,
	 * username and userImgUrl.
	 */
	@Override
	public String toString() {
		return "PersonalUser [token=" + token + ", displayId=" + displayId
				+ ", userId=" + userId + ", nickname=" + nickname + ", email="
				+ email + ", phone=" + phone + ", loginType=" + loginType
				+ ", mainBalance=" + mainBalance + ", firstLoginGiving="
				+ firstLoginGiving + ", subBalance=" + subBalance
				+ ", monthlyPaymentType=" + monthlyPaymentType
				+ ", monthlyEndTime=" + monthlyEndTime + ", sex=" + sex + "]";
	}

}
