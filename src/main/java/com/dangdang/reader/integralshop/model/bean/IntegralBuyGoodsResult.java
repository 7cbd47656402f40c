/*
 * Serializable holder for a single tips string, set and read through a plain setter and getter.
 */
package com.dangdang.reader.integralshop.model.bean;

import java.io.Serializable;

/**
 * 用积分购买商品信息
 */
public class IntegralBuyGoodsResult implements Serializable {
	private String tips;

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
