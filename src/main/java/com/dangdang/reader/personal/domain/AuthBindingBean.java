/*
 * Serializable carrier for the binding details the server returns; its public fields are set and
 * read directly and hold no logic.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

/**
 * 登录后需要绑定手机/邮箱时服务器给的绑定信息（code 28010、28011、28013）
 */
public class AuthBindingBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public String message;
	public String token;
	public String email;
	/** 0：可以稍后绑定 */
	public int custBindingLaterOn;
	public String custBindingTips;
}
