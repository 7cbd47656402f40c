/*
 * Serializable holder for an order result: paying products, a key, a cart id, and an inner
 * EBookOrderResult carrying a total, signing fields, cart_id, a price and a payPatten map. Fields
 * are plain and unchecked. cartId here and cart_id in the result are separate fields, and nothing
 * keeps them in step.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EbookOrderByOtherHolder implements Serializable {
	/**
	 * Stored and returned by reference, with no copy made.
	 */
	private ArrayList<PayingProduct> payingProducts;
	private String key;
	private String cartId;
	private EBookOrderResult result;
	
	/**
	 * A non-static inner class, so each instance holds a hidden reference to an enclosing
	 * EbookOrderByOtherHolder. It must be created through one, as in holder.new
	 * EBookOrderResult(), and serializing it also serializes that outer object.
	 */
	public class EBookOrderResult implements Serializable{
		private int total;
		private String timestamp;
		private String sign;
		private String bargainor_id;
		/**
		 * payable and dangdang_price are strings here, whereas total is an int.
		 */
		private String payable;
		private String cart_id;
		private String dangdang_price;
		private HashMap<String,String> payPatten;
		
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public String getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		public String getSign() {
			return sign;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
		public String getBargainor_id() {
			return bargainor_id;
		}
		public void setBargainor_id(String bargainor_id) {
			this.bargainor_id = bargainor_id;
		}
		public String getPayable() {
			return payable;
		}
		public void setPayable(String payable) {
			this.payable = payable;
		}
		public String getCart_id() {
			return cart_id;
		}
		public void setCart_id(String cart_id) {
			this.cart_id = cart_id;
		}
		public String getDangdang_price() {
			return dangdang_price;
		}
		public void setDangdang_price(String dangdang_price) {
			this.dangdang_price = dangdang_price;
		}
		public HashMap<String,String> getPayPatten() {
			return payPatten;
		}
		public void setPayPatten(HashMap<String,String> payPatten) {
			this.payPatten = payPatten;
		}
		
	}
	
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public ArrayList<PayingProduct> getPayingProducts() {
		return payingProducts;
	}
	public void setPayingProducts(ArrayList<PayingProduct> payingProducts) {
		this.payingProducts = payingProducts;
	}
	public EBookOrderResult getResult() {
		return result;
	}
	public void setResult(EBookOrderResult result) {
		this.result = result;
	}
	
}
