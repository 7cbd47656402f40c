/*
 * Serializable invoice record whose accessors use underscore names, such as setInvoice_tel and
 * getCust_id, while the fields are camelCase. Bean-style tools derive property names from the
 * accessors, so they see the underscore names. Every field is a plain value with no checks.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class Invoice implements Serializable {
	private String id ;
	private String invoiceTel;
	private String invoiceTitle;
	private int custId;
	/**
	 * Stored as an int code with no range check; it is 0 when never set.
	 */
	private int invoiceCategory; //发票类别
	private String invoiceContent;

	public void setId(String id) {
		this.id = id;
	}

	public void setInvoice_tel(String invoiceTel) {
		this.invoiceTel = invoiceTel;
	}

	public void setInvoice_title(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setCust_id(int custId) {
		this.custId = custId;
	}

	public void setInvoice_category(int invoiceCategory) {
		this.invoiceCategory = invoiceCategory;
	}

	public void setInvoice_content(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getId() {
		return id;
	}

	public String getInvoice_tel() {
		return invoiceTel;
	}

	public String getInvoice_title() {
		return invoiceTitle;
	}

	public int getCust_id() {
		return custId;
	}

	public int getInvoice_category() {
		return invoiceCategory;
	}

	public String getInvoice_content() {
		return invoiceContent;
	}

}
