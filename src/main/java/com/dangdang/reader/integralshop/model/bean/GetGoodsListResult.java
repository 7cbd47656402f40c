/*
 * Serializable holder for a list of Goods, with one plain getter and setter and no other logic.
 */
package com.dangdang.reader.integralshop.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表信息
 */
public class GetGoodsListResult implements Serializable {
	private List<Goods> goodsList;

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

}
