/*
 * Serializable record of three contact strings (hotline, dedicated service line, QQ) with getters,
 * setters and a toString.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

/**
 * 航天客户咨询信息
 */
public class Airline implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 航天客户热线电话 */
	String airlinePhone;
	/** 航天客户专属客服呼叫电话 */
	String airlineCall;
	/** 航天客户专属客服QQ */
	String airlineQq;
	
	/**
	 * The accessors use underscore names, so bean-style property names derived from them are
	 * airline_phone, airline_call and airline_qq, not the camelCase field names.
	 */
	public String getAirline_phone() {
		return airlinePhone;
	}
	public void setAirline_phone(String airline_phone) {
		this.airlinePhone = airline_phone;
	}
	public String getAirline_call() {
		return airlineCall;
	}
	public void setAirline_call(String airline_call) {
		this.airlineCall = airline_call;
	}
	public String getAirline_qq() {
		return airlineQq;
	}
	public void setAirline_qq(String airline_qq) {
		this.airlineQq = airline_qq;
	}
	
	@Override
	public String toString() {
		return "Airline [airline_phone=" + airlinePhone + ", airline_call="
				+ airlineCall + ", airline_qq=" + airlineQq + "]";
	}
}
