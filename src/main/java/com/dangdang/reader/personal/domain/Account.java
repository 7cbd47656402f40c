/*
 * Plain serializable value holding four int balances, a master and an attached account for each of
 * two coin kinds, with one getter and one setter per field and no checks, so any int, negative
 * included, is stored and returned as given.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

public class Account implements Serializable {
	
	private int masterAccountMoneyIOS;//ios起点币主账户金额
	
	private int attachAccountMoneyIOS;//ios起点币附属账户金额
	
	private int masterAccountMoney;//当当币主账户金额
	
	private int attachAccountMoney;//当当币附属账户金额

	public void setMasterAccountMoneyIOS(int masterAccountMoneyIOS) {
		this.masterAccountMoneyIOS = masterAccountMoneyIOS;
	}

	public void setAttachAccountMoneyIOS(int attachAccountMoneyIOS) {
		this.attachAccountMoneyIOS = attachAccountMoneyIOS;
	}

	public void setMasterAccountMoney(int masterAccountMoney) {
		this.masterAccountMoney = masterAccountMoney;
	}

	public void setAttachAccountMoney(int attachAccountMoney) {
		this.attachAccountMoney = attachAccountMoney;
	}

	/**
	 * A field that was never set reads 0, the same as a real zero balance.
	 */
	public int getMasterAccountMoneyIOS() {
		return masterAccountMoneyIOS;
	}

	public int getAttachAccountMoneyIOS() {
		return attachAccountMoneyIOS;
	}

	public int getMasterAccountMoney() {
		return masterAccountMoney;
	}

	public int getAttachAccountMoney() {
		return attachAccountMoney;
	}
	
}
