/*
 * Serializable snapshot of an ebook order ready for payment: signing fields (timestamp, sign,
 * bargainor_id, key), dates, int totals and flags, the products being paid for, a string map named
 * payPatten, and a nested PriceExtraInfo splitting the price into general and promotion parts. All
 * members are plain fields with setters and getters and no cross-checks. Nothing here keeps
 * totalPrice, payable and the PriceExtraInfo parts consistent, so whatever fills the object must
 * do that.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EBookOrderHolder implements Serializable {
	private String timestamp;
	private String sign;
	private String bargainor_id;
	private String systemDate;
	/**
	 * An int here, while EBookOrderResult and SubmitEbookOrderData.ResultEntity keep payable as a
	 * String.
	 */
	private int payable;
	private String currentDate;
	/**
	 * A single string rather than a list; any splitting into ids is left to callers.
	 */
	private String freeProductIdList;
	private String key;
	/**
	 * Not computed from payingProducts or PriceExtraInfo here; it is whatever value the setter was
	 * given.
	 */
	private int totalPrice;
	/** 是否开启了特价专区的功能*/
	private int promotionSwitch;
	/** 是否有特价书籍 */
	private int isExistPromotion;
	
	/**
	 * Each collection field is stored and returned by reference, so changes made through a getter
	 * show up in this holder.
	 */
	private ArrayList<PayingProduct> payingProducts;
	private HashMap<String,String> payPatten;
	private PriceExtraInfo promotionPrices;
	
	/**
	 * Static and Serializable, so it can be built on its own and is written along with the holder;
	 * both prices default to 0.
	 */
	public static class PriceExtraInfo implements Serializable{
		private int generalProductPrice;
		private int promotionProductPrice;
		public int getPromotionProductPrice() {
			return promotionProductPrice;
		}
		public void setPromotionProductPrice(int promotionProductPrice) {
			this.promotionProductPrice = promotionProductPrice;
		}
		public int getGeneralProductPrice() {
			return generalProductPrice;
		}
		public void setGeneralProductPrice(int generalProductPrice) {
			this.generalProductPrice = generalProductPrice;
		}
		
	};
	
	public PriceExtraInfo getPromotionPrices() {
		return promotionPrices;
	}
	public void setPromotionPrices(PriceExtraInfo promotionPrices) {
		this.promotionPrices = promotionPrices;
	}
	public int getIsExistPromotion() {
		return isExistPromotion;
	}
	public void setIsExistPromotion(int isExistPromotion) {
		this.isExistPromotion = isExistPromotion;
	}
	public int getPromotionSwitch() {
		return promotionSwitch;
	}
	public void setPromotionSwitch(int promotionSwitch) {
		this.promotionSwitch = promotionSwitch;
	}
	public int getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setBargainor_id(String bargainor_id) {
		this.bargainor_id = bargainor_id;
	}
	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}
	public void setPayable(int payable) {
		this.payable = payable;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public void setFreeProductIdList(String freeProductIdList) {
		this.freeProductIdList = freeProductIdList;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPayingProducts(ArrayList<PayingProduct> payingProducts) {
		this.payingProducts = payingProducts;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getSign() {
		return sign;
	}
	public String getBargainor_id() {
		return bargainor_id;
	}
	public String getSystemDate() {
		return systemDate;
	}
	public int getPayable() {
		return payable;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public String getFreeProductIdList() {
		return freeProductIdList;
	}
	public String getKey() {
		return key;
	}
	public ArrayList<PayingProduct> getPayingProducts() {
		return payingProducts;
	}
	public HashMap<String,String> getPayPatten() {
		return payPatten;
	}
	public void setPayPatten(HashMap<String,String> payPatten) {
		this.payPatten = payPatten;
	}
	
}
