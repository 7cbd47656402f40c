/*
 * One page of gift records: saleList holds this page's ReturnGiveDetailVo items, while amount is
 * the total count, so amount can be larger than saleList's size.
 */
package com.dangdang.reader.domain;

import java.util.List;

/**
 * A page of gift packets given or got, and how many there are in all.
 */
public class PresentListHolder implements java.io.Serializable {

	private int amount;
	private List<ReturnGiveDetailVo> saleList;
	/**
	 * Starts false and is set only through setIsRefresh.
	 */
	private boolean isRefresh;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public List<ReturnGiveDetailVo> getSaleList() {
		return saleList;
	}

	public void setSaleList(List<ReturnGiveDetailVo> saleList) {
		this.saleList = saleList;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

}
