/*
 * Bean for one font in the shop list, filled through setters. productId is a public field, while
 * the name, picture link and price are private with getters and setters; the price is kept as a
 * string.
 */
package com.dangdang.reader.dread.data;

/**
 * A font offered in the font shop: its product, picture and price.
 */
public class FontItem {

	public String productId;
	private String productname;
	private String imageURL;
	private String salePrice;

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
}
