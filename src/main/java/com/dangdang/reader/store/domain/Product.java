/*
 * Serializable product entry with an id, image, name, author, float price, count, and an int type
 * whose named codes are the three constants below.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class Product  implements Serializable {
	/**
	 * The type codes are 0, 1 and 2. setType accepts any int, so nothing keeps the value inside
	 * this set.
	 */
	public static final int type_ebook= 0;
	public static final int type_paper_book=1;
	public static final int type_exchange_book=2;
	

	private String id ;

	private String img;
	private String name;
	private String author;
	private float price;
	private int count;
	/**
	 * A new Product counts as an ebook (0) until setType changes it.
	 */
	private int type = type_ebook;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The static getters just return the constants, for callers that prefer method access.
	 */
	public static int getType_ebook() {
		return type_ebook;
	}


	public static int getType_paper_book() {
		return type_paper_book;
	}


	public static int getType_exchange_book() {
		return type_exchange_book;
	}


	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getAuthor() {
		return author;
	}


	public void setAuthor(String author) {
		this.author = author;
	}


	public float getPrice() {
		return price;
	}


	public void setPrice(float price) {
		this.price = price;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}



}
