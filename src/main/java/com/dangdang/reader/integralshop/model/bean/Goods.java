/*
 * Serializable record of one goods item: a long id, a name, an int integral value, an icon string
 * and a remark. Each value is kept in a private field with a plain getter and setter, with no
 * checks or conversion. Numeric fields read 0 until set, and string fields read null.
 */
package com.dangdang.reader.integralshop.model.bean;

import java.io.Serializable;

/**
 * 商品信息
 */
public class Goods implements Serializable {
	/**
	 * A long rather than an int, so ids beyond the int range still fit.
	 */
	private long goodsId;
	private String goodsName;
	private int goodsIntegralValue;
	private String goodsIcon;
	private String goodsRemark;

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsIntegralValue() {
		return goodsIntegralValue;
	}

	public void setGoodsIntegralValue(int goodsIntegralValue) {
		this.goodsIntegralValue = goodsIntegralValue;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getGoodsRemark() {
		return goodsRemark;
	}

	public void setGoodsRemark(String goodsRemark) {
		this.goodsRemark = goodsRemark;
	}
}
