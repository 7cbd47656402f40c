/*
 * Serializable aggregate that bundles one DdMoneyHolder, one EBookOrderHolder, an Account and a
 * list of ValidCoupon into a single object, so all of them can be passed or serialized together.
 */
package com.dangdang.reader.pay.domain;

import com.dangdang.reader.personal.domain.Account;

import java.io.Serializable;
import java.util.ArrayList;

public class PayHolder implements Serializable {

	private DdMoneyHolder moneyHolder;
	/**
	 * The accessors are spelled geteBookOrderHolder and seteBookOrderHolder, and callers must use
	 * that exact spelling.
	 */
	private EBookOrderHolder eBookOrderHolder;	
	/**我的个人信息**/
	private Account account;
	/**我的优惠券列表**/
	private ArrayList<ValidCoupon> validCoupon;
	public DdMoneyHolder getMoneyHolder() {
		return moneyHolder;
	}
	public void setMoneyHolder(DdMoneyHolder moneyHolder) {
		this.moneyHolder = moneyHolder;
	}
	public EBookOrderHolder geteBookOrderHolder() {
		return eBookOrderHolder;
	}
	public void seteBookOrderHolder(EBookOrderHolder eBookOrderHolder) {
		this.eBookOrderHolder = eBookOrderHolder;
	}
	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}
	public ArrayList<ValidCoupon> getValidCoupon() {
		return validCoupon;
	}
	public void setValidCoupon(ArrayList<ValidCoupon> validCoupon) {
		this.validCoupon = validCoupon;
	}
	
	

}
